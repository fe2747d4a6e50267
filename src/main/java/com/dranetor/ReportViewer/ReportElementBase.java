package com.dranetor.ReportViewer;

class ReportElementBase
	extends EPRecord
{
	public boolean read( TslvRecord record, RenderContext context )
	{
		// Nothing is read from the record. Reading it only clears the context's format state, and
		// it always succeeds.
		context.setFormatState( null );

		return true;
	}
}
