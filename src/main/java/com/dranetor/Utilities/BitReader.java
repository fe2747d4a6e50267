package com.dranetor.Utilities;

import java.io.IOException;

/**
 * Reads packed values of 1, 2 or 4 bits from a BinaryReader, high-order
 * bits first, as the pixels of a bitmap row are stored.
 */
public class BitReader {

	private BinaryReader in;
	private int bitsPerValue;
	private int current;
	private int bitsLeft;

	public BitReader(BinaryReader in, int bitsPerValue) {
		this.in = in;
		this.bitsPerValue = bitsPerValue;
	}

	/**
	 * Returns the next value, reading a new byte when the current one is used up.
	 */
	public int readValue() throws IOException {
		if (bitsLeft == 0) {
			current = in.readUnsignedByte();
			bitsLeft = 8;
		}
		bitsLeft -= bitsPerValue;
		return (current >> bitsLeft) & ((1 << bitsPerValue) - 1);
	}

	/**
	 * Drops the bits left in the current byte.
	 */
	public void alignToByte() {
		bitsLeft = 0;
	}

	/**
	 * Returns the next whole byte (0 to 255); called on a byte boundary.
	 */
	public int readByte() throws IOException {
		bitsLeft = 0;
		return in.readUnsignedByte();
	}
}
