package com.dranetor.Utilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * A row of tabs above a page area. Each tab has a name, a key and a page component; the page of
 * the selected tab fills the page area and the others are hidden. Selecting a tab, by a click or
 * by selectTab, tells the LevelListener the tab's index. The panel is its own layout manager.
 */
public class TabPanel extends Panel implements LayoutManager {
	protected TabRenderer renderer;
	protected Vector names = new Vector();
	protected Vector keys = new Vector();
	protected Vector pages = new Vector();
	protected int selectedIndex = -1;
	protected LevelListener levelListener;
	protected Insets margins = new Insets(0, 0, 0, 0);

	public TabPanel(TabRenderer renderer) {
		this.renderer = renderer;
		setLayout(this);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int index = tabAt(e.getX(), e.getY());
				if (index >= 0 && index != selectedIndex)
					selectTab(index);
			}
		});
	}

	/**
	 * Sets the space around the tab row and page area.
	 */
	public void setInsets(int top, int left, int bottom, int right) {
		margins = new Insets(top, left, bottom, right);
		invalidate();
	}

	public Insets insets() {
		return (Insets) margins.clone();
	}

	public void setLevelListener(LevelListener listener) {
		levelListener = listener;
	}

	/**
	 * Adds a tab after the others; its page is hidden until the tab is selected.
	 *
	 * @return the index of the new tab
	 */
	public int addTab(String name, String key, Component page) {
		names.addElement(name);
		keys.addElement(key);
		pages.addElement(page);
		page.setVisible(false);
		add(page);
		repaint();
		return pages.size() - 1;
	}

	/**
	 * Shows the page of the tab at index and tells the LevelListener.
	 */
	public void selectTab(int index) {
		if (index < 0 || index >= pages.size())
			return;
		selectedIndex = index;
		for (int i = 0; i < pages.size(); i++)
			((Component) pages.elementAt(i)).setVisible(i == index);
		validate();
		repaint();
		if (levelListener != null)
			levelListener.setLevel(index);
	}

	/**
	 * The index of the selected tab, or -1 when there is none.
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * The keys of the tabs, in tab order.
	 */
	public Vector getTabKeys() {
		return keys;
	}

	public String getTabKey(int index) {
		return (String) keys.elementAt(index);
	}

	public String getTabName(int index) {
		return (String) names.elementAt(index);
	}

	public void setTabName(int index, String name) {
		names.setElementAt(name, index);
		repaint();
	}

	/**
	 * Removes the tab at index and its page. When tabs remain, one of them is selected: the
	 * selected tab stays selected, else the tab that took the removed one's place (or the last).
	 */
	public void removeTabAt(int index) {
		Component page = (Component) pages.elementAt(index);
		names.removeElementAt(index);
		keys.removeElementAt(index);
		pages.removeElementAt(index);
		remove(page);

		if (pages.size() == 0) {
			selectedIndex = -1;
			repaint();
			return;
		}
		int next = selectedIndex;
		if (index < selectedIndex)
			next = selectedIndex - 1;
		else if (next >= pages.size())
			next = pages.size() - 1;
		selectTab(next);
	}

	/**
	 * Removes the tab whose page is page.
	 */
	public void removeTab(Component page) {
		int index = pages.indexOf(page);
		if (index >= 0)
			removeTabAt(index);
	}

	protected Font getTabFont() {
		Font f = getFont();
		return (f != null) ? f : new Font("Dialog", Font.PLAIN, 12);
	}

	protected int getTabHeight() {
		return renderer.getTabHeight(getFontMetrics(getTabFont()));
	}

	/**
	 * The index of the tab at x, y, or -1.
	 */
	protected int tabAt(int x, int y) {
		FontMetrics fm = getFontMetrics(getTabFont());
		Insets in = insets();
		if (y < in.top || y >= in.top + renderer.getTabHeight(fm))
			return -1;
		int left = in.left;
		for (int i = 0; i < names.size(); i++) {
			int w = renderer.getTabWidth(fm, (String) names.elementAt(i));
			if (x >= left && x < left + w)
				return i;
			left += w;
		}
		return -1;
	}

	public void update(Graphics g) {
		g.setColor(getBackground());
		Insets in = insets();
		g.fillRect(0, 0, getSize().width, in.top + getTabHeight());
		paint(g);
	}

	public void paint(Graphics g) {
		g.setFont(getTabFont());
		FontMetrics fm = g.getFontMetrics();
		Insets in = insets();
		int h = renderer.getTabHeight(fm);
		int left = in.left;
		int selectedX = 0;
		int selectedWidth = 0;
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			int w = renderer.getTabWidth(fm, name);
			g.setColor(getBackground());
			renderer.paintTab(g, fm, name, left, in.top, w, h, i == selectedIndex);
			if (i == selectedIndex) {
				selectedX = left;
				selectedWidth = w;
			}
			left += w;
		}
		renderer.paintBaseline(g, in.left, in.top + h - 1, getSize().width - in.left - in.right,
			selectedX, selectedWidth);
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container target) {
		Dimension d = new Dimension(0, 0);
		for (int i = 0; i < pages.size(); i++) {
			Dimension p = ((Component) pages.elementAt(i)).getPreferredSize();
			d.width = Math.max(d.width, p.width);
			d.height = Math.max(d.height, p.height);
		}
		Insets in = insets();
		d.width += in.left + in.right;
		d.height += in.top + in.bottom + getTabHeight();
		return d;
	}

	public Dimension minimumLayoutSize(Container target) {
		Insets in = insets();
		return new Dimension(in.left + in.right, in.top + in.bottom + getTabHeight());
	}

	/**
	 * Gives every page the area under the tab row.
	 */
	public void layoutContainer(Container target) {
		Insets in = insets();
		int top = in.top + getTabHeight();
		int width = getSize().width - in.left - in.right;
		int height = getSize().height - top - in.bottom;
		for (int i = 0; i < pages.size(); i++)
			((Component) pages.elementAt(i)).setBounds(in.left, top, width, height);
	}
}
