package com.dranetor.ReportViewer;

/**
 * <p>Command that calls onNew() on the viewer actions.
 */
class GoToStartCommand extends ViewerTaskBase
{
    //
    // Operations
    //

    public GoToStartCommand(ViewerActions app)
    {
        super(app);
    }

    public void onChanged()
    {
        // Runs on the command thread when dequeued; delegates entirely to onNew().
        context.onNew();
    }
}
