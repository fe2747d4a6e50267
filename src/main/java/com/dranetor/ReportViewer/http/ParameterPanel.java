package com.dranetor.ReportViewer.http;

import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class defines additional properties implemented by parameter 
 * panels, including support for observers of changes to parameter values.
 */
abstract class ParameterPanel
	extends Panel
	implements ParameterHolder
{
	
	// Instance Data.
	
	// The list of parameter value observers.
	protected Vector observers = new Vector();

	// Whether the panel currently holds a usable value.
	protected boolean valid;


	// Public Methods.
	
    /**
     * Move the keyboard focus into the panel.
     */
	public abstract void focus();
	
    
    /**
     * Set the contents of the prompt.
     */
    public abstract void setValue(ParameterValue newValue);


    /**
     * Is the parameter value set?
     */
    public abstract boolean isComplete();


    /**
	 * Add a suggested value for the prompt.
	 */
	public abstract void addPickValue(ParameterValue newValue);
	
	
	/**
	 * Return the current (0-based) n'th itemized value.
	 */
	public abstract ParameterValue getValue(int index);

    
	/**
	 * Return the number of values in the panel.
	 */
	public abstract int getValueCount();
	
	
    /**
     * Update the valid state from whether the value is set.
     */
    protected void updateValid() {
    	setValid(isComplete());
    }
    
    
	/**
	 * If warranted, notify the observers that the valid state has changed.
	 */
	protected void setValid(boolean newValid) {
		// Observers are notified only on a real change, so repeated calls with the same state send
		// nothing.
		if (valid == newValid)
			return;
		valid = newValid;
		
		// The loop runs over a copy, so an observer can add or remove observers during
		// notification without disturbing it.
		Enumeration list = ((Vector)observers.clone()).elements();
		
		while (list.hasMoreElements()) {
			ParameterObserver observer = (ParameterObserver)list.nextElement();
			
			try {
				observer.validChanged(this, newValid);
			} catch (ThreadDeath blast) {
				// ThreadDeath is passed on so a stopped thread still stops. Any other failure is
				// logged, and the remaining observers are still notified.
				throw blast;   // Rethrow a ThreadDeath exception.
			} catch (Throwable problem) {
				System.err.println
					("Problem notifying parameter value observers:");
				problem.printStackTrace();
			}
		}
	}
	
	
	/**
	 * If the value is set, notify the observers that a value was entered.
	 */
	protected void notifyValueEntered() {
		// No value-changed notice is sent while the value is unset.
		if (!isComplete())
			return;
			
		Enumeration list = ((Vector)observers.clone()).elements();
		
		while (list.hasMoreElements()) {
			ParameterObserver observer = (ParameterObserver)list.nextElement();
			
			try {
				observer.valueEntered(this);
			} catch (ThreadDeath blast) {
				throw blast;   // Rethrow a ThreadDeath exception.
			} catch (Throwable problem) {
				System.err.println
					("Problem notifying parameter value observers:");
				problem.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Add a new observer of this parameter.
	 */
	public void addObserver(ParameterObserver newObserver) {
		observers.addElement(newObserver);
	}
	
	
	/**
	 * Remove an existing observer of this parameter.
	 */
	public void removeObserver(ParameterObserver oldObserver) {
		observers.removeElement(oldObserver);
	}

	
}
