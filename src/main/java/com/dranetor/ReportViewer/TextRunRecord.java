package com.dranetor.ReportViewer;

import java.awt.Graphics;
import java.io.IOException;

/**
 * A run of text in one font. Measuring goes through the font record, with this run's character
 * spacing.
 */
class TextRunRecord
	extends RunRecord
{
	protected String text;
	protected int characterSpacing;

	public TextRunRecord()
	{
	}

	public TextRunRecord( String text, FontRecord fontRecord )
	{
		super( fontRecord );

		this.text= text;
	}

	public String getText()
	{
		return text;
	}

	public int measureWidth( Graphics graphics, int rotation )
	{
		return fontRecord.measureWidth( graphics, text, characterSpacing, rotation );
	}

	public int getCharacterSpacing()
	{
		return characterSpacing;
	}

	public int resolveCharacterSpacing( Graphics graphics, String text, int rotation )
	{
		return fontRecord.resolveCharacterSpacing( graphics, text, characterSpacing, rotation );
	}

	public boolean read( TslvRecord record, RenderContext context )
	{
		// The base record must read successfully before any text is read.
		if( !super.read( record, context ) )
			return false;

		try {
			text= record.readString();

			// the character spacing is optional in the record
			try {
				characterSpacing= record.readCompactInt();

				// This is reached only when the spacing was present. If it is absent, the spacing
				// keeps its prior value and the version is left alone.
				context.raiseVersion( ReportSource.VERSION_4 );
			} catch( IOException e ) {
			}
		} catch( IOException e ) {
			// A missing text string fails the whole record.
			return false;
		}

		return true;
	}
}
