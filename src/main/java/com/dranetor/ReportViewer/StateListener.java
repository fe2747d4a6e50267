/*
 * Declares an interface with two callbacks, onStart and onStop, taking no arguments.
 */
package com.dranetor.ReportViewer;

interface StateListener
{
    public void onStart();

    public void onStop();
}
