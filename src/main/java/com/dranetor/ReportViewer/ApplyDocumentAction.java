package com.dranetor.ReportViewer;

/**
 * Task that passes its document and forTrunk flag to onDocumentChanged when it runs.
 */
class ApplyDocumentAction extends ViewerTaskBase
{

    public ApplyDocumentAction(ViewerActions context, ReportDocument reportDocument, boolean isForTrunk)
    {
        super(context);
        document = reportDocument;
        forTrunk = isForTrunk;
    }

    public void execute()
    {
        context.onDocumentChanged(document, forTrunk);
    }

    private ReportDocument document;
    private boolean forTrunk;
}
