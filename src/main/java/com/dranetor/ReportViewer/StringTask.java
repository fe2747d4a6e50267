package com.dranetor.ReportViewer;

/**
 * Task that passes a stored string to the viewer actions.
 */
class StringTask extends ViewerTaskBase {
    private String text;

    public StringTask(ViewerActions vtc, String text) {
        super(vtc);
        this.text = text;
    }

    /**
     * Forwards the text given at construction, unchanged.
     */
    public void onChanged() {
        context.onText(text);
    }
}
