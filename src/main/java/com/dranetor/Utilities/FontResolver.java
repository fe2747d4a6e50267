package com.dranetor.Utilities;

import java.awt.Font;

/**
 * FontResolver contains helper methods for understanding document-level
 * font names, and creating an appropriate Font in the client environment.
 */
public class FontResolver {
	// font name supplied in document
	private String fontName;

	// replacement font name, resolved for the detected script
	private String resolvedName;

	// logical family name, used to as default when fontName is not available
	private String fallbackName;

	// flag to indicate VERTICAL font in FE environment
	private boolean vertical;

	public FontResolver(String name, int pitch, int family, int script) {
		fontName = name;
		// fontName must be non-null. An empty name is accepted and is never vertical.
		if ((fontName.length() > 0) && (fontName.charAt(0) == '@')) {
			// Rule: a leading at-sign marks a vertical font in FE
			// text layout; strip it from the font name
			fontName = fontName.substring(1);
			vertical = true;
		}

		// This is null when no Far East script is detected, so createFont then gets only the page
		// name and the fallback.
		resolvedName = chooseFontName(pitch, family, script);

		// On that vendor's runtime, the script substitute is folded into fontName and resolvedName
		// is cleared. platformFontName reads resolvedName, so it must run before the clear.
		if (System.getProperty("java.vendor").equals("Apple Computer, Inc.")) {
			// Rule: choose best MacOS Font name for the detected script
			fontName = platformFontName();
			resolvedName = null;
		}

		// This runs last, so the generic family is derived from the final fontName, including any
		// platform remapping.
		fallbackName = logicalFamilyName(family);
	}

	/**
	 * Test for VERTICAL font name in FE environment
	 *
	 * @return true if the font name was prefixed with an at-sign
	 */
	public boolean isVertical() {
		return vertical;
	}

	/**
	 * Picks a Far East substitute from the script code, or from the characters of the name itself.
	 * Returns null when neither points to a Far East script.
	 */
	private String chooseFontName(int pitch, int family, int script) {
		// Only exactly PITCH_VARIABLE counts; any other pitch picks the fixed-pitch names.
		boolean variablePitch = (pitch == PITCH_VARIABLE);
		boolean serif =
			((family == FAMILY_SERIF)
				|| (family == FAMILY_SCRIPT)
				|| (family == FAMILY_DECORATIVE));

		// For Traditional Chinese, variable pitch picks MingLiU and any other pitch PMingLiU.
		// Serif is ignored.
		switch (script) {
			case SCRIPT_KOREAN :
			case SCRIPT_KOREAN_JOHAB :
				return koreanName(serif);
			case SCRIPT_SIMPLIFIED_CHINESE :
				return simplifiedChineseName(serif);
			case SCRIPT_TRADITIONAL_CHINESE :
				return traditionalChineseName(variablePitch);
			case SCRIPT_JAPANESE :
				return japaneseGothicName(variablePitch, serif);

			default :
				// Rule: select FE font name if any character of the name
				// belongs to a FE script
				{
					boolean supported = false;
					int len = fontName.length();
					// The first Japanese or Korean character decides at once. A plain CJK
					// character is only remembered, so a later Japanese or Korean character still
					// wins.
					for (int i = 0; i < len; i++) {
						char c = fontName.charAt(i);
						if (ScriptDetector.isJapanese(c))
							return japaneseGothicName(variablePitch, serif);
						if (ScriptDetector.isKorean(c))
							return koreanName(serif);
						if (ScriptDetector.isCjk(c))
							supported = true;
					}
					if (supported)
						return japaneseGothicName(variablePitch, serif);
				}

				// Rule: vertical fonts are FE fonts
				if (vertical)
					return japaneseGothicName(variablePitch, serif);
		}
		// No Far East script was found, so there is no substitute.
		return null;
	}

	// On Japanese NT, Gothic, Minchou
	private String japaneseGothicName(boolean variablePitch, boolean serif) {
		return variablePitch
			? (serif ? "MS PMincho" : "MS PGothic")
			: (serif ? "MS Mincho" : "MS Gothic");
	}
	private String koreanName(boolean serif) {
		return serif ? "Batang" : "Gulim"; // UHC 
	}

	// On Chinese NT (Beijing, PRC), Hei, Song
	private String simplifiedChineseName(boolean serif) {
		return serif ? "MS Song" : "MS Hei"; // GBK 
	}
	// On Chinese NT (Taipei, ROC), MingLiu, PMingLiu
	private String traditionalChineseName(boolean variablePitch) {
		return variablePitch ? "MingLiU" : "PMingLiU"; // BIG5 
	}

	/**
	 * Maps a Windows Far East font name to the platform's font for the same script. Matching is by
	 * case-sensitive substring, and the resolved substitute is tested before the page name.
	 */
	private String platformFontName() {
		String n;
		if (resolvedName != null)
			n = resolvedName;
		else
			n = fontName;
		// Japanese is tested first. A name matching several groups takes the first match.
		if (n.indexOf("MS Gothic") >= 0
			|| n.indexOf("MS PGothic") >= 0
			|| n.indexOf("MS Mincho") >= 0
			|| n.indexOf("MS PMincho") >= 0
			|| n.indexOf("MS UI Gothic") >= 0)
			// Japanese
			return "Osaka";
		if (n.indexOf("Batang") >= 0
			|| n.indexOf("Dotum") >= 0
			|| n.indexOf("Gulim") >= 0
			|| n.indexOf("Gungsuh") >= 0) // Korean
			return "Seoul";
		if (n.indexOf("MS Hei") >= 0
			|| n.indexOf("MS Song") >= 0
			|| n.indexOf("SimHei") >= 0
			|| n.indexOf("SimSun") >= 0) // Simplified Chinese
			return "Beijing";
		// "MingLi" covers both MingLiU and PMingLiU.
		if (n.indexOf("MingLi") >= 0) // Traditional Chinese
			return "Taipei";
		// catch-all: use given name directly
		return fontName;
	}

