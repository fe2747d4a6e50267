/*
 * Reads one point from the record data and draws it through the target's drawPoint; draw returns
 * true, and load returns false on a read error.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Point;
import java.io.IOException;

class PointRecord extends ValueRecord
{
	private Point point;

	boolean load(Metafile metafile)
	{
		try
		{
			point = readPoint();
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}

	public boolean draw(GraphicsTarget target, int index)
	{
		target.drawPoint(point);
		return true;
	}

	public String describe()
	{
		StringBuffer result = new StringBuffer();
		result.append(point);
		return result.toString();
	}
}
