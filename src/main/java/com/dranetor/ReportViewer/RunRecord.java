package com.dranetor.ReportViewer;

import java.io.IOException;

/**
 * A text run of rich text: it refers to its font and joins the last line of the last paragraph of
 * the current format state.
 */
class RunRecord extends EPRecord
{
	protected FontRecord fontRecord;

	public RunRecord()
	{
	}

	public RunRecord( FontRecord fontRecord )
	{
		this.fontRecord= fontRecord;
	}

	public FontRecord getFontRecord()
	{
		return fontRecord;
	}

	public boolean read( TslvRecord record, RenderContext context )
	{
		try {
			fontRecord= context.getFontRecord( record.readCompactShort() );
		} catch( IOException e ) {
			return false;
		}

		context.getFormatState().getLastParagraph().getLastLine().addRun( this );
		return true;
	}
}
