/*
 * Reads the mode as an unsigned 16-bit value, so it lies within 0 to 65535, and passes it to the
 * target's setMode when drawn.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class ModeRecord extends ScalarRecordBase
{
	protected int mode;

	boolean load(Metafile metafile)
	{
		try
		{
			mode = readUnsignedShort();
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}

	public boolean draw(GraphicsTarget target, int index)
	{
		return target.setMode(mode);
	}

	public String describe()
	{
		StringBuffer result = new StringBuffer();
		result.append(mode);
		return result.toString();
	}
}
