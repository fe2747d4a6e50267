package com.dranetor.ReportViewer;

/**
 * Something that has a label and can be refreshed.
 */
interface Labelled {
   /**
    * Implementations supply a display label and redraw themselves when refresh is called.
    */
   String getLabel ();
   void refresh ();
}
