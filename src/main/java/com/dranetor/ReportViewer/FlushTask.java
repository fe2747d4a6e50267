package com.dranetor.ReportViewer;

class FlushTask extends ViewerTaskBase
{
	public FlushTask( ViewerActions context )
	{
		super( context );
	}

	public void onChanged()
	{
		// Any change triggers an export through the viewer actions.
		context.onExport();
	}
}
