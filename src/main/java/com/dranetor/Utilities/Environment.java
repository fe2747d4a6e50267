package com.dranetor.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.TextComponent;
import java.awt.Window;

/**
 * Environment answers what the running Java runtime can do. The viewer was written for runtimes
 * from the original AWT event model onwards; a current desktop JVM has the event model of Java 1.1,
 * Java 2D, java.awt.print and unrestricted file and network access, and the answers below say so.
 */
public class Environment {

	/**
	 * The screen resolution the viewer computes with. Java 2D already scales user space on
	 * HiDPI screens, so a logical 96 dpi is used rather than the raw toolkit value.
	 */
	private static final int SCREEN_DPI = 96;

	/**
	 * Print graphics (PrintJob and PrinterJob) have a user space of 1/72 inch.
	 */
	private static final int PRINTER_DPI = 72;

	private Environment() {
	}

	// ----- Is this runtime the original (Java 1.0) AWT with its event model? -----

	public static boolean isLegacyAwt() {
		return false;
	}

	// ----- Java 2D -----

	public static boolean hasJava2D() {
		return true;
	}

	/**
	 * Rotated text needs a Graphics2D; AWT PrintJob graphics are not one.
	 */
	public static boolean supportsRotation(Graphics g) {
		return (g instanceof Graphics2D);
	}

	// ----- Printing and resolution -----

	/**
	 * True for the graphics of a PrintJob or PrinterJob, or of a printer device. A null Graphics
	 * stands for the screen.
	 */
	public static boolean isPrinting(Graphics g) {
		return (g != null) && ResolutionProvider.getInstance().usesFixedDpi(g);
	}

	/**
	 * Dots per inch of the device behind g: 72 for print graphics, 96 for the screen (or null).
	 */
	public static int getResolution(Graphics g) {
		return isPrinting(g) ? PRINTER_DPI : SCREEN_DPI;
	}

	public static boolean canClipWhilePrinting(Graphics g) {
		return true;
	}

	public static boolean canSetClip() {
		return true;
	}

	public static boolean preservesClip() {
		return true;
	}

	public static boolean needsPrintOffset() {
		return false;
	}

	public static boolean canPrint() {
		return !GraphicsEnvironment.isHeadless();
	}

	/**
	 * True selects printing through java.awt.print.PrinterJob.
	 */
	public static boolean printsWithPrinterJob() {
		return hasJava2D();
	}

	// ----- Image and text drawing -----

	public static boolean isDirectDraw() {
		return false;
	}

	public static boolean isSmoothScaling() {
		return false;
	}

	/**
	 * Java 2D draws text, underlines and rotated text itself.
	 */
	public static boolean needsTextRenderer(Graphics g) {
		return isLegacyAwt();
	}

	public static boolean allowsDoubleBuffering() {
		return true;
	}

	// ----- Widgets and layout -----

	public static boolean limitsScrollBarRange() {
		return false;
	}

	public static boolean needsScrollbarRefresh() {
		return false;
	}

	public static boolean usesManualScrolling() {
		return false;
	}

	public static boolean isCursorUnsupported() {
		return false;
	}

	public static boolean isLayoutDeferred() {
		return false;
	}

	/**
	 * Nothing has to be prepared for a component on a current runtime.
	 */
	public static void initComponent(Component c) {
	}

	public static void invalidateTree(Component c) {
		c.invalidate();
	}

	public static void relayout(Component c) {
		c.invalidate();
		Container parent = c.getParent();
		if (parent != null)
			parent.validate();
	}

	public static void refreshComponent(Component c) {
		c.invalidate();
		c.repaint();
	}

	public static void setBackground(Component c, Color color) {
		c.setBackground(color);
	}

	public static void setText(TextComponent t, String text) {
		t.setText(text);
	}

	public static void applyFont(Component c, Font f) {
		c.setFont(f);
	}

	/**
	 * Shows the dialog; for a modal dialog this returns once the dialog is closed.
	 */
	public static void showDialog(Dialog d) {
		d.setVisible(true);
	}

	public static void dismissDialog(Dialog d) {
		d.setVisible(false);
		d.dispose();
	}

	public static void closeDialog(Dialog d) {
		dismissDialog(d);
	}

	public static void showWindow(Window w) {
		w.setVisible(true);
	}

	public static void hideWindow(Window w) {
		w.setVisible(false);
	}

	// ----- Files, export and network -----

	public static boolean canExport() {
		return true;
	}

	public static boolean canWriteFiles() {
		return true;
	}

	public static boolean isFileAccessEnabled() {
		return true;
	}

	public static boolean isFileDialogSupported(Frame f) {
		return !GraphicsEnvironment.isHeadless();
	}

	/**
	 * Request parameters are sent as POST data, not in the URL. isPostEnabled and isPostMode
	 * must give the same answer.
	 */
	private static boolean postsParameters() {
		return true;
	}

	public static boolean isPostEnabled() {
		return postsParameters();
	}

	public static boolean isPostMode() {
		return postsParameters();
	}

	/**
	 * No sandbox: every content type is accepted.
	 */
	public static boolean isRestricted() {
		return false;
	}

	// ----- Miscellaneous -----

	public static boolean isSupported() {
		return true;
	}

	public static boolean isLanguageFixed() {
		return false;
	}

	public static boolean shouldPreloadFonts() {
		return false;
	}

	public static boolean skipsGarbageCollection() {
		return false;
	}

	/**
	 * The debug switch (ReportDocument.DEBUG); off.
	 */
	public static boolean isDebugEnabled() {
		return false;
	}
}
