package com.dranetor.ReportViewer;

/**
 * <p>Command that calls onFind() on the viewer actions.
 */
class GoToEndCommand extends Task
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
        // Runs on the command thread when dequeued; delegates entirely to onFind().
        context.onFind();
    }
}
