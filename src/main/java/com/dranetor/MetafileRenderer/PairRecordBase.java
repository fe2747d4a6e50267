package com.dranetor.MetafileRenderer;

import java.io.IOException;

/**
 * Base for records that hold two ints.
 */
class PairRecordBase extends DataRecordBase
{
	int first;
	int second;

	boolean load(Metafile metafile)
	{
		try
		{
			first = readInt();
			second = readInt();
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}
}
