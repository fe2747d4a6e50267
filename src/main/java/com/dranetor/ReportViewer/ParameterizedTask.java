package com.dranetor.ReportViewer;

/**
 * Passes its fixed list of parameter names to the context on every change.
 */
class ParameterizedTask extends ViewerTaskBase
{
    private String[] names;

    public ParameterizedTask(ViewerActions actions, String[] names)
    {
        super(actions);
        this.names = names;
    }

    public void onChanged()
    {
        this.context.onParams(this.names);
    }
}
