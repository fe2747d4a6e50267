package com.dranetor.Utilities;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Draws text with its own underline and strike-through, optionally turned to run downwards
 * (vertical), in the font and colour of the Graphics it was made for. Used only where
 * Environment.needsTextRenderer is true.
 */
public class TextRenderer {
	protected Graphics graphics;

	/**
	 * The Graphics a begin/end bracket draws on, or null outside one.
	 */
	protected Graphics batch;

	public TextRenderer(Graphics g) {
		this.graphics = g;
	}

	/**
	 * Starts a run of drawChar calls, drawn on one copy of the Graphics.
	 */
	public void begin() {
		end();
		batch = graphics.create();
	}

	/**
	 * Ends the run started by begin.
	 */
	public void end() {
		if (batch != null) {
			batch.dispose();
			batch = null;
		}
	}

	public void drawChar(char c, int x, int y, boolean underline, boolean strike, boolean vertical) {
		drawString(String.valueOf(c), x, y, underline, strike, vertical);
	}

	/**
	 * Draws s with its baseline starting at x, y. Vertical text is turned a quarter clockwise
	 * about that point.
	 */
	public void drawString(String s, int x, int y, boolean underline, boolean strike, boolean vertical) {
		Graphics g = (batch != null) ? batch.create() : graphics.create();
		try {
			if (vertical && g instanceof Graphics2D) {
				((Graphics2D) g).rotate(Math.PI / 2, x, y);
			}
			g.drawString(s, x, y);
			FontMetrics fm = g.getFontMetrics();
			int w = fm.stringWidth(s);
			if (underline)
				g.drawLine(x, y + 1, x + w - 1, y + 1);
			if (strike) {
				int sy = fm.getAscent() / 3;
				g.drawLine(x, y - sy, x + w - 1, y - sy);
			}
		}
		finally {
			g.dispose();
		}
	}

	/**
	 * The advance of s in the current font; vertical text advances by the same amount downwards.
	 */
	public int stringWidth(String s, boolean vertical) {
		return graphics.getFontMetrics().stringWidth(s);
	}
}
