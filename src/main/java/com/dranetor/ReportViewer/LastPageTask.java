package com.dranetor.ReportViewer;

/**
 * <p>Command that calls onLastPage() on the viewer actions.
 */
class LastPageTask extends ViewerTaskBase
{
    //
    // Operations
    //

    public LastPageTask(ViewerActions context)
    {
        super(context);
    }

    public void execute()
    {
        // Runs on the command thread when dequeued; delegates entirely to onLastPage().
        context.onLastPage();
    }
}
