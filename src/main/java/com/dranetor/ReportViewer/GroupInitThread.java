package com.dranetor.ReportViewer;

class GroupInitThread extends Thread
{
   private final ReportPanel panel;

   GroupInitThread(ReportPanel panel)
   {
      this.panel = panel;
   }

   /**
    * Reads the panel's groupTree and document at run time. The flag passed is true only while
    * the zoom is positive.
    */
   public void run()
   {
      panel.groupTree.setReportAndUpdate(panel.document,
            panel.pagePanel.getPageNumber() > 0);
   }
}
