/*
 * Reads four ints in order into first through fourth and lists them comma-separated in describe;
 * the class defines no draw method itself.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class RectCoordsRecord extends ValueRecord
{
	int first;
	int second;
	int third;
	int fourth;

	boolean load(Metafile metafile)
	{
		try
		{
			first = readInt();
			second = readInt();
			third = readInt();
			fourth = readInt();
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}

	public String describe()
	{
		StringBuffer result = new StringBuffer();
		result.append(first).append(", ").append(second);
		result.append(", ").append(third).append(", ").append(fourth);
		return result.toString();
	}
}
