package com.dranetor.ReportViewer;

/**
 * <p>Command that calls onSearch() on the viewer actions.
 */
class GoToEndCommand extends ViewerTaskBase
{
    //
    // Operations
    //

    public GoToEndCommand(ViewerActions app)
    {
        super(app);
    }

    public void onChanged()
    {
        // Runs on the command thread when dequeued; delegates entirely to onSearch().
        context.onSearch();
    }
}
