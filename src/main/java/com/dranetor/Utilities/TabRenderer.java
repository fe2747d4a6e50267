package com.dranetor.Utilities;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Measures and draws the tabs of a TabPanel: each tab is a box with its name, the selected one
 * raised and joined to the page below it.
 */
public class TabRenderer {
	/**
	 * Horizontal space between the name and the tab's edges.
	 */
	protected static final int TEXT_MARGIN = 8;

	/**
	 * Vertical space between the name and the tab's edges.
	 */
	protected static final int TEXT_PADDING = 3;

	/**
	 * How much higher the selected tab is drawn than the others.
	 */
	protected static final int RAISE = 2;

	public TabRenderer() {
	}

	/**
	 * The height of the tab row.
	 */
	public int getTabHeight(FontMetrics fm) {
		return fm.getHeight() + 2 * TEXT_PADDING + RAISE;
	}

	/**
	 * The width of the tab showing name.
	 */
	public int getTabWidth(FontMetrics fm, String name) {
		return fm.stringWidth(name) + 2 * TEXT_MARGIN;
	}

	/**
	 * Draws one tab into the box x, y, w, h of the tab row.
	 */
	public void paintTab(Graphics g, FontMetrics fm, String name, int x, int y, int w, int h,
			boolean selected) {
		Color background = g.getColor();
		int top = selected ? y : y + RAISE;
		int bottom = y + h - 1;
		if (selected)
			g.fillRect(x + 1, top + 1, w - 2, bottom - top);
		g.setColor(Color.white);
		g.drawLine(x, bottom, x, top + 2);
		g.drawLine(x, top + 2, x + 2, top);
		g.drawLine(x + 2, top, x + w - 3, top);
		g.setColor(Color.gray);
		g.drawLine(x + w - 2, top + 1, x + w - 2, bottom);
		g.setColor(Color.darkGray);
		g.drawLine(x + w - 1, top + 2, x + w - 1, bottom);
		g.setColor(Color.black);
		int textY = top + TEXT_PADDING + fm.getAscent();
		g.drawString(name, x + TEXT_MARGIN, textY);
		g.setColor(background);
	}

	/**
	 * Draws the line under the tab row from x to x + w, leaving out the selected tab's part
	 * (selectedX, selectedWidth; a width of 0 for none).
	 */
	public void paintBaseline(Graphics g, int x, int y, int w, int selectedX, int selectedWidth) {
		Color old = g.getColor();
		g.setColor(Color.white);
		if (selectedWidth > 0) {
			g.drawLine(x, y, selectedX, y);
			g.drawLine(selectedX + selectedWidth - 1, y, x + w - 1, y);
		}
		else {
			g.drawLine(x, y, x + w - 1, y);
		}
		g.setColor(old);
	}
}
