package com.dranetor.ReportViewer;

/**
 * Implemented by objects that can be told to refresh themselves.
 */
interface Refreshable2 {
   void refresh();
}
