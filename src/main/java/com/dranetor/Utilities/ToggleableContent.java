package com.dranetor.Utilities;

/**
 * Node content that is told when its tree node is expanded or collapsed.
 */
public interface ToggleableContent {

	/**
	 * Called after the node that shows this content was expanded or collapsed.
	 */
	void toggled();

}
