package com.dranetor.Utilities;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * A tree label with an icon before its text.
 */
public class IconTreeLabel extends TreeLabel {
	protected Image icon;
	protected ImageObserver observer;

	/**
	 * Space between the icon and the text.
	 */
	protected static final int ICON_GAP = 3;

	/**
	 * @param owner     the component (applet) the tree belongs to; it observes the icon when no
	 *                  observer is given
	 * @param model     the tree's model, or null
	 * @param icon      the icon, or null
	 * @param text      the text shown
	 * @param fontStyle a java.awt.Font style
	 * @param observer  the observer of the icon
	 */
	public IconTreeLabel(Component owner, TreeModel model, Image icon, String text, int fontStyle,
			ImageObserver observer) {
		super(model, text, fontStyle);
		this.icon = icon;
		this.observer = (observer != null) ? observer : owner;
	}

	protected int iconWidth() {
		return (icon == null) ? 0 : Math.max(icon.getWidth(observer), 0);
	}

	protected int iconHeight() {
		return (icon == null) ? 0 : Math.max(icon.getHeight(observer), 0);
	}

	protected FontMetrics measure(Graphics g) {
		FontMetrics fm = super.measure(g);
		if (icon != null) {
			width += iconWidth() + ICON_GAP;
			height = Math.max(height, iconHeight());
		}
		return fm;
	}

	/**
	 * The text's baseline with the text centred beside the icon.
	 */
	public int getBaseline(Graphics g) {
		FontMetrics fm = measure(g);
		return (height - (fm.getHeight() + 2)) / 2 + 1 + fm.getAscent();
	}

	public void drawContent(Graphics g, int xorig, int yorig, int clipUpper, int clipLower) {
		FontMetrics fm = measure(g);
		if (yorig > clipLower || yorig + height < clipUpper)
			return;
		int x = xorig;
		if (icon != null) {
			g.drawImage(icon, x, yorig + (height - iconHeight()) / 2, observer);
			x += iconWidth() + ICON_GAP;
		}
		drawText(g, fm, x, yorig + (height - (fm.getHeight() + 2)) / 2);
	}
}
