package com.dranetor.ReportViewer;

/**
 * Base of the queued viewer commands: each subclass calls one ViewerActions callback on context
 * when the command thread runs it.
 */
abstract class ViewerTaskBase implements ViewerCommand
{
    protected ViewerActions context;

    public ViewerTaskBase(ViewerActions context)
    {
        this.context = context;
    }
}
