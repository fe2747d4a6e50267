package com.dranetor.Utilities;

/**
 * SelectionListener receives notice when a label is selected or its node is expanded or collapsed.
 */

public interface SelectionListener {
	/**
	 * Both callbacks receive the node content that was selected or toggled.
	 */
	public void itemSelected(NodeContent source);
	public void itemToggled(NodeContent source);
}
