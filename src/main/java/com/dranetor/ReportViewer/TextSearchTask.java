package com.dranetor.ReportViewer;

class TextSearchTask extends ViewerTaskBase {
   private String text;

   public TextSearchTask(ViewerActions context, String text) {
      super(context);
      this.text = text;
   }

   public void execute() {
      // Each run passes the stored text to the context.
      this.context.onSearchForText(this.text);
   }
}
