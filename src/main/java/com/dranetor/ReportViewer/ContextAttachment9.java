package com.dranetor.ReportViewer;

/**
 * Record without data that attaches itself to the last paragraph context.
 */
class ContextAttachment9 extends EPRecord
{
	public boolean read( TslvRecord record, RenderContext context )
	{
		context.getLastParagraphContext().setAttachment9( this );
		return true;
	}
}
