/*
 * Holds one prompt value, or a range of two values, in three forms: the raw server form (such as
 * Date(2001,02,03)), a formatted display string and a quoted literal. Values come from a server
 * record (readPayload), from typed text (createFromText), from a token stream in literal syntax
 * (createFromTokens), or from one end of another value. Each path that sets the raw fields through
 * a constructor or factory then calls refresh, which rebuilds every derived string from fromValue,
 * toValue, the labels, format and labelOnly. A single value uses only the from* fields; a null raw
 * value means no value, or an open end of a range.
 */
package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.ServerMessage;
import com.dranetor.ReportViewer.ReportViewerStrings;
import com.dranetor.ReportViewer.TslvRecord;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * The EMParameterValue record: one value of a prompt, or a range of values.
 */
public class ParameterValue extends EM_Object {
	protected ReportViewerStrings resources;
	protected boolean range;
	protected boolean startInclusive;
	protected boolean endInclusive;
	/**
	 * One of the PromptInfo TYPE_ constants; it decides how raw values convert to and from display
	 * text.
	 */
	protected int format;
	/**
	 * When set and a label exists, the display shows the label alone.
	 */
	protected boolean labelOnly;
	/**
	 * Raw value of a single value or of a range's start; null means none, or an open start.
	 */
	protected String fromValue;
	protected String fromLabel;
	protected String toValue;
	protected String toLabel;
	/**
	 * The formatted, display, and literal fields are all derived by refresh and start as empty
	 * strings until it runs.
	 */
	protected String fromFormatted;
	protected String toFormatted;
	protected String fromDisplay;
	protected String toDisplay;
	protected String display;
	protected String fromLiteral;
	protected String toLiteral;
	protected String literal;

	public ParameterValue() {
		startInclusive = true;
		endInclusive = true;
		format = PromptInfo.TYPE_STRING;
		fromLiteral = "";
		toLiteral = "";
		literal = "";
		fromDisplay = "";
		toDisplay = "";
		display = "";
		fromFormatted = "";
		toFormatted = "";
	}

	public ParameterValue(ReportViewerStrings resources) {
		startInclusive = true;
		endInclusive = true;
		format = PromptInfo.TYPE_STRING;
		fromLiteral = "";
		toLiteral = "";
		literal = "";
		fromDisplay = "";
		toDisplay = "";
		display = "";
		fromFormatted = "";
		toFormatted = "";
		this.resources = resources;
	}

	/**
	 * Builds a range from the start ends of two single values (each one's fromValue). When both
	 * are given, the end value's format, labelOnly and resources win. A null argument leaves that
	 * end open, and the range display then shows a parenthesis for it whatever the inclusive flag
	 * says.
	 */
	public ParameterValue(ParameterValue from, boolean startInclusive, ParameterValue to, boolean endInclusive) {
		this.startInclusive = true;
		this.endInclusive = true;
		format = PromptInfo.TYPE_STRING;
		fromLiteral = "";
		toLiteral = "";
		literal = "";
		fromDisplay = "";
		toDisplay = "";
		display = "";
		fromFormatted = "";
		toFormatted = "";
		range = true;
		if (from != null) {
			resources = from.resources;
			fromValue = from.fromValue;
			fromLabel = from.fromLabel;
			this.startInclusive = startInclusive;
			format = from.format;
			labelOnly = from.labelOnly;
		}
		if (to != null) {
			resources = to.resources;
			toValue = to.fromValue;
			toLabel = to.fromLabel;
			this.endInclusive = endInclusive;
			format = to.format;
			labelOnly = to.labelOnly;
		}
		refresh();
	}

