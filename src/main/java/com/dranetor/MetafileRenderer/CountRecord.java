/*
 * Reads a single int count in load and hands it to setCount on the target when drawn; a read
 * failure makes load return false.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class CountRecord extends ValueRecord
{
	private int count;

	boolean load(Metafile metafile)
	{
		try
		{
			count = readInt();
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}
	
	public boolean draw(GraphicsTarget target, int index)
	{
		return target.setCount(count);
	}
	
	public String describe()
	{
		StringBuffer result = new StringBuffer();
		result.append(count);
		return result.toString();
	}
}
