package com.dranetor.ReportViewer;

import java.io.IOException;

/**
 * A text run of rich text: it refers to its font and joins the last line of the last paragraph of
 * the current format state.
 */
class ReferenceRecord extends EPRecord
{
	protected TextObject target;

	public ReferenceRecord()
	{
	}

	public ReferenceRecord( TextObject target )
	{
		this.target= target;
	}

	public TextObject getTextObject()
	{
		return target;
	}

	public boolean read( TslvRecord record, RenderContext context )
	{
		try {
			target= context.getTextObject( record.readCompactShort() );
		} catch( IOException e ) {
			return false;
		}

		context.getFormatState().getLastParagraph().lastMarker().addRecord( this );
		return true;
	}
}
