package com.dranetor.ReportViewer;

class ReloadReportTask extends ViewerTaskBase
{
   public ReloadReportTask(ViewerActions context)
   {
      super(context);
   }

   /**
    * Asks the viewer to reload the report.
    */
   public void execute()
   {
      context.onReloadReport();
   }
}
