package com.dranetor.Utilities;

import java.awt.Color;
import java.awt.SystemColor;

/**
 * SystemColors convenience methods for default colors of backgrounds,
 * shadows and faces, always returned as opaque colors.
 */

public class SystemColors {
	public static Color getBackgroundColor() {
		if (Environment.isLegacyAwt())
			return Color.lightGray;
		// The system colour is read on each call, so the value tracks the desktop's current colours.
		return opaqueColor(SystemColor.control);
	}
	public static Color getShadowColor() {
		if (Environment.isLegacyAwt())
			return Color.gray;
		return opaqueColor(SystemColor.controlShadow);
	}
	public static Color getFaceColor() {
		if (Environment.isLegacyAwt())
			return Color.lightGray;
		return opaqueColor(SystemColor.control); 
	}

	protected static Color opaqueColor(Color c) {
		// Forcing alpha to 0xff makes the colour opaque. For example, 0x00C0C0C0 becomes
		// 0xFFC0C0C0.
		return new Color(c.getRGB() | 0xff000000);
	}
}