	public ParameterValue(ReportViewerStrings resources, boolean bvalue) {
		startInclusive = true;
		endInclusive = true;
		format = PromptInfo.TYPE_STRING;
		fromLiteral = "";
		toLiteral = "";
		literal = "";
		fromDisplay = "";
		toDisplay = "";
		display = "";
		fromFormatted = "";
		toFormatted = "";
		this.resources = resources;
		// The raw boolean is always the fixed text "True" or "False"; the localized true/false
		// texts are used only for display.
		fromValue = bvalue ? "True" : "False";
		format = PromptInfo.TYPE_BOOLEAN;
		refresh();
	}

	public static ParameterValue createFromText(ReportViewerStrings resources, String text, int format,
			boolean labelOnly) {
		ParameterValue pv = new ParameterValue(resources);
		pv.format = format;
		pv.labelOnly = labelOnly;
		// Typed display text becomes the raw form, for example "2001-2-3" as a date gives
		// "Date(2001,02,03)". Empty or unparseable text leaves the value null.
		pv.fromValue = formatValue(resources, text, format);
		pv.refresh();
		return pv;
	}

	public static ParameterValue createFromTokens(ReportViewerStrings resources, StringTokenizer st, int format,
			boolean labelOnly) {
		ParameterValue pv = new ParameterValue(resources);
		pv.format = format;
		pv.labelOnly = labelOnly;
		// Returns null on a syntax error, so callers must check before use.
		if (!pv.parseValue(st))
			return null;
		pv.refresh();
		return pv;
	}

	/**
	 * Copies the start of a range, or the single value, as a new single value.
	 */
	public ParameterValue copyFromEnd() {
		ParameterValue pv = new ParameterValue(resources);
		pv.format = format;
		pv.labelOnly = labelOnly;
		pv.fromValue = fromValue;
		pv.fromLabel = fromLabel;
		pv.refresh();
		return pv;
	}

	/**
	 * Copies the end of a range, or the single value itself when this is not a range.
	 */
	public ParameterValue copyToEnd() {
		ParameterValue pv = new ParameterValue(resources);
		pv.format = format;
		pv.labelOnly = labelOnly;
		if (range) {
			pv.fromValue = toValue;
			pv.fromLabel = toLabel;
		} else {
			pv.fromValue = fromValue;
			pv.fromLabel = fromLabel;
		}
		pv.refresh();
		return pv;
	}

	public boolean isNullValue() {
		return fromValue == null && toValue == null;
	}

	public boolean getRange() {
		return range;
	}

	public String getFromFormatted() {
		return fromFormatted;
	}

	public String getToFormatted() {
		return toFormatted;
	}

	public String getFromDisplay() {
		return fromDisplay;
	}

	public String getToDisplay() {
		return toDisplay;
	}

	public String getDisplay() {
		return display;
	}

	public String getFromLiteral() {
		return fromLiteral;
	}

	public String getToLiteral() {
		return toLiteral;
	}

	public String getLiteral() {
		return literal;
	}

	public boolean getStartInclusive() {
		return startInclusive;
	}

	public boolean getEndInclusive() {
		return endInclusive;
	}

	public boolean hasFromValue() {
		return fromValue != null;
	}

	/**
	 * For a range only the end counts, so an open-ended range such as [5 - ) reports no value even
	 * when its start is set.
	 */
	public boolean hasValue() {
		if (range)
			return toValue != null;
		else
			return fromValue != null;
	}

