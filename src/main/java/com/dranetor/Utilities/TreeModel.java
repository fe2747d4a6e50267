package com.dranetor.Utilities;

import java.util.Vector;

/**
 * Holds the selected content of a tree and tells the SelectionListeners about the tree's events:
 * itemSelected when a label is clicked and so becomes the selection, itemToggled when the node
 * of a label is expanded or collapsed.
 */
public class TreeModel {
	protected NodeContent selected;
	protected Vector listeners = new Vector();

	public TreeModel() {
	}

	public NodeContent getSelectedContent() {
		return selected;
	}

	public void addSelectionListener(SelectionListener l) {
		if (!listeners.contains(l))
			listeners.addElement(l);
	}

	/**
	 * Makes nc the selected content and notifies the listeners with itemSelected.
	 */
	public void select(NodeContent nc) {
		selected = nc;
		for (int i = 0; i < listeners.size(); i++)
			((SelectionListener) listeners.elementAt(i)).itemSelected(nc);
	}

	/**
	 * Notifies the listeners with itemToggled that the node showing nc was expanded or
	 * collapsed.
	 */
	public void toggled(NodeContent nc) {
		for (int i = 0; i < listeners.size(); i++)
			((SelectionListener) listeners.elementAt(i)).itemToggled(nc);
	}
}