	private static final String serifFamily =
		Environment.isLegacyAwt()
			? "TimesRoman"
			: "Serif";
	private static final String sansFamily =
		Environment.isLegacyAwt()
			? "Helvetica"
			: "SansSerif";
	private static final String monoFamily =
		Environment.isLegacyAwt()
			? "Courier"
			: "Monospaced";
	private static final String symbolFamily = "Symbol";
	private static final String dialogFamily = "Dialog";

	// character set codes
	private static final int SCRIPT_JAPANESE = 0x80;
	private static final int SCRIPT_KOREAN = 0x81;
	private static final int SCRIPT_KOREAN_JOHAB = 0x82;
	private static final int SCRIPT_SIMPLIFIED_CHINESE = 0x86;
	private static final int SCRIPT_TRADITIONAL_CHINESE = 0x88;

	// pitch (low bits) and family (high nibble) codes of a Windows LOGFONT
	private static final int PITCH_DEFAULT = 0x00;
	private static final int PITCH_FIXED = 0x01;
	private static final int PITCH_VARIABLE = 0x02;
	private static final int PITCH_MONO_FONT = 0x08;
	private static final int FAMILY_DEFAULT = 0x00;
	private static final int FAMILY_SERIF = 0x01;
	private static final int FAMILY_SANS_SERIF = 0x02;
	private static final int FAMILY_MONOSPACE = 0x03;
	private static final int FAMILY_SCRIPT = 0x04;
	private static final int FAMILY_DECORATIVE = 0x05;

	static final int WEIGHT_NONE = 0;
	static final int WEIGHT_100 = 100;
	static final int WEIGHT_200 = 200;
	static final int WEIGHT_300 = 300;
	static final int WEIGHT_400 = 400;
	static final int WEIGHT_500 = 500;
	static final int WEIGHT_600 = 600;
	static final int WEIGHT_700 = 700;
	static final int WEIGHT_800 = 800;
	static final int WEIGHT_900 = 900;

	/***************************************************
	 * Various functions to test the well-known names of fonts on Win32 Workstation
	 ***************************************************/

	private String logicalFamilyName(int family) {
		// Lower-casing makes the name tests case-insensitive. "helv" therefore also matches
		// "Helvetica".
		String lowerName = fontName.toLowerCase();

		if (lowerName.startsWith("tms rmn")
			|| (lowerName.indexOf("times") >= 0)
			|| lowerName.startsWith("ms serif"))
			return serifFamily;

		if ((lowerName.indexOf("arial") >= 0)
			|| (lowerName.indexOf("helv") >= 0)
			|| lowerName.startsWith("ms sans serif")
			|| lowerName.startsWith("system"))
			return sansFamily;

		if ((lowerName.indexOf("courier") >= 0)
			|| lowerName.startsWith("terminal")
			|| lowerName.startsWith("fixedsys"))
			return monoFamily;

		if (lowerName.startsWith("ms shell dlg"))
			return dialogFamily;

		// FAMILY_DECORATIVE becomes the Symbol logical font here, although chooseFontName
		// treats it as serif.
		switch (family) {
			case FAMILY_SCRIPT :
				return serifFamily;
			case FAMILY_DECORATIVE :
				return symbolFamily;
		}

		switch (family) {
			case FAMILY_SERIF :
				return serifFamily;
			case FAMILY_MONOSPACE :
				return monoFamily;
		}

		// FAMILY_DEFAULT, FAMILY_SANS_SERIF and any unknown code all end here.
		return sansFamily;
	}

	/**
	 * The font is built by the shared factory from all three names. fontName never carries the
	 * leading at-sign.
	 */
	public Font createFont(float pointSize, int weight, boolean italic) {
		return FontFactory.getInstance().createFont(
			fontName,
			resolvedName,
			fallbackName,
			pointSize,
			weight,
			italic);
	}

	/*******************************************************************
	 * Inner classes
	 */
	static public class FontFactory {
		private static FontFactory instance;

		/**
		 * Return the singleton instance of FontFactory
		 */
		public static FontFactory getInstance() {
			if (instance == null) {
				if (Environment.hasJava2D()) {
					instance = new Java2DFontFactory();  
				} else {
					instance = new LegacyFontFactory();
				}
			}

			return instance;
		}
		/**
		 * Create a Font object; this base implementation returns null.
		 *
		 * @param fontNameFromPage       Font name requested by the document
		 * @param resolvedName           Script-based substitution (or null)
		 * @param fallbackName           Name of generic or logical font family (or null)
		 * @param pointSize              Point size to use when rendering
		 * @param weight                 Font weight, 100 to 900; 600 and above is bold
		 * @param italic                 Italic flag of the document's font
		 * @return Font                  New Font object in the execution environment
		 */

		public Font createFont(
			String fontNameFromPage,
			String resolvedName,
			String fallbackName,
			float pointSize,
			int weight,
			boolean italic) {
			// Concrete factories override this method. The base class never creates a font.
			return null;
		}

		/**
		 * The AWT style of a font weight (600 and above is bold) and an italic flag.
		 */
		protected static int getStyle(int weight, boolean italic) {
			int style = Font.PLAIN;
			if (weight >= WEIGHT_600)
				style |= Font.BOLD;
			if (italic)
				style |= Font.ITALIC;
			return style;
		}
	}
}
