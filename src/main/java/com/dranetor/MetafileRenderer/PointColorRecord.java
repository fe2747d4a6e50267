/*
 * Reads a point and then a color, in that order, and when drawn sets that one pixel on the target
 * to the color; draw returns true whatever the target does.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Color;
import java.awt.Point;
import java.io.IOException;

class PointColorRecord extends ValueRecord
{
	private Point origin;
	private Color color;

	boolean load(Metafile metafile)
	{
		try
		{
			origin = readPoint();
			color = readColor();
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}

	public boolean draw(GraphicsTarget target, int index)
	{
		target.setPixelColor(origin, color);
		return true;
	}

	public String describe()
	{
		StringBuffer result = new StringBuffer();
		result.append(origin).append(", ").append(color);
		return result.toString();
	}
}
