/*
 * Loads one int from the record data and, when drawn, passes it to setValue on the target and
 * returns its result; load fails on a read error.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class IntValueRecord extends ValueRecord
{
	private int value;
	
	boolean load(Metafile metafile)
	{
		try
		{
			value = readInt();
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}
	
	public boolean draw(GraphicsTarget target, int index)
	{
		return target.setValue(value);
	}
	
	public String describe()
	{
		StringBuffer result = new StringBuffer();
		result.append(value);
		return result.toString();
	}
}
