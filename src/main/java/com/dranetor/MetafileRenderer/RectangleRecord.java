/*
 * Reads bounds through readBounds, and when drawn fills that rectangle and then outlines it.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Rectangle;
import java.io.IOException;

class RectangleRecord extends ScalarRecordBase
{
	protected Rectangle bounds;

	boolean load(Metafile metafile)
	{
		try
		{
			bounds = readBounds();
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}

	public boolean draw(GraphicsTarget target, int index)
	{
		// The fill comes first so that the outline drawn next stays on top of it.
		target.fillRect(bounds);
		target.drawRect(bounds);
		return true;
	}

	public String describe()
	{
		StringBuffer result = new StringBuffer();
		result.append(bounds);
		return result.toString();
	}
}
