package com.dranetor.ReportViewer;

class StopCommand extends ViewerTaskBase
{

    public StopCommand(ViewerActions actions)
    {
        super(actions);
    }

    /**
     * Each signalled change calls context.onPrint and does nothing else.
     */
    public void onChanged()
    {
        context.onPrint();
    }
}
