package com.dranetor.ReportViewer;

/**
 * Receives activity, progress and completion notifications.
 */
interface Callback {
   void setActive(boolean active);

   void setProgress(int progress);

   void onComplete();
}
