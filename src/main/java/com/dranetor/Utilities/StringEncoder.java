package com.dranetor.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL encoding of query values, and the matching decoding of %XX sequences.
 */
public class StringEncoder {

	private StringEncoder() {
	}

	/**
	 * Encodes s for use as a value in a query string or form body (UTF-8,
	 * application/x-www-form-urlencoded).
	 */
	public static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			throw new IllegalStateException("UTF-8 is not supported");
		}
	}

	/**
	 * Decodes the %XX sequences of s as UTF-8. A '+' is left as it is, and so is a '%' that
	 * does not start a valid sequence; a string without '%' is returned unchanged.
	 */
	public static String decode(String s) {
		if (s.indexOf('%') < 0)
			return s;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(s.length());
		int len = s.length();
		int i = 0;
		try {
			while (i < len) {
				if (isEscape(s, i)) {
					bytes.write(hex(s.charAt(i + 1)) * 16
						+ hex(s.charAt(i + 2)));
					i += 3;
				}
				else {
					// a run of plain characters, written as UTF-8 so that it decodes unchanged
					int start = i++;
					while (i < len && !isEscape(s, i))
						i++;
					byte[] b = s.substring(start, i).getBytes("UTF-8");
					bytes.write(b, 0, b.length);
				}
			}
			return new String(bytes.toByteArray(), "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			throw new IllegalStateException("UTF-8 is not supported");
		}
	}

	/**
	 * True when s holds a '%' followed by two hex digits at index i.
	 */
	private static boolean isEscape(String s, int i) {
		return s.charAt(i) == '%'
			&& i + 2 < s.length()
			&& hex(s.charAt(i + 1)) >= 0
			&& hex(s.charAt(i + 2)) >= 0;
	}

	/**
	 * The value of an ASCII hex digit, or -1.
	 */
	private static int hex(char c) {
		if (c >= '0' && c <= '9')
			return c - '0';
		if (c >= 'a' && c <= 'f')
			return c - 'a' + 10;
		if (c >= 'A' && c <= 'F')
			return c - 'A' + 10;
		return -1;
	}
}
