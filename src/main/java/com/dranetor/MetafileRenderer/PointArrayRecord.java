/*
 * Loads a point list as a skipped rectangle, a vertex count, then that many vertices read by the
 * subclass's readVertex, and draws them as one polygon, open unless closed is set.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Point;
import java.io.IOException;

abstract class PointArrayRecord extends ValueRecord
{
	private Point[] points;
	boolean closed = false;

	boolean load(Metafile metafile)
	{
		try
		{
			// The bounding rectangle is read only to move past it; its value is discarded.
			readRectangle();
			int count = readInt();
			// each vertex takes at least one byte of the record's data
			if (count < 0 || count > length)
				return false;
			points = new Point[count];
			for (int i = 0; i < count; i++)
				points[i] = readVertex();
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}
	
	abstract Point readVertex() throws IOException;

	public boolean draw(GraphicsTarget target, int index)
	{
		target.drawPolygon(points, closed);
		return true;
	}

	public String describe()
	{
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < points.length; i++)
		{
			if (i > 0)
				result.append(", ");
			result.append(points[i]);
		}
		return result.toString();
	}
}
