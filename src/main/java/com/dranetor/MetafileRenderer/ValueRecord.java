package com.dranetor.MetafileRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.io.IOException;

/**
 * Base for records whose data hold drawing values: colors, points, sizes
 * and transforms, each field 32 bits little-endian.
 */
class ValueRecord extends DataRecordBase
{
	/**
	 * Reads a COLORREF (red, green, blue, then a flag byte); a nonzero flag,
	 * which names a palette entry, gives null.
	 */
	Color readColor() throws IOException
	{
		int rgb = readInt();
		if ((rgb & 0xFF000000) != 0)
			return null;
		return new Color(rgb & 0xFF, (rgb >> 8) & 0xFF, (rgb >> 16) & 0xFF);
	}

	/**
	 * Reads a POINTL: x, then y.
	 */
	Point readPoint() throws IOException
	{
		int x = readInt();
		return new Point(x, readInt());
	}

	/**
	 * Reads a SIZEL: width, then height.
	 */
	Dimension readDimension() throws IOException
	{
		int width = readInt();
		return new Dimension(width, readInt());
	}

	/**
	 * Reads an XFORM of six floats: eM11, eM12, eM21, eM22, eDx, eDy.
	 */
	AffineTransform readAffineTransform() throws IOException
	{
		float[] m = new float[6];
		for (int i = 0; i < m.length; i++)
			m[i] = Float.intBitsToFloat(readInt());
		return new AffineTransform(m);
	}
}
