package com.dranetor.MetafileRenderer;

import java.io.IOException;

class BitmapFileHeader extends BitmapReader
{
	private int dataOffset;
	
	public int getDataOffset() { return dataOffset; }
	
	/**
	 * Reads the whole 14-byte file header and fails on a wrong signature or nonzero reserved
	 * fields.
	 */
	boolean load(Metafile metafile)
	{
		try
		{
			int signature = readUnsignedShort();
			if (signature != BITMAP_SIGNATURE)
				return false;
			// The file size is read and discarded.
			readInt();
			int reserved1 = readUnsignedShort();
			int reserved2 = readUnsignedShort();
			if (reserved1 != RESERVED_ZERO || reserved2 != RESERVED_ZERO)
				return false;
			// offset of the bitmap data, counted from the end of the 14-byte file header
			dataOffset = readInt()-14;
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}
	
	public boolean draw(GraphicsTarget target, int index)
	{
		return true;
	}
}
