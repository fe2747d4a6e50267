package com.dranetor.ReportViewer.http;

import java.util.Enumeration;

/**
 * A collection of items sent back to the server with every request.
 */
public abstract class CookieHolder {

    /**
     * Return an enumeration of the items.
     */
    public abstract Enumeration elements();
}
