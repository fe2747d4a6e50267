package com.dranetor.MetafileRenderer;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;

import java.io.IOException;

/**
 * Base for records that hold a bitmap and the point to draw it at: x and y,
 * then the DIB.
 */
class ImageRecordBase extends DataRecordBase
{
	DeviceIndependentBitmap image;
	int x;
	int y;

	boolean load(Metafile metafile)
	{
		try
		{
			x = readInt();
			y = readInt();
			image = readDeviceBitmap(-1, -1);
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}
}
