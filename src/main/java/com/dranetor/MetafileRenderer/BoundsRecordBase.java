package com.dranetor.MetafileRenderer;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * Base for records whose data is a bounds rectangle.
 */
class BoundsRecordBase extends DataRecordBase
{
	protected Rectangle bounds;

	boolean load(Metafile metafile)
	{
		try
		{
			bounds = readRectangle();
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}
}
