package com.dranetor.MetafileRenderer;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * Base for records that draw a
 * {@link com.dranetor.DIBitmap.DeviceIndependentBitmap DIB}:
 * the portion given by the source rectangle is drawn into the
 * destination rectangle with the given transform and raster operation.
 *
 * @see BitmapBlitRecord
 */
class BitmapDrawBase extends ValueRecord
{
	/** The <code>DeviceIndependentBitmap</code> to draw. */
	DeviceIndependentBitmap bitmap;
	Color background;
	Rectangle sourceRect;
	AffineTransform transform;
	Rectangle destRect;
	/** The raster operation to use in drawing the <code>bitmap</code> (SRCCOPY by default). */
	int rasterOp = 13369376;

	/**
	 * A bitmap that loaded without an image invalidates the whole metafile; a null bitmap does
	 * not.
	 */
	void validateBitmap(Metafile metafile)
	{
		if (bitmap != null)
		{
			if (bitmap.getImage()==null)
				metafile.invalidate();
		}
	}

	// only these raster operations are supported
	void validateRasterOp(Metafile metafile)
	{
		// Any other value only invalidates the metafile; loading still goes on.
		if (rasterOp != 13369376 && rasterOp != 3342344 && rasterOp != 15728673
			&& rasterOp != 5898313 && rasterOp != 5570569 && rasterOp != 66
			&& rasterOp != 16711778)
			metafile.invalidate();
	}

	public boolean draw(GraphicsTarget target, int index)
	{
		// bitmap may be null here when the record carried no pixel data.
		return target.drawBitmap(bitmap, background, sourceRect, transform,
			destRect, rasterOp);
	}
}
