package com.dranetor.ReportViewer;

/**
 * A job the viewer lists while it runs: it has a label and can be cancelled.
 */
interface CancellableJob {
   /**
    * Implementations supply a display label and stop their work when cancel is called.
    */
   String getLabel ();
   void cancel ();
}
