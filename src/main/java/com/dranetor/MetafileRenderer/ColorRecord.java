/*
 * Reads one color in load and passes it to the target's setColor in draw, returning that call's
 * result; a read error makes load fail.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Color;
import java.io.IOException;

class ColorRecord extends ValueRecord
{
	private Color color;
	
	boolean load(Metafile metafile)
	{
		try
		{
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
		return target.setColor(color);
	}
	
	public String describe()
	{
		StringBuffer result = new StringBuffer();
		result.append(color);
		return result.toString();
	}
}
