package com.dranetor.ReportViewer;

import java.awt.Graphics;
import java.io.IOException;

/**
 * A text fragment bound to a TextObject target. Measuring goes through the target using this
 * record's flags.
 */
class TextElementRecord
	extends ReferenceRecord
{
	protected String text;
	protected int flags;

	public TextElementRecord()
	{
	}

	public TextElementRecord( String text, TextObject target )
	{
		super( target );

		this.text= text;
	}

	public String getText()
	{
		return text;
	}

	public int measureWidth( Graphics graphics, int height )
	{
		return target.measureWidth( graphics, text, flags, height );
	}

	public int getFlags()
	{
		return flags;
	}

	public int measureOffset( Graphics graphics, String text, int width )
	{
		return target.resolveOffset( graphics, text, flags, width );
	}

	public boolean read( TslvRecord record, RenderContext context )
	{
		// The base record must read successfully before any text is read.
		if( !super.read( record, context ) )
			return false;

		try {
			text= record.readString();

			// the flags are optional in the record
			try {
				flags= record.readCompactInt();

				// This is reached only when the flags were present. If they are absent, flags keep
				// their prior value and the action code is left alone.
				context.setActionCode( 32768 );
			} catch( IOException e ) {
			}
		} catch( IOException e ) {
			// A missing text string fails the whole record.
			return false;
		}

		return true;
	}
}
