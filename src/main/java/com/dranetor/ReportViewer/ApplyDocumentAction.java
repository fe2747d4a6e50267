package com.dranetor.ReportViewer;

/**
 * Task that passes its document and force flag to onDocumentChanged when it fires.
 */
class ApplyDocumentAction extends ViewerTaskBase
{

    public ApplyDocumentAction(ViewerActions ui, ReportDocument reportdocument1, boolean flag)
    {
        super(ui);
        target = reportdocument1;
        force = flag;
    }

    public void onChanged()
    {
        context.onDocumentChanged(target, force);
    }

    private ReportDocument target;
    private boolean force;
}