	public int getFormat() {
		return format;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public boolean getLabelOnly() {
		return labelOnly;
	}

	public void setLabelOnly(boolean labelOnly) {
		this.labelOnly = labelOnly;
	}

	/**
	 * Converts display text back to the raw form; null or empty input gives null.
	 */
	protected static String formatValue(ReportViewerStrings resources, String value, int format) {
		if (value == null || value.length() == 0)
			return null;
		String split1[];
		switch (format) {
		case PromptInfo.TYPE_BOOLEAN:
			// Any text other than the localized true text, compared ignoring case, becomes
			// "False".
			value = value.equalsIgnoreCase(resources.trueText) ? "True" : "False";
			break;

		case PromptInfo.TYPE_DATE:
			// Dates need exactly three parts and date-times six; any other count gives null.
			String split[] = splitDateParts(value, true);
			if (split != null && split.length == 3)
				value = "Date(" + split[0] + "," + split[1] + "," + split[2] + ")";
			else
				value = null;
			break;

		case PromptInfo.TYPE_DATETIME:
			String split0[] = splitDateParts(value, true);
			if (split0 != null && split0.length == 6)
				value = "DateTime(" + split0[0] + "," + split0[1] + "," + split0[2] + "," + split0[3] + ","
						+ split0[4] + "," + split0[5] + ")";
			else
				value = null;
			break;

		case PromptInfo.TYPE_TIME:
			split1 = splitDateParts(value, false);
			if (split1 != null && split1.length == 3)
				value = "Time(" + split1[0] + "," + split1[1] + "," + split1[2] + ")";
			else
				value = null;
			break;

		case PromptInfo.TYPE_STRING:
		default:
			break;
		}
		return value;
	}

	/**
	 * Splits on spaces, dashes and colons, so "2001-02-03 4:05:06" gives six parts. Any count
	 * other than 3 or 6 returns null.
	 */
	public static String[] splitDateParts(String value, boolean padDateHours) {
		StringTokenizer fs = new StringTokenizer(value, " -:");
		int tokens = fs.countTokens();
		if (tokens != 3 && tokens != 6)
			return null;
		String split[] = new String[tokens];
		for (int i = 0; i < tokens; i++)
			split[i] = fs.nextToken();

		// With padDateHours only the first part is padded to four characters; for example
		// "2001-2-3" gives "2001", "02", "03".
		return padParts(split, padDateHours);
	}

	/**
	 * Expects a tokenizer that returns delimiters as tokens, because it compares tokens such as
	 * "," and "[". Each nextToken call passes its own delimiter set, since other readers change
	 * that set.
	 */
	protected boolean parseValue(StringTokenizer fs) {
		String delims = ",()[]-\"";
		String token = null;
		// Skips any leading commas between values; running out of tokens returns false.
		while (fs.hasMoreTokens()) {
			token = fs.nextToken(delims);
			if (!token.equals(","))
				break;
			token = null;
		}
		if (token == null)
			return false;
		// The word null is accepted and leaves both raw values null.
		if (token.equalsIgnoreCase("null"))
			return true;
		if (!token.equals("[") && !token.equals("(")) {
			if (token.equals("\""))
				fromValue = readQuoted(fs);
			else
				fromValue = readUntil(token, fs, ",", null);
		} else {
			range = true;
			// A "[" opens an inclusive start and a "(" an exclusive one. For "[1-5)", parseRange
			// sets fromValue "1", toValue "5" and endInclusive false.
			if (token.equals("("))
				startInclusive = false;
			if (!parseRange(fs)) {
				System.err.println("Syntax error in parameter value.");
				return false;
			}
		}
		return true;
	}

	protected boolean parseRange(StringTokenizer fs) {
		String delims = ",()[]-\"";
		if (fs.hasMoreTokens()) {
			String punct = fs.nextToken(delims);
			if (!punct.equals("-")) {
				if (punct.equals("\"")) {
					fromValue = readQuoted(fs);
					if (fs.hasMoreTokens())
						punct = fs.nextToken(delims);
				} else {
					// An unquoted start runs up to the next "-" outside parentheses. readUntil
					// consumes that "-", so punct is set by hand to go on to the end.
					fromValue = readUntil(punct, fs, "-", null);
					punct = "-";
				}
			}
			// After a "-", an immediate "]" or ")" leaves toValue null, giving an open end such as
			// [1-).
			if (punct.equals("-") && fs.hasMoreTokens()) {
				punct = fs.nextToken(delims);
				if (!punct.equals("]") && !punct.equals(")"))
					if (punct.equals("\"")) {
						toValue = readQuoted(fs);
						if (fs.hasMoreTokens())
							punct = fs.nextToken(delims);
					} else {
						StringBuffer endingPunct = new StringBuffer();
						// An unquoted end runs up to "]" or ")", and the bracket found is passed
						// back through endingPunct. If tokens run out first, the buffer stays
						// empty and the check below fails.
						toValue = readUntil(punct, fs, "])", endingPunct);
						punct = endingPunct.toString();
					}
				// A range is accepted only if it ends with a closing bracket; ")" makes the end
				// exclusive.
				if (punct.equals("]") || punct.equals(")")) {
					if (punct.equals(")"))
						endInclusive = false;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Reads up to the closing quote; a backslash makes the next token literal, so \" yields a
	 * quote character. The tokenizer's delimiters are left as quote and backslash.
	 */
	protected String readQuoted(StringTokenizer fs) {
		String delims = "\"\\";
		StringBuffer sb = new StringBuffer();
		while (fs.hasMoreTokens()) {
			String token = fs.nextToken(delims);
			if (token.equals("\""))
				break;
			if (token.equals("\\") && fs.hasMoreTokens())
				sb.append(fs.nextToken(delims));
			else
				sb.append(token);
		}
		return sb.toString();
	}

	protected String readUntil(String token, StringTokenizer fs, String delims, StringBuffer endingPunct) {
		String doubleDelims = ",()[]-\"";
		StringBuffer sb = new StringBuffer();
		// nesting depth of parentheses; delimiters only count outside them
		int depth = 0;
		do {
			sb.append(token);
			if (token.equals("("))
				depth++;
			else if (depth > 0 && token.equals(")"))
				depth--;
			if (fs.hasMoreTokens()) {
				token = fs.nextToken(doubleDelims);
				// Inside parentheses, commas and brackets belong to the value, so
				// "Date(2001,02,03)," reads as one value. The ending delimiter is consumed, not
				// pushed back.
				if (depth == 0 && delims.indexOf(token, 0) >= 0) {
					if (endingPunct != null)
						endingPunct.append(token);
					break;
				}
			} else {
				break;
			}
		} while (true);
		return sb.toString();
	}

	/**
	 * Parses a raw value such as "Date(2001,02,03)" into 4 tokens, or a DateTime into 7. Any other
	 * count or an unknown tag returns null.
	 */
	protected static String[] splitDateLiteral(String value) {
		StringTokenizer fs = new StringTokenizer(value, " (,)");
		int tokens = fs.countTokens();
		if (tokens != 4 && tokens != 7)
			return null;
		String tag = fs.nextToken();
		tokens--;
		boolean showHours = false;
		// Date and DateTime pad their first part (the year) to four characters; Time pads every
		// part to two.
		if (tag.equalsIgnoreCase("Date") || tag.equalsIgnoreCase("DateTime"))
			showHours = true;
		else if (!tag.equalsIgnoreCase("Time"))
			return null;
		String split[] = new String[tokens];
		for (int i = 0; i < tokens; i++)
			split[i] = fs.nextToken();

		return padParts(split, showHours);
	}

	public boolean readPayload(TslvRecord rec, ServerMessage message) {
		try {
			resources = message.getViewerStrings();
			boolean isNull = rec.readBoolean();
			range = rec.readBoolean();
			fromValue = rec.readString();
			fromLabel = rec.readString();
			toValue = rec.readString();
			toLabel = rec.readString();
			// Bit meanings apply only to ranges: 1 end inclusive, 2 start inclusive, 4 no end
			// value, 8 no start value. For example, flags 2 gives an inclusive start with an
			// exclusive end.
			int flags = rec.readUnsignedByte();
			boolean haveFrom = true;
			boolean haveTo = true;
			if (range) {
				endInclusive = (flags & 1) != 0;
				startInclusive = (flags & 2) != 0;
				haveTo = (flags & 4) == 0;
				haveFrom = (flags & 8) == 0;
			} else {
				endInclusive = true;
				startInclusive = true;
			}
			// Empty labels are stored as null, so buildDisplay adds no " - label" suffix.
			if (fromLabel.length() == 0)
				fromLabel = null;
			if (toLabel.length() == 0)
				toLabel = null;
			if (isNull) {
				fromValue = null;
				fromLabel = null;
				toValue = null;
				toLabel = null;
			} else if (range) {
				if (!haveFrom) {
					fromValue = null;
					fromLabel = null;
				}
				if (!haveTo) {
					toValue = null;
					toLabel = null;
				}
			} else {
				// A single value never keeps to* data, even if the record carried some.
				toValue = null;
				toLabel = null;
			}
		} catch (IOException e) {
			return false;
		}
		// The value is passed to the prompt only after a full read; a read failure returns false
		// without passing it.
		message.getPromptInfo().acceptValue(this);
		return true;
	}

	/**
	 * Order matters: formatted strings come first, because both the display and the literal
	 * strings are built from them.
	 */
	public void refresh() {
		fromFormatted = applyFormat(fromValue);
		if (range)
			toFormatted = applyFormat(toValue);
		fromDisplay = buildDisplay(fromFormatted, fromLabel);
		if (range) {
			toDisplay = buildDisplay(toFormatted, toLabel);
			display = buildRangeDisplay();
		} else {
			display = fromDisplay;
		}
		fromLiteral = toLiteral(fromValue, fromFormatted);
		if (range) {
			toLiteral = toLiteral(toValue, toFormatted);
			literal = buildRangeLiteral();
		} else {
			literal = fromLiteral;
		}
	}

	/**
	 * Raw form to display text: "Date(2001,2,3)" gives "2001-02-03", and a number "12.500" gives
	 * "12.5". A null value, or a date that does not parse, gives "".
	 */
	protected String applyFormat(String value) {
		if (value == null)
			return "";
		switch (format) {
		case PromptInfo.TYPE_BOOLEAN:
			value = value.equalsIgnoreCase("True") ? resources.trueText : resources.falseText;
			break;

		case PromptInfo.TYPE_DATE:
			String split[] = splitDateLiteral(value);
			if (split != null && split.length == 3)
				value = split[0] + "-" + split[1] + "-" + split[2];
			else
				value = "";
			break;

		case PromptInfo.TYPE_DATETIME:
			String split0[] = splitDateLiteral(value);
			if (split0 != null && split0.length == 6)
				value = split0[0] + "-" + split0[1] + "-" + split0[2] + " " + split0[3] + ":" + split0[4] + ":"
						+ split0[5];
			else
				value = "";
			break;

		case PromptInfo.TYPE_TIME:
			String split1[] = splitDateLiteral(value);
			if (split1 != null && split1.length == 3)
				value = split1[0] + ":" + split1[1] + ":" + split1[2];
			else
				value = "";
			break;

		case PromptInfo.TYPE_CURRENCY:
			break;

		case PromptInfo.TYPE_NUMBER:
			value = trimTrailingZeros(value);
			break;

		case PromptInfo.TYPE_STRING:
		default:
			break;
		}
		return value;
	}

	/**
	 * With a label the text reads "value - label", or only the label when labelOnly is set.
	 */
	protected String buildDisplay(String dValue, String label) {
		StringBuffer sb = new StringBuffer();
		if (labelOnly && label != null)
			sb.append(label);
		else {
			sb.append(dValue);
			if (label != null)
				sb.append(" - ").append(label);
		}
		return sb.toString();
	}

	protected String buildRangeDisplay() {
		StringBuffer sb = new StringBuffer();
		// An open end always gets a parenthesis; the result looks like "[1 - 5)".
		sb.append(fromValue != null && startInclusive ? '[' : '(');
		if (fromValue != null) {
			boolean quote = needsQuotes(fromDisplay, fromLabel != null);
			if (quote)
				sb.append('"');
			sb.append(fromDisplay);
			if (quote)
				sb.append('"');
		}
		sb.append(" - ");
		if (toValue != null) {
			boolean quote = needsQuotes(toDisplay, toLabel != null);
			if (quote)
				sb.append('"');
			sb.append(toDisplay);
			if (quote)
				sb.append('"');
		}
		sb.append(toValue != null && endInclusive ? ']' : ')');
		return sb.toString();
	}

	/**
	 * Quotes are added only for text with a space, and only for string values or labelled values.
	 */
	protected boolean needsQuotes(String value, boolean hasLabel) {
		if (format != PromptInfo.TYPE_STRING && !hasLabel)
			return false;
		else
			return value.indexOf(' ') >= 0;
	}

	protected String toLiteral(String value, String dValue) {
		if (value == null)
			return "null";
		String literal;
		switch (format) {
		case PromptInfo.TYPE_NUMBER:
		case PromptInfo.TYPE_CURRENCY:
		case PromptInfo.TYPE_BOOLEAN:
		case PromptInfo.TYPE_DATE:
		case PromptInfo.TYPE_DATETIME:
		case PromptInfo.TYPE_TIME:
			// Non-string literals turn the display text back into the raw form and then quote it.
			// For example, the localized true text becomes "\"True\"", and 12.5 becomes
			// "\"12.5\"".
			literal = "\"" + formatValue(resources, dValue, format) + "\"";
			break;

		case PromptInfo.TYPE_STRING:
		default:
			// String values are escaped, so a"b becomes "a\"b".
			literal = quoteLiteral(dValue);
			break;
		}
		return literal;
	}

	protected String buildRangeLiteral() {
		// A range with both ends open has the literal null; otherwise it uses the same bracket
		// syntax parseRange reads, with no spaces, such as ["1"-"5").
		if (fromValue == null && toValue == null)
			return "null";
		StringBuffer sb = new StringBuffer();
		sb.append(fromValue != null && startInclusive ? '[' : '(');
		if (fromValue != null)
			sb.append(fromLiteral);
		sb.append('-');
		if (toValue != null)
			sb.append(toLiteral);
		sb.append(toValue != null && endInclusive ? ']' : ')');
		return sb.toString();
	}

	/**
	 * Only values with a decimal point are trimmed: "12.500" gives "12.5", "12.00" gives "12", and
	 * "100" is unchanged.
	 */
	protected static String trimTrailingZeros(String value) {
		if (value.indexOf('.') == -1)
			return value;
		for (int i = value.length() - 1; i >= 0; i--)
			if (value.charAt(i) == '.')
				return value.substring(0, i);
			else if (value.charAt(i) != '0')
				return value.substring(0, i + 1);

		return value;
	}

	public static String[] padParts(String parts[], boolean padHours) {
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			String leader = padHours ? "0000" : "00";
			padHours = false;
			// Left-pads with zeros, or keeps only the last characters: with two as the width, "2"
			// gives "02" and "123" gives "23". Only the first part can use four as the width, and
			// only when padHours is true.
			parts[i] = (leader + part).substring(part.length());
		}

		return parts;
	}

	/**
	 * Each quote and backslash gets a preceding backslash, which readQuoted removes again.
	 */
	protected String quoteLiteral(String value) {
		StringBuffer sb = new StringBuffer();
		sb.append('"');
		StringTokenizer fs = new StringTokenizer(value, "\"\\", true);
		while (fs.hasMoreTokens()) {
			String token = fs.nextToken();
			if (token.equals("\"") || token.equals("\\"))
				sb.append('\\');
			sb.append(token);
		}
		sb.append('"');
		return sb.toString();
	}

	/**
	 * Returns the display string built by the last refresh.
	 */
	public String toString() {
		return display;
	}

}
