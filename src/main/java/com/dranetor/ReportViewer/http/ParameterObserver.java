package com.dranetor.ReportViewer.http;

/**
 * Hears from a parameter control when its state changes and when a value is entered.
 */
interface ParameterObserver {

	/**
	 * The control's validity (whether it holds a usable value) changed.
	 */
	void validChanged(ParameterHolder field, boolean valid);

	/**
	 * The user committed the control's value (for example with Enter).
	 */
	void valueEntered(ParameterHolder field);
}
