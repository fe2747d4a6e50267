package com.dranetor.ReportViewer;

class FirstPageTask extends ViewerTaskBase
{
	public FirstPageTask( ViewerActions context )
	{
		super( context );
	}

	public void execute()
	{
		// Shows the first page through the viewer actions.
		context.onFirstPage();
	}
}
