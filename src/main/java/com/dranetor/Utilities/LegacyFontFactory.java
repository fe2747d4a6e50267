package com.dranetor.Utilities;

import java.awt.Font;

/**
 * Font factory for runtimes without Java 2D, which know only the logical families and whole
 * point sizes.
 */
class LegacyFontFactory extends FontResolver.FontFactory {

	/**
	 * @param weight the font weight, 100 to 900; 600 and above is bold
	 * @param italic the italic flag of the document's font
	 */
	public Font createFont(
		String fontNameFromPage,
		String resolvedName,
		String fallbackName,
		float pointSize,
		int weight,
		boolean italic) {
		String name = (fallbackName != null) ? fallbackName : fontNameFromPage;
		return new Font(name, getStyle(weight, italic), Math.round(pointSize));
	}
}
