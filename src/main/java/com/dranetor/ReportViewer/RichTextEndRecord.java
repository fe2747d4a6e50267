/*
 * Ends rich text by clearing the context's format state; always succeeds.
 */
package com.dranetor.ReportViewer;

class RichTextEndRecord
	extends EPRecord
{
	public boolean read( TslvRecord record, RenderContext context )
	{
		context.setFormatState( null );

		return true;
	}
}
