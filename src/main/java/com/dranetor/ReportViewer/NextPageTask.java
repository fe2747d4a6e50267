package com.dranetor.ReportViewer;

/**
 * <p>Command that calls onNextPage() on the viewer actions.
 */
class NextPageTask extends ViewerTaskBase
{
    //
    // Operations
    //

    public NextPageTask(ViewerActions context)
    {
        super(context);
    }

    public void execute()
    {
        // Runs on the command thread when dequeued; delegates entirely to onNextPage().
        context.onNextPage();
    }
}
