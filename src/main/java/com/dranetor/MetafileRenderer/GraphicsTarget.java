package com.dranetor.MetafileRenderer;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * The rendering back end that Metafile.play draws the records through.
 * The caller supplies the implementation.
 */
public interface GraphicsTarget
{
	/**
	 * Draws the source area of the bitmap into the destination area.
	 *
	 * @param bitmap the bitmap, or null for a blit that uses only the brush
	 * @param background the background color, or null
	 * @param source the area of the bitmap to draw
	 * @param transform the world-to-source transform, or null
	 * @param dest the area to draw into
	 * @param rasterOp the raster operation: SRCCOPY (0xCC0020), NOTSRCCOPY,
	 *        PATCOPY, PATINVERT, DSTINVERT, BLACKNESS or WHITENESS
	 * @return false if the bitmap could not be drawn
	 */
	boolean drawBitmap(DeviceIndependentBitmap bitmap, Color background, Rectangle source,
		AffineTransform transform, Rectangle dest, int rasterOp);

	boolean setColor(Color color);

	boolean setCount(int count);

	boolean setValue(int value);

	boolean setMode(int mode);

	void setDefaultBounds(Rectangle bounds);

	void fillBounds(Rectangle bounds);

	void drawImage(DeviceIndependentBitmap image, int x, int y, boolean opaque, boolean clipped);

	void drawPolygon(Point[] points, boolean closed);

	void setPixelColor(Point point, Color color);

	void drawPoint(Point point);

	void setClip(Rectangle bounds, Dimension size);

	void setView(Rectangle bounds, Dimension size);

	void fillRect(Rectangle bounds);

	void drawRect(Rectangle bounds);

	void setPair(int first, int second);
}
