/*
 * Reads BMP files and bare DIB data into records that are added to a Metafile. A BMP goes through
 * readBitmapRecords: readHeader parses a 14-byte BitmapFileHeader, then readDefinition reads a
 * BitmapDefinition sized by the header's data offset, and each is added in turn. readDibRecord
 * instead builds one definition straight from the stream. The kind code, 0 or the BM signature,
 * chooses both the type name and the subclass that createInstance returns.
 */
package com.dranetor.MetafileRenderer;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

class BitmapReader extends DataRecordBase
{
	/**
	 * "BM" in little-endian order.
	 */
	public static final int BITMAP_SIGNATURE =
		'B' | ('M' << 8);

	/** Required value of the reserved fields of the file header. */
	public static final int RESERVED_ZERO = 0;

	/**
	 * Wraps the given byte range in a stream and tests it as a BMP header.
	 */
	public static boolean isBitmapBytes(byte[] buffer, int offset, int length)
	{
		return isBitmapStream(
			new DataInputStream(new ByteArrayInputStream(buffer, offset, length)));
	}

	public static boolean isBitmapStream(DataInput input)
	{
		// Parses a header quietly with no metafile; gives true only when it reads and loads
		// without error.
		return (readHeader(input, null, true) != null);
	}

	public static boolean isDibBytes(byte[] buffer, int offset, int length)
	{
		return isDibStream(
			new DataInputStream(new ByteArrayInputStream(buffer, offset, length)));
	}

	public static boolean isDibStream(DataInput input)
	{
		return DeviceIndependentBitmap.isValidStream(input);
	}

	public static boolean readBitmapRecords(DataInput input, Metafile metafile)
	{
		BitmapFileHeader header = readHeader(input, metafile, false);
		// Stops at the first failure, so a header already added stays in the metafile if the
		// definition then fails.
		if (header == null)
			return false;
		metafile.addRecord(header);
		BitmapDefinition definition = readDefinition(input, metafile,
			header.getDataOffset());
		if (definition == null)
			return false;
		metafile.addRecord(definition);
		return true;
	}

	public static boolean readDibRecord(DataInput input, Metafile metafile)
	{
		BitmapDefinition definition = new BitmapDefinition();
		definition.kind = 0;
		definition.length = 0;
		definition.flags = 0;
		// readBitmap parses the DIB directly from input rather than from a record buffer.
		if (!definition.readBitmap(input, metafile))
		{
			System.err.println("Couldn't initialize: " + definition.typeName());
			return false;
		}
		metafile.addRecord(definition);
		return true;
	}

	public static BitmapFileHeader readHeader(DataInput input, Metafile metafile, boolean quiet)
	{
		try
		{
			BitmapFileHeader header = new BitmapFileHeader();
			header.kind = BITMAP_SIGNATURE;
			header.length = 14;
			header.flags = 0;
			header.readFrom(input);
			// Returns null for a wrong signature, nonzero reserved fields or a read error; quiet
			// suppresses the message.
			if (!header.load(metafile))
			{
				if (!quiet)
					System.err.println(metafile.getFileName() + ": " +
						"Couldn't initialize: " + header.typeName());
				return null;
			}
			header.setBuffer(null);
			return header;
		}
		catch (IOException e)
		{
			if (!quiet)
				System.err.println(metafile.getFileName() +
					": Couldn't read BMP file header.");
			return null;
		}
	}

	public static BitmapDefinition readDefinition(DataInput input,
		Metafile metafile, int dataOffset)
	{
		try
		{
			BitmapDefinition definition = new BitmapDefinition();
			definition.kind = 0;
			// The header's offset already excludes its own 14 bytes, so it serves as the record
			// length here.
			definition.length = dataOffset;
			definition.flags = 0;
			definition.readFrom(input);
			if (!definition.load(metafile))
			{
				System.err.println(metafile.getFileName() + ": " +
					"Couldn't initialize: " + definition.typeName());
				return null;
			}
			definition.setBuffer(null);
			return definition;
		}
		catch (IOException e)
		{
			System.err.println(metafile.getFileName() +
				": Couldn't read BMP definition.");
			return null;
		}
	}

	String typeName()
	{
		switch (kind)
		{
		case 0: return "BitmapDefinition";
		case BITMAP_SIGNATURE: return "BitmapFileHeader";
		default: return null;
		}
	}

	DataRecordBase createInstance()
	{
		switch (kind)
		{
		case 0: return new BitmapDefinition();
		case BITMAP_SIGNATURE: return new BitmapFileHeader();
		default: return null;
		}
	}
}
