package com.dranetor.ReportViewer.http;

abstract class AbstractParameterPanel extends java.awt.Panel implements PromptValue {
	protected ParameterValue limits;
	protected java.util.Vector observers = new java.util.Vector();

	/**
	 * Is a value within the limits?
	 */
	protected boolean isWithinRange(String timeValue) {
		// Without limits every value is accepted:
		return (limits == null ||
				(timeValue.compareTo(limits.getFromFormatted()) >= 0 &&
				 timeValue.compareTo(limits.getToFormatted()) <= 0));
	}

    /**
	 * Pass on the news that the user has changed the value.
	 */
	protected void notifyValueChanged() {
		// Copy the observers to guard against change events:
		java.util.Vector safeObservers = (java.util.Vector)observers.clone();
		java.util.Enumeration scan = safeObservers.elements();
		// Safely notify the observers:
		ParameterTextObserver observer;
		while (scan.hasMoreElements()) {
			observer = (ParameterTextObserver)scan.nextElement();
			try {
				observer.valueChanged(this);
            } catch (java.lang.ThreadDeath death) {
                throw death;
            } catch (Throwable thr) {
				System.err.println("Problem notifying parameter text observers:"); //$NON-NLS
				thr.printStackTrace();
			}
		}
	}

    /**
	 * Pass on the news that the user has set the value.
	 */
	protected void notifyValueSet() {
		// Ignore illegal value set attempts:
		if (getValue() == null) {
			return;
		}

		// Copy the observers to guard against change events:
		java.util.Vector safeObservers = (java.util.Vector)observers.clone();
		java.util.Enumeration scan = safeObservers.elements();
		// Safely notify the observers:
		ParameterTextObserver observer;
		while (scan.hasMoreElements()) {
			observer = (ParameterTextObserver)scan.nextElement();
			try {
				observer.valueAccepted(this);
            } catch (java.lang.ThreadDeath death) {
                throw death;
            } catch (Throwable thr) {
				System.err.println("Problem notifying parameter text observers:"); //$NON-NLS
				thr.printStackTrace();
			}
		}
	}

    /**
	 * Receive notification of changes to the panel.
	 */
	public void addObserver(ParameterTextObserver observer) {
		observers.addElement(observer);
	}

    /**
	 * Stop receiving notification of changes to the panel.
	 */
	public void removeObserver(ParameterTextObserver observer) {
		observers.removeElement(observer);
	}

    /**
	 * The number of grid rows the widget needs.
	 */
	public int getRowCount() {
		return 1;
	}

	public abstract void focus();
	public abstract void setValue(String value);
	public abstract String getValue();
}
