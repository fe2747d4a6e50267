package com.dranetor.Utilities;

import java.awt.Color;
import java.awt.SystemColor;

/**
 * The desktop's colours for window backgrounds, shadows and control faces.
 */
class ColorPalette {

	Color backgroundColor() {
		return SystemColor.control;
	}

	Color shadowColor() {
		return SystemColor.controlShadow;
	}

	Color faceColor() {
		return SystemColor.control;
	}
}
