package com.dranetor.Utilities;

import java.awt.Graphics;
import java.awt.PrintGraphics;

/**
 * PrintGraphicsCheck tests for PrintGraphics in a AWT environment.  It makes no
 * call to the methods which depend on java.awt.print package.
 */

class PrintGraphicsCheck extends ResolutionProvider {
	/**
	 * AWT without java.awt.print never reports printing.
	 */
	boolean isPrinting(Graphics g) {
		return false;
	}

	/**
	 * Only AWT print graphics use fixed resolution.
	 */
	boolean usesFixedDpi(Graphics g) {
		return (g instanceof  PrintGraphics);
	}
}
