/*
 * Declares paired calls that add and remove a cancellable job.
 */
package com.dranetor.ReportViewer;

interface ImageScalingListener {
   void addImageListener(CancellableJob item);

   void removeImageListener(CancellableJob item);
}
