package com.dranetor.MetafileRenderer;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * A bit-block transfer, read in the field order of EMR_BITBLT.
 */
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
			// iUsageSrc 1 (DIB_PAL_COLORS) invalidates the metafile, but the load still goes on.
			if (readInt() == 1)
				metafile.invalidate();
			int offBmiSrc = readInt();
			int cbBmiSrc = readInt();
			int offBitsSrc = readInt();
			int cbBitsSrc = readInt();
			// The source area takes its width and height from the destination.
			sourceRect = new Rectangle(srcX, srcY, width, height);
			// Without both a BITMAPINFO and pixel bits, bitmap stays null.
			if (cbBmiSrc > 0 && cbBitsSrc > 0)
			{
				bitmap = readDeviceBitmap(offBmiSrc, offBitsSrc);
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
