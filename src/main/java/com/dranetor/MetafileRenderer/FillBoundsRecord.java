/*
 * Drawing asks the target to fill the bounds the base class loaded.
 */
package com.dranetor.MetafileRenderer;

class FillBoundsRecord extends BoundsRecordBase
{
	public boolean draw(GraphicsTarget target, int index)
	{
		target.fillBounds(bounds);
		return true;
	}
}
