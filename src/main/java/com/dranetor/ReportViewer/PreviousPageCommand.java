package com.dranetor.ReportViewer;

class PreviousPageCommand extends ViewerTaskBase
{
   public PreviousPageCommand(ViewerActions viewer)
   {
      super(viewer);
   }

   /**
    * Reacts to a change by asking the viewer to show its version information.
    */
   public void onChanged()
   {
      context.onInit();
   }

}
