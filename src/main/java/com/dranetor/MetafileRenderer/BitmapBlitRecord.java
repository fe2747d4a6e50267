package com.dranetor.MetafileRenderer;

import java.awt.Rectangle;
import java.io.IOException;

class BitmapBlitRecord extends BitmapDrawBase
{
	boolean load(Metafile metafile)
	{
		try
		{
			// The leading rectangle is read only to skip it.
			readRectangle();
			int x = readInt();
			int y = readInt();
			int width = readInt();
			int height = readInt();
			destRect = new Rectangle(x, y, width, height);
			rasterOp = readInt();
			int srcX = readInt();
			int srcY = readInt();
			transform = readAffineTransform();
			background = readColor();
			// A flag of 1 invalidates the metafile, but the load still goes on.
			if (readInt() == 1)
				metafile.invalidate();
			int bmpInfoSize = readInt();
			int bitmapDataSize = readInt();
			int colorType = readInt();
			int paletteSize = readInt();
			// The source area takes its width and height from the destination.
			sourceRect = new Rectangle(srcX, srcY, width, height);
			// Without both pixel data and a palette, bitmap stays null.
			if (bitmapDataSize > 0 && paletteSize > 0)
			{
				bitmap = readDeviceBitmap(bmpInfoSize, colorType);
			}
		}
		catch (IOException e)
		{
			return false;
		}
		// These checks run only after a full read, and neither makes load fail.
		validateBitmap(metafile);
		validateRasterOp(metafile);
		return true;
	}

	public String describe()
	{
		StringBuffer result = new StringBuffer();
		result.append(bitmap);
		result.append(", ").append(sourceRect);
		result.append(", ").append(destRect);
		result.append(", ").append(rasterOp);
		return result.toString();
	}
}
