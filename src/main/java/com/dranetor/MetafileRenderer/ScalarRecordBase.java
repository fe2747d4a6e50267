package com.dranetor.MetafileRenderer;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * Base for records whose fields are 16-bit values.
 */
class ScalarRecordBase extends DataRecordBase
{
	/**
	 * Reads a rectangle of four signed 16-bit values: left, top, right, bottom.
	 */
	Rectangle readBounds() throws IOException
	{
		int left = (short)readUnsignedShort();
		int top = (short)readUnsignedShort();
		int right = (short)readUnsignedShort();
		int bottom = (short)readUnsignedShort();
		return new Rectangle(left, top, right - left, bottom - top);
	}
}
