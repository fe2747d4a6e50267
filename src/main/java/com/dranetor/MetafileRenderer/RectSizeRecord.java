/*
 * Reads a rectangle and then a dimension; drawing applies that same pair to the target first as
 * the clip and then as the view, and draw returns true.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;

class RectSizeRecord extends ValueRecord
{
	private Rectangle bounds;
	private Dimension size;

	boolean load(Metafile metafile)
	{
		try
		{
			bounds = readRectangle();
			size = readDimension();
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}

	public boolean draw(GraphicsTarget target, int index)
	{
		target.setClip(bounds, size);
		target.setView(bounds, size);
		return true;
	}

	public String describe()
	{
		StringBuffer result = new StringBuffer();
		result.append(bounds).append(", ").append(size);
		return result.toString();
	}
}
