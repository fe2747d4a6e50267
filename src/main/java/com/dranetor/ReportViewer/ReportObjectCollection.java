package com.dranetor.ReportViewer;

/**
 * Base of records that open a picture collection: reading one adds a new collection to the page
 * and makes it the current one. Subclasses with data of their own override read.
 */
class ReportObjectCollection extends EPRecord
{
	public boolean read( TslvRecord record, RenderContext context )
	{
		context.addObjectCollection( new ItemCollection() );
		context.setCurrentCollection( context.getObjectCollectionCount() - 1 );
		return true;
	}
}
