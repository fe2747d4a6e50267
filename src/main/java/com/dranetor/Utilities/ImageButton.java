package com.dranetor.Utilities;

import java.applet.Applet;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A toolbar button showing one tile of an image strip, chosen by the button's state, and an
 * optional label after it. A click sends an ActionEvent to the action listeners (under the
 * original AWT event model, an ACTION_EVENT to the parent). A toggle button stays pressed while
 * it is toggled.
 */
public class ImageButton extends Canvas {
	/**
	 * Tile indexes within the image strip, one per state.
	 */
	protected static final int TILE_NORMAL = 0;
	protected static final int TILE_HOVER = 1;
	protected static final int TILE_PRESSED = 2;
	protected static final int TILE_DISABLED = 3;
	protected static final int TILE_TOGGLED = 4;
	protected static final int TILE_TOGGLED_HOVER = 5;

	protected TiledImage tiles;
	protected String label;
	protected Font labelFont;
	protected boolean toggled;
	protected boolean hover;
	protected boolean pressed;
	protected ActionListener actionListener;

	/**
	 * @param applet    the applet the image is loaded for
	 * @param label     text drawn after the image; "" for none
	 * @param fontSize  point size of the label
	 * @param tileCount number of state tiles in the image strip
	 * @param imagePath class-path name of the image strip
	 */
	public ImageButton(Applet applet, String label, int fontSize, int tileCount, String imagePath) {
		this.label = label;
		this.labelFont = new Font("Dialog", Font.PLAIN, fontSize);
		this.tiles = new TiledImage(applet, imagePath, tileCount);
		addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				hover = true;
				repaint();
			}

			public void mouseExited(MouseEvent e) {
				hover = false;
				pressed = false;
				repaint();
			}

			public void mousePressed(MouseEvent e) {
				if (isEnabled()) {
					pressed = true;
					repaint();
				}
			}

			public void mouseReleased(MouseEvent e) {
				boolean click = pressed && contains(e.getX(), e.getY());
				pressed = false;
				repaint();
				if (click && isEnabled())
					fireAction();
			}
		});
	}

	public synchronized void addActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	protected void fireAction() {
		if (Environment.isLegacyAwt()) {
			Component parent = getParent();
			if (parent != null)
				parent.deliverEvent(new Event(this, Event.ACTION_EVENT, label));
			return;
		}
		ActionListener l = actionListener;
		if (l != null)
			l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, label));
	}

	public void setToggled(boolean toggled) {
		if (this.toggled != toggled) {
			this.toggled = toggled;
			repaint();
		}
	}

	public void enable() {
		super.enable();
		repaint();
	}

	public void disable() {
		super.disable();
		hover = false;
		pressed = false;
		repaint();
	}

	protected int currentTile() {
		if (!isEnabled())
			return TILE_DISABLED;
		if (pressed)
			return TILE_PRESSED;
		if (toggled)
			return hover ? TILE_TOGGLED_HOVER : TILE_TOGGLED;
		return hover ? TILE_HOVER : TILE_NORMAL;
	}

	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		int w = getSize().width;
		int h = getSize().height;
		g.setColor(getBackground());
		g.fillRect(0, 0, w, h);

		// raised while the mouse is over it, lowered while pressed or toggled
		boolean down = pressed || toggled;
		if (isEnabled() && (down || hover)) {
			g.draw3DRect(0, 0, w - 1, h - 1, !down);
		}
		int shift = down ? 1 : 0;

		int imageWidth = 0;
		int tile = currentTile();
		if (tile >= tiles.tileCount)
			tile = TILE_NORMAL;
		if (tiles.getImage() != null) {
			Image img = tiles.getTile(tile);
			imageWidth = tiles.getWidth();
			int labelWidth = 0;
			if (label.length() > 0)
				labelWidth = getFontMetrics(labelFont).stringWidth(label) + 3;
			int x = (w - imageWidth - labelWidth) / 2 + shift;
			int y = (h - tiles.getHeight()) / 2 + shift;
			g.drawImage(img, x, y, this);
			imageWidth += x;
		}
		if (label.length() > 0) {
			g.setFont(labelFont);
			FontMetrics fm = g.getFontMetrics();
			g.setColor(isEnabled() ? Color.black : Color.gray);
			int x = (imageWidth > 0) ? imageWidth + 3 : (w - fm.stringWidth(label)) / 2 + shift;
			g.drawString(label, x, (h - fm.getHeight()) / 2 + fm.getAscent() + shift);
		}
	}
}
