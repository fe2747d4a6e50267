package com.dranetor.ReportViewer;

class ValueTask extends ViewerTaskBase
{
	private GroupNode2 node;

	public ValueTask( ViewerActions context, GroupNode2 node )
	{
		super( context );

		this.node= node;
	}

	public void onChanged()
	{
		// A change removes the node that was given at construction.
		context.onRemove( node );
	}
}
