/*
 * Reads count polygon vertices by calling the shared reader with false.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Polygon;
import java.io.IOException;

class PolygonReader extends PolygonReaderBase
{
	Polygon readPolygon(int count) throws IOException
	{
		return readPolygonData(count, false);
	}
}
