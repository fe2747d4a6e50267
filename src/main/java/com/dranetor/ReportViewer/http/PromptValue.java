package com.dranetor.ReportViewer.http;

/**
 * A widget that edits one parameter value as text.
 */
interface PromptValue {

	/**
	 * Receive notification of changes to the value.
	 */
	void addObserver(ParameterTextObserver observer);

	/**
	 * Move the keyboard focus into the widget.
	 */
	void focus();

	/**
	 * The number of grid rows the widget needs (1 or 2).
	 */
	int getRowCount();

	/**
	 * The current value, or null if it is not valid.
	 */
	String getValue();

	/**
	 * Show a value.
	 */
	void setValue(String value);
}
