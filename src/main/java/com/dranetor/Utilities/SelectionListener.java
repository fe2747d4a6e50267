package com.dranetor.Utilities;

/**
 * SelectionListener receives notice when a node is selected or deselected.
 */

public interface SelectionListener {
	/**
	 * Both callbacks receive the node whose selection state changed.
	 */
	public void itemSelected(NodeContent source);
	public void itemDeselected(NodeContent source);
}
