package com.dranetor.ReportViewer;

class ValueTask extends ViewerTaskBase
{
	private ReportGroup node;

	public ValueTask( ViewerActions context, ReportGroup node )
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
