/*
 * Loads a bitmap from a report record into the scalable image base, putting the decoded image and
 * its size into the inherited source fields before the superclass finishes loading.
 */
package com.dranetor.ReportViewer;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;

import java.io.IOException;

class BitmapElement extends ScalableBitmapImage {
   protected DeviceIndependentBitmap bitmap;

   protected boolean loadContent(TslvRecord record, RenderContext context) {
      try {
         this.bitmap = new DeviceIndependentBitmap(record, -1, -1);
         this.sourceImage = this.bitmap.getImage();
         // A null image clears bitmap but still falls through to super.loadContent, with the
         // source size left unchanged.
         if (this.sourceImage == null) {
            this.bitmap = null;
         } else {
            this.sourceWidth = this.bitmap.getWidth();
            this.sourceHeight = this.bitmap.getHeight();
         }
      } catch (IOException e) {
         // A read failure returns false before super.loadContent runs.
         return false;
      }

      return super.loadContent(record, context);
   }
}
