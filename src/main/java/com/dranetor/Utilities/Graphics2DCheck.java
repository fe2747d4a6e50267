package com.dranetor.Utilities;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.PrintGraphics;
import java.awt.print.PrinterGraphics;

/**
 * Graphics2DCheck tests for Graphics2D in a Java2D environment.
 * 
 * <p>Screen mode is determined by the device type of the device configuration,
 * hence this methods depend upon a specific import of Java2D packages,
 * and will fail in any attempt to use with AWT environment.
 *
 */
class Graphics2DCheck extends ResolutionProvider {

	/**
	 * Is the Graphics object a Java2D printer's?
	 */
	public boolean isPrinting(Graphics g) {
		// Only a PrinterJob's graphics count as printing, not screen graphics.
		return (g instanceof PrinterGraphics);
	}

	/**
	 * True for either print graphics type, or for a Graphics2D whose device is a printer. A
	 * missing configuration or device gives false.
	 */
	public boolean usesFixedDpi(Graphics g) {
		if (g instanceof  PrintGraphics)
			return true;
		if (g instanceof  PrinterGraphics)
			return true;
		boolean printer = false;
		if (g instanceof  Graphics2D) {
			Graphics2D g2d = (Graphics2D) g;
			GraphicsConfiguration gc = g2d.getDeviceConfiguration();
			if (gc != null) {
				GraphicsDevice gd = gc.getDevice();
				if (gd != null)
					printer =(gd.getType() == GraphicsDevice.TYPE_PRINTER);
			}
		}
		return printer;
	}
}
