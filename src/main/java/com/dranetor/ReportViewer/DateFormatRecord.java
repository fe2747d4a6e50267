package com.dranetor.ReportViewer;

/**
 * Record without data that attaches itself to the last report context.
 */
class DateFormatRecord extends EPRecord
{
	public boolean read( TslvRecord record, RenderContext context )
	{
		context.getLastReportContext().setFormatOptions( this );
		return true;
	}
}
