package com.dranetor.ReportViewer.http;

/**
 * Hears from a value entry widget when its text is edited and when the value is entered.
 */
interface ParameterTextObserver {

	/**
	 * The user edited the value.
	 */
	void valueChanged(PromptValue source);

	/**
	 * The user entered (committed) a valid value.
	 */
	void valueAccepted(PromptValue source);
}
