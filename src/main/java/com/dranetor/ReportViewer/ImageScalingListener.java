package com.dranetor.ReportViewer;

/**
 * ScalableBitmapImage adds itself here before a scaling thread starts and removes itself when the
 * thread ends.
 */
interface ImageScalingListener {
   void addImageListener(Labelled item);

   void removeImageListener(Labelled item);
}
