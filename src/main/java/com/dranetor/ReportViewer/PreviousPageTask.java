/*
 * Wraps a ViewerActions context as a command whose execute forwards to it without state.
 */
package com.dranetor.ReportViewer;

/**
 * Runs onPreviousPage on the context.
 */
class PreviousPageTask extends ViewerTaskBase
{
    public PreviousPageTask(ViewerActions context)
    {
        super(context);
    }

    public void execute()
    {
        context.onPreviousPage();
    }
}
