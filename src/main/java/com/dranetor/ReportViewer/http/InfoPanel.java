package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.ReportViewerStrings;

import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A parameter panel that can be active or inactive depending on the parameter panel's
 * current valid state.
 */
abstract class InfoPanel extends Panel {

    /** The parent parameter panel */
    protected ParameterPromptDialog dialog;

    /** The container's string lookup resources */
    protected ReportViewerStrings resources;

    /** Our internal parameter observers */
    protected Vector observers = new Vector();

    /** Our internal panel valid state */
    protected boolean valid;

    /** Our internal spacing value */
    protected static final int SPACING = 5;

    /**
     * Our standard constructor.
     *
     * @param resources The container strings
     * @param dialog The parent container
     */
    public InfoPanel(ReportViewerStrings resources, ParameterPromptDialog dialog) {
        // Store our constructor data
        this.resources = resources;
        this.dialog = dialog;
    }

    /**
     * Copies the values entered on the panel into the object it edits (when the dialog is
     * finished).
     */
    public abstract void applyValues();

    /**
     * Computes the panel's valid status.
     */
    public abstract boolean computeValid();

    /**
     * Builds the panel's components.
     */
    public abstract void buildContents();

    /**
     * Moves the keyboard focus into the panel's first input.
     */
    public void focusInput() { }

    /**
     * @return Whether this panel has a help text (which enables the Help button)
     */
    public boolean hasHelp() {
        // Default for panels without help; subclasses that have help override this.
        return false;
    }

    /**
     * Shows the panel's help text.
     */
    public void showHelp() { }

    /**
     * Recomputes the panel's valid status and applies it.
     */
    public void revalidate() {
        // Compute our new status
        boolean active = computeValid();

        // Apply it
        setValid(active);
    }

    /**
     * Moves the panel between valid and invalid.
     *
     * @param nValid Whether the panel is to become valid
     */
    protected void setValid(boolean nValid) {
        // Skip the rest if we're the same
        if (valid == nValid)
            return;

        // Save the new state
        valid = nValid;

        // Cycle through our observers telling them what happened
        Enumeration cycle = ((Vector)observers.clone()).elements();
        // Setting the same state again returns before this point, so observers hear only real
        // transitions. Because valid starts false, an initial setValid(false) notifies no one. The
        // loop walks a clone so observers may add or remove observers during notification.
        while (cycle.hasMoreElements()) {
            // Get the next item
            InfoObserver next = (InfoObserver)cycle.nextElement();

            // Notify it of the state change
            try {
                // Notify fields of the new panel state
                next.validChanged(this, nValid);
            }
            catch (ThreadDeath death) {
                // ThreadDeath is rethrown so a stopped thread still terminates.
                throw death;
            }
            catch (Throwable thr) {
                // Any other failure is only logged, and the remaining observers are still
                // notified.
                System.err.println("Problem notifying info panel observers:");
                thr.printStackTrace();
            }
        }
    }

    /**
     * Adds an active status observer of this panel.
     *
     * @param observer The observer to begin notifying of events
     */
    public void addObserver(InfoObserver observer) {
        // Just add it to our internal vector
        observers.addElement(observer);
    }

    /**
     * Removes an active status observer.
     *
     * @param observer The observer to stop notifying of events
     */
    public void removeObserver(InfoObserver observer) {
        // Likewise, remove it from our internal vector
        observers.removeElement(observer);
    }
}
