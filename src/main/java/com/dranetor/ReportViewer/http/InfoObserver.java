package com.dranetor.ReportViewer.http;

/**
 * Hears when a dialog page becomes valid or invalid.
 */
interface InfoObserver {

    /**
     * @param source The page whose state changed
     * @param valid Whether the page now holds acceptable values
     */
    void validChanged(InfoPanel source, boolean valid);
}
