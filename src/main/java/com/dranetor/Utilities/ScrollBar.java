package com.dranetor.Utilities;

import java.awt.Scrollbar;

/**
 * The scroll bar of the scrollable panels.
 */
public class ScrollBar extends Scrollbar {

	/**
	 * @param orientation 0 for a horizontal bar, 1 for a vertical bar
	 */
	public ScrollBar(int orientation) {
		super(orientation);
	}
}
