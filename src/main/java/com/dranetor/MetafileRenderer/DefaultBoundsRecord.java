/*
 * Loads bounds through the base class, and if the metafile has none yet gives it a rectangle at
 * the origin with absolute sizes, so width -200 becomes 200.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Rectangle;

class DefaultBoundsRecord extends BoundsRecordBase
{
	boolean load(Metafile metafile)
	{
		if (!super.load(metafile))
			return false;
		if (metafile.getBounds() == null)
		{
			metafile.setBounds(new Rectangle(0, 0,
				Math.abs(bounds.width), Math.abs(bounds.height)));
		}
		return true;
	}

	public boolean draw(GraphicsTarget target, int index)
	{
		target.setDefaultBounds(bounds);
		return true;
	}
}
