package com.dranetor.ReportViewer;

class NamedAction extends ViewerTaskBase {
   private String name;

   public NamedAction(ViewerActions actions, String name) {
      super(actions);
      this.name = name;
   }

   public void onChanged() {
      // Each change passes the stored name to the context.
      this.context.onChar(this.name);
   }
}
