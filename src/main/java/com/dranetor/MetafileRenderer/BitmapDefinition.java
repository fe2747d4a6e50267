package com.dranetor.MetafileRenderer;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;

import java.awt.Rectangle;
import java.io.DataInput;
import java.io.IOException;

/**
 * A BitmapDefinition record contains a device-independent bitmap,
 * which is drawn at its own size.
 *
 * @see com.dranetor.DIBitmap.DeviceIndependentBitmap
 * @see BitmapReader
 * @see BitmapFileHeader
 */
class BitmapDefinition extends BitmapReader
{
	// member data
	private DeviceIndependentBitmap bitmap;
	private Rectangle bounds;

	/**
	 * Reads the bitmap from the record data with -1 for both offsets, then sets
	 * the metafile bounds to its size at the origin.
	 */
	boolean load(Metafile metafile)
	{
		try
		{
			bitmap = readDeviceBitmap(-1, -1);
			bounds = new Rectangle(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// This replaces any bounds already set on the metafile.
			metafile.setBounds(bounds);
			metafile.setResolution(bitmap.getDimension());
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}

	/**
	 * Does the same as load but reads the bitmap straight from the stream, for a bitmap with no
	 * file header.
	 */
	boolean readBitmap(DataInput input, Metafile metafile)
	{
		try
		{
			bitmap = new DeviceIndependentBitmap(input);
			bounds = new Rectangle(0, 0, bitmap.getWidth(), bitmap.getHeight());
			metafile.setBounds(bounds);
			metafile.setResolution(bitmap.getDimension());
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}

	public boolean draw(GraphicsTarget target, int index)
	{
		// 13369376 is the SRCCOPY raster operation
		return target.drawBitmap(bitmap, null, bounds, null, bounds, 13369376);
	}

	public String describe()
	{
		StringBuffer result = new StringBuffer();
		result.append(bitmap);
		result.append(", ").append(bounds);
		return result.toString();
	}
}
