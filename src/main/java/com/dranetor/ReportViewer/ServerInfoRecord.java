package com.dranetor.ReportViewer;

import java.io.IOException;

/**
 * Paragraph indents of the last report context: first line, left and right, in twips.
 */
class ServerInfoRecord extends EPRecord
{
	protected int firstIndent;
	protected int leftIndent;
	protected int rightIndent;

	public int getMajorVersion()
	{
		return firstIndent;
	}

	public int getMinorVersion()
	{
		return leftIndent;
	}

	public int getBuildNumber()
	{
		return rightIndent;
	}

	public boolean read( TslvRecord record, RenderContext context )
	{
		try {
			firstIndent= record.readCompactInt();
			leftIndent= record.readCompactInt();
			rightIndent= record.readCompactInt();
		} catch( IOException e ) {
			return false;
		}

		context.getLastReportContext().setPageStore( this );
		return true;
	}
}
