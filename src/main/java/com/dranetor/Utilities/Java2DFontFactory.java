package com.dranetor.Utilities;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Hashtable;

/**
 * Font factory for Java 2D: uses the document's font when it is installed, else the Far East
 * substitute when that is installed, else the logical family. Sizes may be fractional.
 */
class Java2DFontFactory extends FontResolver.FontFactory {

	/**
	 * The installed font families, lower-cased, as keys.
	 */
	private static Hashtable installedFamilies;

	private static synchronized boolean isInstalled(String family) {
		if (family == null)
			return false;
		if (installedFamilies == null) {
			installedFamilies = new Hashtable();
			String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
			for (int i = 0; i < names.length; i++)
				installedFamilies.put(names[i].toLowerCase(), names[i]);
		}
		return installedFamilies.containsKey(family.toLowerCase());
	}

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
		String name;
		if (isInstalled(fontNameFromPage))
			name = fontNameFromPage;
		else if (isInstalled(resolvedName))
			name = resolvedName;
		else
			name = fallbackName;

		return new Font(name, getStyle(weight, italic), 1).deriveFont(pointSize);
	}
}
