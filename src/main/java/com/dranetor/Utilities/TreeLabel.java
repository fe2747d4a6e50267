package com.dranetor.Utilities;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;

/**
 * Node content showing one line of text. A click on the text selects it in the tree's model;
 * expanding or collapsing its node is reported to the model as well.
 */
public class TreeLabel extends NodeContent implements ToggleableContent {
	/**
	 * The model that is told about clicks and toggles; null for a label that only shows text.
	 */
	protected TreeModel model;
	protected String text;
	protected int fontStyle;
	protected Color color = Color.black;

	/**
	 * Size of the label as last measured, used for hit tests.
	 */
	protected int width;
	protected int height;

	/**
	 * Space between the text and the edge of the selection box.
	 */
	protected static final int MARGIN = 2;

	/**
	 * @param model     the tree's model, or null
	 * @param text      the text shown
	 * @param fontStyle a java.awt.Font style: Font.PLAIN, Font.BOLD, Font.ITALIC
	 */
	public TreeLabel(TreeModel model, String text, int fontStyle) {
		this.model = model;
		this.text = text;
		this.fontStyle = fontStyle;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	protected Font getLabelFont(Graphics g) {
		Font f = g.getFont();
		if (f.getStyle() == fontStyle)
			return f;
		return new Font(f.getName(), fontStyle, f.getSize());
	}

	/**
	 * Measures the text with the font of g; returns its metrics.
	 */
	protected FontMetrics measure(Graphics g) {
		FontMetrics fm = g.getFontMetrics(getLabelFont(g));
		width = fm.stringWidth(text) + 2 * MARGIN;
		height = fm.getHeight() + 2;
		return fm;
	}

	public int getContentHeight(Graphics g) {
		measure(g);
		return height;
	}

	public int getBaseline(Graphics g) {
		return measure(g).getAscent() + 1;
	}

	protected boolean isSelected() {
		return model != null && model.getSelectedContent() == this;
	}

	public void drawContent(Graphics g, int xorig, int yorig, int clipUpper, int clipLower) {
		FontMetrics fm = measure(g);
		if (yorig > clipLower || yorig + height < clipUpper)
			return;
		drawText(g, fm, xorig, yorig);
	}

	/**
	 * Draws the text, on the selection colour when this label is selected, with its box at x, y.
	 */
	protected void drawText(Graphics g, FontMetrics fm, int x, int y) {
		Font oldFont = g.getFont();
		Color oldColor = g.getColor();
		g.setFont(fm.getFont());
		if (isSelected()) {
			g.setColor(SystemColor.textHighlight);
			g.fillRect(x, y, fm.stringWidth(text) + 2 * MARGIN, fm.getHeight() + 2);
			g.setColor(SystemColor.textHighlightText);
		}
		else {
			g.setColor(color);
		}
		g.drawString(text, x + MARGIN, y + 1 + fm.getAscent());
		g.setFont(oldFont);
		g.setColor(oldColor);
	}

	/**
	 * x is relative to the right edge of the node's toggle box, y to the middle of its row.
	 */
	public boolean containsPoint(int x, int y) {
		return x >= 0 && x <= width + 2 * MARGIN && y >= -(height + 1) / 2 && y <= (height + 1) / 2;
	}

	/**
	 * A single click on the label selects it.
	 */
	public boolean handleMouse(Event evt, int x, int y) {
		if (model != null && evt.id == Event.MOUSE_DOWN && evt.clickCount < 2 && containsPoint(x, y)) {
			model.select(this);
			return true;
		}
		return false;
	}

	public void toggled() {
		if (model != null)
			model.toggled(this);
	}
}
