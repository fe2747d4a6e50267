package com.dranetor.Utilities;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;

/**
 * Cursor and frame helpers for components.
 */
public class CursorUtil {

	/**
	 * Frame used as owner when a component is not inside one.
	 */
	private static Frame hiddenFrame;

	private CursorUtil() {
	}

	/**
	 * Sets one of the predefined cursors (a java.awt.Cursor type) on the component.
	 */
	public static void setCursor(Component c, int cursorType) {
		c.setCursor(Cursor.getPredefinedCursor(cursorType));
	}

	/**
	 * Returns the Frame that contains the component, or a hidden frame when there is none,
	 * so that dialogs and print jobs always get an owner.
	 */
	public static Frame findFrame(Component c) {
		while (c != null) {
			if (c instanceof Frame)
				return (Frame) c;
			c = c.getParent();
		}
		synchronized (CursorUtil.class) {
			if (hiddenFrame == null)
				hiddenFrame = new Frame();
			return hiddenFrame;
		}
	}
}
