/*
 * Lays out a scrollable content panel with optional horizontal and vertical scroll bars, acting as
 * its own layout manager. The constructor hands both bars (null when disabled) to the content
 * through setScrollBars. On non-legacy AWT, listener objects repaint the content whenever a bar
 * moves and switch the cursor. On legacy AWT, handleEvent does that work. Under manual scrolling
 * it computes, clamps and sets each new bar value itself, and shares the stepped and savedValue
 * fields between step events and the absolute event that follows them.
 */
package com.dranetor.Utilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * ScrollingPanel wraps a ScrollablePanel with optional horizontal and
 * vertical scroll bars.
 */

public class ScrollingPanel
	extends Panel
	implements LayoutManager {
	protected ScrollablePanel content;
	protected Scrollbar southBar;
	protected Scrollbar eastBar;
	/**
	 * Set by a line or page step and cleared by the next SCROLL_ABSOLUTE event, which restores
	 * savedValue.
	 */
	boolean stepped = false;
	int savedValue = 0;

	public ScrollingPanel(
		ScrollablePanel content,
		boolean horizScroll,
		boolean vertScroll) {
		this.content = content;

		// The component names passed to add are ignored, because addLayoutComponent does nothing;
		// layoutContainer places children by field instead.
		setLayout(this);
		add("Center", content);

		southBar = null;
		if (horizScroll) {
			southBar = new Scrollbar(Scrollbar.HORIZONTAL);
			add("South", southBar);
		}

		eastBar = null;
		if (vertScroll) {
			eastBar = new Scrollbar(Scrollbar.VERTICAL);
			add("East", eastBar);
		}

		content.setScrollBars(southBar, eastBar);
		if (!Environment.isLegacyAwt())
			new ScrollListeners();
	}

	// Paint directly without erasing the background first, to avoid flickering.
	public void update(Graphics g) {
		paint(g);
	}

	public boolean handleEvent(Event evt) {
		if (Environment.usesManualScrolling()) {
			Scrollbar sb = null;
			if (evt.target == southBar)
				sb = southBar;
			else if (evt.target == eastBar)
				sb = eastBar;

			if (sb == null)
				return false;
			int value = sb.getValue();
			boolean doRepaint = true;

			switch (evt.id) {
				case Event.SCROLL_LINE_UP :
					// A line step moves by one less than the unit increment, so an increment of 5
					// shifts the value by 4.
					value -= sb.getUnitIncrement() - 1;
					break;
				case Event.SCROLL_LINE_DOWN :
					value += sb.getUnitIncrement() - 1;
					break;
				case Event.SCROLL_PAGE_UP :
					// A page step moves by the block increment minus 10; a block increment of 10
					// or less leaves the value unchanged.
					if (sb.getBlockIncrement() > 10)
						value -= sb.getBlockIncrement() - 10;
					break;
				case Event.SCROLL_PAGE_DOWN :
					if (sb.getBlockIncrement() > 10)
						value += sb.getBlockIncrement() - 10;
					break;
				case Event.SCROLL_ABSOLUTE :
					// after a step, restore the saved value without repainting
					if (stepped) {
						value = savedValue;
						savedValue = 0;
						stepped = false;
						doRepaint = false;
					}
					break;
				default :
					return false;
			}

			// Clamps to the bar's range before setValue; a value of -3 with minimum 0 becomes 0.
			if (value < sb.getMinimum())
				value = sb.getMinimum();
			else if (value > sb.getMaximum())
				value = sb.getMaximum();
			sb.setValue(value);

			// Remembers the stepped value so the following absolute event resets the bar to it
			// without a second repaint.
			if (evt.id != Event.SCROLL_ABSOLUTE) {
				stepped = true;
				savedValue = value;
			}
			if (doRepaint)
				content.repaint();
		} else {
			// Events from other components return false so the default handling in the Panel can
			// take them.
			if (evt.target != southBar && evt.target != eastBar)
				return false;
			switch (evt.id) {
				case Event.SCROLL_LINE_UP :
				case Event.SCROLL_LINE_DOWN :
				case Event.SCROLL_PAGE_UP :
				case Event.SCROLL_PAGE_DOWN :
				case Event.SCROLL_ABSOLUTE :
					if (Environment.needsScrollbarRefresh()) { // re-apply the current value
						Scrollbar sb = null;
						if (evt.target == southBar)
							sb = southBar;
						else if (evt.target == eastBar)
							sb = eastBar;
						if (sb != null)
							sb.setValue(sb.getValue());
					}
					break;
				default :
					return false;
			}
			content.repaint();
		}
		return true;
	}

	// Outside the content area, restore the default cursor.
	public boolean mouseMove(Event evt, int x, int y) {
		// Inside the content, legacy AWT defers to the superclass; otherwise false is returned and
		// the motion listener sets the cursor.
		if (!(content.bounds().inside(x, y))) {
			CursorUtil.setCursor(this, Cursor.DEFAULT_CURSOR);
			return true;
		}
		return Environment.isLegacyAwt() && super.mouseMove(evt, x, y);
	}
	public void addLayoutComponent(String name, Component comp) {
	};
	public void removeLayoutComponent(Component comp) {
	};

	public Dimension preferredLayoutSize(Container target) {
		// Adds each present bar's thickness to the content's preferred size: a 200x100 content
		// with 16-pixel bars gives 216x116.
		Dimension contentSize = content.preferredSize();
		if (southBar != null)
			contentSize.height += southBar.preferredSize().height;
		if (eastBar != null)
			contentSize.width += eastBar.preferredSize().width;
		return contentSize;
	}

	public Dimension minimumLayoutSize(Container target) {
		return preferredLayoutSize(target);
	}

	public void layoutContainer(Container target) {
		int top = insets().top;
		int left = insets().left;

		int bottom = size().height - insets().bottom;
		int right = size().width - insets().right;

		// A bar that is hidden reserves no space and is not reshaped, so the content fills that
		// edge.
		int southHeight = 0;
		if (southBar != null)
		if (southBar.isVisible()) {
			southHeight = southBar.preferredSize().height;
			bottom -= southHeight;
		}

		int eastWidth = 0;
		if (eastBar != null)
		if (eastBar.isVisible()) {
			eastWidth = eastBar.preferredSize().width;
			right -= eastWidth;
		}

		content.reshape(left, top, right - left, bottom - top);

		if (southHeight > 0)
			southBar.reshape(left, bottom, right - left, southHeight);
		if (eastWidth > 0)
			eastBar.reshape(right, top, eastWidth, bottom - top);
	}
	class ScrollListeners {
		public ScrollListeners() {

			addMouseMotionListener(new MouseMotionAdapter() {
				// Always redirect cursor appearance to the control area
				public void mouseMoved(MouseEvent me) {
					// Text cursor over the content, default cursor over the bars and insets.
					boolean contains = content.bounds().inside(me.getX(), me.getY());
					CursorUtil.setCursor(
						ScrollingPanel.this,
						contains ? Cursor.TEXT_CURSOR : Cursor.DEFAULT_CURSOR);
				}
			});

			// One listener is shared by both bars, since either movement only needs a content
			// repaint.
			AdjustmentListener adl = new AdjustmentListener() {
				public void adjustmentValueChanged(AdjustmentEvent e) {
					content.repaint();
				}
			};

			if (southBar != null)
				southBar.addAdjustmentListener(adl);
			if (eastBar != null)
				eastBar.addAdjustmentListener(adl);
		}
	}

}
