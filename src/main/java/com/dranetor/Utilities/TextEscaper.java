package com.dranetor.Utilities;

/**
 * Removes backslash escapes from text.
 */
public class TextEscaper {

	private TextEscaper() {
	}

	/**
	 * Replaces each backslash and the character after it by that character: "a\;b" gives "a;b"
	 * and "a\\b" gives "a\b". A trailing backslash is kept.
	 */
	public static String unescape(String s) {
		if (s.indexOf('\\') < 0)
			return s;
		StringBuffer sb = new StringBuffer(s.length());
		int len = s.length();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < len)
				c = s.charAt(++i);
			sb.append(c);
		}
		return sb.toString();
	}
}
