package com.dranetor.MetafileRenderer;

import java.awt.Polygon;
import java.io.IOException;

class PolygonReaderBase extends DataRecordBase
{
	/**
	 * Reads count vertices, each x then y: 16-bit values when shortPoints is
	 * set, 32-bit values otherwise.
	 */
	Polygon readPolygonData(int count, boolean shortPoints) throws IOException
	{
		Polygon polygon = new Polygon();
		for (int i = 0; i < count; i++)
		{
			int x = shortPoints ? (short)readUnsignedShort() : readInt();
			int y = shortPoints ? (short)readUnsignedShort() : readInt();
			polygon.addPoint(x, y);
		}
		return polygon;
	}
}
