package com.dranetor.Utilities;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads little-endian values from a DataInput and counts the bytes read,
 * so that offsets measured from where the reader started can be reached.
 */
public class BinaryReader {

	private DataInput in;
	private int position;

	public BinaryReader(DataInput in) {
		this.in = in;
	}

	/**
	 * Returns the number of bytes read since this reader was created.
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * Skips forward to an offset counted from where this reader started.
	 * The input cannot go back, so an offset already passed throws.
	 */
	public void seek(int offset) throws IOException {
		if (offset < position)
			throw new IOException("Cannot seek back from " + position + " to " + offset);
		while (position < offset) {
			int skipped = in.skipBytes(offset - position);
			if (skipped <= 0) {
				in.readByte();
				skipped = 1;
			}
			position += skipped;
		}
	}

	public int readUnsignedByte() throws IOException {
		int b = in.readUnsignedByte();
		position++;
		return b;
	}

	public int readUnsignedShort() throws IOException {
		int lo = readUnsignedByte();
		return lo | (readUnsignedByte() << 8);
	}

	public short readShort() throws IOException {
		return (short) readUnsignedShort();
	}

	public int readInt() throws IOException {
		int lo = readUnsignedShort();
		return lo | (readUnsignedShort() << 16);
	}
}
