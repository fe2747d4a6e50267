package com.dranetor.ReportViewer;

class RefreshViewTask extends ViewerTaskBase
{
	public RefreshViewTask( ViewerActions context )
	{
		super( context );
	}

	public void onChanged()
	{
		// Any change triggers an export through the viewer actions.
		context.onExport();
	}
}
