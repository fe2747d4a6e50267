package com.dranetor.ReportViewer.http;

/**
 * A control that holds the values entered for one prompted parameter.
 */
interface ParameterHolder {

	/**
	 * Add an observer of the control's state and value.
	 */
	void addObserver(ParameterObserver newObserver);

	/**
	 * Offer a suggested value.
	 */
	void addPickValue(ParameterValue value);

	/**
	 * Set (or, for a list, add) a value.
	 */
	void setValue(ParameterValue value);

	/**
	 * Return the (0-based) n'th value.
	 */
	ParameterValue getValue(int index);

	/**
	 * Return the number of values held.
	 */
	int getValueCount();

	/**
	 * Does the control hold a usable value?
	 */
	boolean isComplete();

	/**
	 * Move the keyboard focus into the control.
	 */
	void focus();
}
