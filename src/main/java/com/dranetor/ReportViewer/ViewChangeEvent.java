package com.dranetor.ReportViewer;

/**
 * Event carrying the name of the view that was opened, activated or closed.
 */
public class ViewChangeEvent extends java.util.EventObject {
   protected String viewName;

   public ViewChangeEvent (Object theSource, String theViewName) {
      super (theSource);
      viewName = theViewName;
   }

   /**
    * Returns the name of the view (its tab title).
    */
   public String getViewName () {
      return viewName;
   }
}
