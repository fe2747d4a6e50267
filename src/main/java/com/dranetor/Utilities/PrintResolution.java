package com.dranetor.Utilities;

import java.awt.Graphics;

/**
 * The resolution provider of the original AWT, which can neither print nor tell print graphics
 * apart.
 */
class PrintResolution extends ResolutionProvider {

	boolean isPrinting(Graphics g) {
		return false;
	}

	boolean usesFixedDpi(Graphics g) {
		return false;
	}
}
