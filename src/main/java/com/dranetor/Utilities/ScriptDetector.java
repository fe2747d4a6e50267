package com.dranetor.Utilities;

/**
 * Character script tests (Far East scripts) and the text helpers for search and escaping.
 */
public class ScriptDetector {

	/**
	 * The character that escapes a separator, as the tokenizers read it.
	 */
	private static final char ESCAPE = '\\';

	private ScriptDetector() {
	}

	/**
	 * Hiragana, katakana (with phonetic extensions) and halfwidth katakana.
	 */
	public static boolean isJapanese(char c) {
		return (c >= '\u3040' && c <= '\u30ff')
			|| (c >= '\u31f0' && c <= '\u31ff')
			|| (c >= '\uff66' && c <= '\uff9f');
	}

	/**
	 * Hangul syllables, jamo and compatibility jamo.
	 */
	public static boolean isKorean(char c) {
		return (c >= '\uac00' && c <= '\ud7a3')
			|| (c >= '\u1100' && c <= '\u11ff')
			|| (c >= '\u3130' && c <= '\u318f');
	}

	/**
	 * CJK ideographs (with extension A and compatibility ideographs), CJK symbols and
	 * punctuation, and fullwidth forms.
	 */
	public static boolean isCjk(char c) {
		return (c >= '\u4e00' && c <= '\u9fff')
			|| (c >= '\u3400' && c <= '\u4dbf')
			|| (c >= '\uf900' && c <= '\ufaff')
			|| (c >= '\u3000' && c <= '\u303f')
			|| (c >= '\uff00' && c <= '\uff65');
	}

	/**
	 * True when the text holds a Far East character, whose glyphs take the full line height.
	 */
	public static boolean needsFullHeight(String text) {
		int len = text.length();
		for (int i = 0; i < len; i++) {
			char c = text.charAt(i);
			if (isJapanese(c) || isKorean(c) || isCjk(c))
				return true;
		}
		return false;
	}

	/**
	 * Brings text into the form searches compare: lower case.
	 */
	public static String normalize(String text) {
		return text.toLowerCase();
	}

	/**
	 * Finds needle in text that went through normalize, ignoring case.
	 *
	 * @return the index of the first match, or -1
	 */
	public static int indexOf(String normalized, String needle) {
		return normalized.indexOf(normalize(needle));
	}

	/**
	 * Puts the escape character before each character of s that is one of specials, and
	 * before each escape character.
	 */
	public static String escape(String s, String specials) {
		StringBuffer sb = new StringBuffer(s.length() + 8);
		int len = s.length();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			if (c == ESCAPE || specials.indexOf(c) >= 0)
				sb.append(ESCAPE);
			sb.append(c);
		}
		return sb.toString();
	}
}
