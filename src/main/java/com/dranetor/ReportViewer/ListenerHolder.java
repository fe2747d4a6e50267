package com.dranetor.ReportViewer;

/**
 * Marks the object that hosts the page panels' jobs; PagePanel keeps it as its page handler.
 */
interface ListenerHolder
{
}
