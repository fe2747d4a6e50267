package com.dranetor.ReportViewer;

class ExpandGroupTask extends ViewerTaskBase
{
	private GroupNode2 node;

	public ExpandGroupTask( ViewerActions context, GroupNode2 node )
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
