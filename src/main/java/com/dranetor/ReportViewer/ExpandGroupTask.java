package com.dranetor.ReportViewer;

class ExpandGroupTask extends ViewerTaskBase
{
	private ReportGroup node;

	public ExpandGroupTask( ViewerActions context, ReportGroup node )
	{
		super( context );

		this.node= node;
	}

	public void execute()
	{
		// Loads the children of the node that was given at construction.
		context.onExpandGroup( node );
	}
}
