package com.dranetor.ReportViewer;

class NextPageCommand extends ViewerTaskBase
{
   public NextPageCommand(ViewerActions viewer)
   {
      super(viewer);
   }

   /**
    * Reacts to a change by asking the viewer to refresh.
    */
   public void onChanged()
   {
      context.onRefresh();
   }
}
