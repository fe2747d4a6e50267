package com.dranetor.ReportViewer;

class AboutTask extends ViewerTaskBase
{
   public AboutTask(ViewerActions context)
   {
      super(context);
   }

   /**
    * Asks the viewer to show its version information.
    */
   public void execute()
   {
      context.onAbout();
   }

}
