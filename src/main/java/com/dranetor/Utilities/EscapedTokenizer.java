package com.dranetor.Utilities;

/**
 * Splits a string into tokens, like java.util.StringTokenizer, except that a delimiter preceded
 * by the escape character, or standing between two quote characters, belongs to the token.
 * Empty tokens are skipped, as StringTokenizer skips them.
 */
public class EscapedTokenizer {
	private String text;
	private String delimiters;
	private char escape;
	private char quote;
	private boolean hasQuote;
	private boolean strip;

	/**
	 * Start of the text not yet tokenized.
	 */
	private int position;

	/**
	 * Tokens come without their escape characters.
	 *
	 * @param escape     the escape character
	 * @param text       the string to split
	 * @param delimiters the delimiter characters
	 */
	public EscapedTokenizer(char escape, String text, String delimiters) {
		this.escape = escape;
		this.hasQuote = false;
		this.strip = true;
		this.text = text;
		this.delimiters = delimiters;
	}

	/**
	 * @param escape     the escape character
	 * @param strip      true to remove escape and quote characters from the tokens, false to
	 *                   return the tokens as they stand in the text
	 * @param quote      the quote character
	 * @param text       the string to split
	 * @param delimiters the delimiter characters
	 */
	public EscapedTokenizer(char escape, boolean strip, char quote, String text, String delimiters) {
		this.escape = escape;
		this.strip = strip;
		this.quote = quote;
		this.hasQuote = true;
		this.text = text;
		this.delimiters = delimiters;
	}

	private boolean isDelimiter(char c) {
		return delimiters.indexOf(c) >= 0;
	}

	/**
	 * Index of the first character after the delimiters at from.
	 */
	private int skipDelimiters(int from) {
		while (from < text.length() && isDelimiter(text.charAt(from)))
			from++;
		return from;
	}

	/**
	 * Index of the delimiter (or the end of text) that ends the token starting at from; the
	 * token's characters are appended to token when it is not null.
	 */
	private int scanToken(int from, StringBuffer token) {
		int len = text.length();
		boolean quoted = false;
		int i = from;
		while (i < len) {
			char c = text.charAt(i);
			if (c == escape && i + 1 < len) {
				if (token != null) {
					if (!strip)
						token.append(c);
					token.append(text.charAt(i + 1));
				}
				i += 2;
				continue;
			}
			if (hasQuote && c == quote) {
				quoted = !quoted;
				if (token != null && !strip)
					token.append(c);
			}
			else if (!quoted && isDelimiter(c)) {
				break;
			}
			else if (token != null) {
				token.append(c);
			}
			i++;
		}
		return i;
	}

	public boolean hasMoreTokens() {
		return skipDelimiters(position) < text.length();
	}

	/**
	 * @return the next token
	 * @throws java.util.NoSuchElementException when no token is left
	 */
	public String nextToken() {
		int start = skipDelimiters(position);
		if (start >= text.length())
			throw new java.util.NoSuchElementException();
		StringBuffer token = new StringBuffer();
		position = scanToken(start, token);
		return token.toString();
	}

	/**
	 * The number of tokens left; the position does not move.
	 */
	public int countTokens() {
		int count = 0;
		int i = skipDelimiters(position);
		while (i < text.length()) {
			count++;
			i = skipDelimiters(scanToken(i, null));
		}
		return count;
	}

	/**
	 * The text after the delimiter that ends the current token, as it stands: for "a=b=c" split at
	 * "=", nextToken gives "a" and then remainder gives "b=c".
	 */
	public String remainder() {
		if (position >= text.length())
			return "";
		return text.substring(position + 1);
	}
}
