package com.dranetor.Utilities;

/**
 * Hexadecimal text of record tags and codes, for log messages.
 */
public class HexFormatter {

	private HexFormatter() {
	}

	/**
	 * The value in upper-case hexadecimal digits without a prefix, for example 0x1a2 gives "1A2".
	 */
	public static String toHex(int value) {
		return Integer.toHexString(value).toUpperCase();
	}
}
