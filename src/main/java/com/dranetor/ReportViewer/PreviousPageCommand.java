package com.dranetor.ReportViewer;

class PreviousPageCommand extends ViewerTaskBase
{
   public PreviousPageCommand(ViewerActions viewer)
   {
      super(viewer);
   }

   /**
    * Reacts to a change by asking the viewer for the previous page.
    */
   public void onChanged()
   {
      viewer.previousPage();
   }

}
