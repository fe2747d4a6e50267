package com.dranetor.MetafileRenderer;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;
import com.dranetor.Utilities.BinaryReader;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

/**
 * Base of all metafile records: the record type, the length of its data and
 * its flags, and little-endian readers over the record data. Reading goes on
 * past the record data into the stream the record was read from, which is
 * where a bitmap file keeps its pixels.
 */
class DataRecordBase
{
	/** The record type. */
	int kind;
	/** The number of bytes of record data. */
	int length;
	int flags;

	private DataInput source;
	private BinaryReader reader;

	/**
	 * Reads the length bytes of record data from the stream.
	 */
	void readFrom(DataInput input) throws IOException
	{
		byte[] buffer = new byte[length];
		input.readFully(buffer);
		source = input;
		setBuffer(buffer);
	}

	/**
	 * Sets the record data that the readers read; null frees it.
	 */
	void setBuffer(byte[] buffer)
	{
		if (buffer == null)
		{
			reader = null;
			return;
		}
		InputStream rest = new InputStream()
		{
			public int read() throws IOException
			{
				if (source == null)
					return -1;
				try
				{
					return source.readUnsignedByte();
				}
				catch (EOFException e)
				{
					return -1;
				}
			}
		};
		reader = new BinaryReader(new DataInputStream(
			new SequenceInputStream(new ByteArrayInputStream(buffer), rest)));
	}

	/**
	 * Reads the record data; a record without data has nothing to read.
	 */
	boolean load(Metafile metafile)
	{
		return true;
	}

	/**
	 * Plays the record through the target; a record that draws nothing succeeds.
	 */
	public boolean draw(GraphicsTarget target, int index)
	{
		return true;
	}

	int readUnsignedShort() throws IOException
	{
		return reader.readUnsignedShort();
	}

	int readInt() throws IOException
	{
		return reader.readInt();
	}

	/**
	 * Reads a RECTL: left, top, right and bottom.
	 */
	Rectangle readRectangle() throws IOException
	{
		int left = readInt();
		int top = readInt();
		int right = readInt();
		int bottom = readInt();
		return new Rectangle(left, top, right - left, bottom - top);
	}

	/**
	 * Reads a DIB from the record data. offset is where its BITMAPINFO starts
	 * and pixelOffset where its pixels start, both counted from the start of
	 * the record data; -1 reads each where the data stands.
	 */
	DeviceIndependentBitmap readDeviceBitmap(int offset, int pixelOffset) throws IOException
	{
		return new DeviceIndependentBitmap(reader, offset, pixelOffset);
	}
}
