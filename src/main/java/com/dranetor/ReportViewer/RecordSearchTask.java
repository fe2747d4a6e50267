package com.dranetor.ReportViewer;

/**
 * Task that passes a stored record search text to the viewer actions.
 */
class RecordSearchTask extends ViewerTaskBase {
    private String text;

    public RecordSearchTask(ViewerActions context, String text) {
        super(context);
        this.text = text;
    }

    /**
     * Forwards the text given at construction, unchanged.
     */
    public void execute() {
        context.onSearchForRecord(text);
    }
}
