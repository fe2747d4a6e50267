/*
 * Paints a source image stretched to a device rectangle. For direct drawing and for printing, the
 * image is drawn or scaled at once. On screen, scaleTo keeps a cached copy: a fast scaled copy
 * made immediately, which a background thread then replaces with a smooth one. The cache fields
 * are guarded by the object lock. scalingThread is set only while a smooth pass is pending, so
 * scaleTo and run share it to start at most one pass at a time. run notifies the render context's
 * observers and removes itself from the jobs list when it ends.
 */
package com.dranetor.ReportViewer;

import com.dranetor.Utilities.Environment;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

abstract class ScalableBitmapImage extends DrawableObject implements Runnable, CancellableJob {
   Image sourceImage;
   int sourceWidth;
   int sourceHeight;
   private Image cachedImage;
   /**
    * True when cachedImage is a scaled copy and false when it is sourceImage itself; clearCache
    * drops only scaled copies.
    */
   private boolean cacheIsScaled;
   private int cachedWidth;
   private int cachedHeight;
   private static final boolean ALWAYS_SCALE = true;
   private static final int NO_FLAGS = 0;
   private Thread scalingThread;
   private static int instanceCounter = 1;
   /**
    * Each instance takes the next counter value, used in the thread name and in getLabel.
    */
   private int instanceId = instanceCounter++;

   protected boolean loadContent(TslvRecord tslv, RenderContext rc) {
      return true;
   }

   @Override
   public void reset() {
      if (this.sourceImage != null) {
         this.sourceImage = null;
      }

      this.clearCache();
      super.reset();
   }

   protected synchronized void clearCache() {
      if (this.cachedImage != null && this.cacheIsScaled) {
         this.cachedImage = null;
         this.cacheIsScaled = false;
      }
   }

   @Override
   public void paint(Graphics g, int x, int y, int width, int height, Component target) {
      if (this.sourceImage != null) {
         int deviceX = GraphicsScale.toDevice(g, x);
         int deviceY = GraphicsScale.toDevice(g, y);
         // Width and height are taken as differences of converted edges, so the right and bottom
         // edges land exactly where toDevice puts x + width and y + height.
         int deviceWidth = GraphicsScale.toDevice(g, x + width) - deviceX;
         int deviceHeight = GraphicsScale.toDevice(g, y + height) - deviceY;
         if (Environment.isDirectDraw()) {
            g.drawImage(this.sourceImage, deviceX, deviceY, deviceWidth, deviceHeight, target);
         } else if (Environment.isPrinting(g)) {
            if (Environment.isSmoothScaling()) {
               Image i = this.sourceImage.getScaledInstance(deviceWidth, deviceHeight, Image.SCALE_SMOOTH);
               g.drawImage(i, deviceX, deviceY, target);
            } else {
               g.drawImage(this.sourceImage, deviceX, deviceY, deviceWidth, deviceHeight, target);
            }
         } else {
            // Holding the lock keeps run from swapping the cached image between scaleTo and
            // drawImage.
            synchronized (this) {
               this.scaleTo(deviceWidth, deviceHeight);
               if (this.cachedImage != null) {
                  g.drawImage(this.cachedImage, deviceX, deviceY, target);
               }
            }
         }
      }
   }

   // Makes a fast scaled copy at once and, when needed, starts a thread for a smooth one.
   protected synchronized void scaleTo(int width, int height) {
      if (this.sourceImage == null) {
         this.clearCache();
      } else if (Math.abs(this.sourceWidth - width) <= 0 && Math.abs(this.sourceHeight - height) <= 0) {
         this.clearCache();
         this.cachedImage = this.sourceImage;
         this.cacheIsScaled = false;
         this.cachedWidth = width;
         this.cachedHeight = height;
      } else {
         // A cached copy of the requested size, fast or smooth, is reused; only a size change
         // rescales.
         if (this.cachedImage == null
            || Math.abs(this.cachedWidth - width) > 0
            || Math.abs(this.cachedHeight - height) > 0) {
            this.clearCache();
            this.cachedImage = this.sourceImage.getScaledInstance(width, height, Image.SCALE_FAST);
            this.cacheIsScaled = true;
            this.cachedWidth = width;
            this.cachedHeight = height;
            // Integer division checks whether the target is a whole multiple of the source.
            // Example: source width 100 and target 250 give 200, not 250, so a smooth pass is
            // needed; a target of 200 keeps the fast copy; a target of 50 gives 0, which also
            // differs.
            boolean widthRounded = Math.abs((width + 0) / this.sourceWidth * this.sourceWidth - width) > 0;
            boolean heightRounded = Math.abs((height + 0) / this.sourceHeight * this.sourceHeight - height) > 0;
            if (widthRounded || heightRounded) {
               // While a smooth pass is pending, no second thread is started for a new size.
               if (this.scalingThread == null) {
                  this.renderContext.getJobs().addImageListener(this);
                  this.scalingThread = new Thread(this, "Image Scaling #" + this.instanceId);
                  // The thread runs one priority step below the caller, and never above 4.
                  this.scalingThread.setPriority(Math.min(Thread.currentThread().getPriority() - 1, 4));
                  this.scalingThread.start();
               }
            }
         }
      }
   }

   @Override
   public void run() {
      try {
         // Scales to the cached size current when the thread runs, and records that size with the
         // copy, so a size change meanwhile is scaled again at the next paint.
         int width = this.cachedWidth;
         int height = this.cachedHeight;
         Image i = this.sourceImage.getScaledInstance(width, height, Image.SCALE_SMOOTH);
         synchronized (this) {
            this.clearCache();
            this.cachedImage = i;
            this.cacheIsScaled = true;
            this.cachedWidth = width;
            this.cachedHeight = height;
            this.scalingThread = null;
         }
      } catch (ThreadDeath death) {
         // ThreadDeath is rethrown so the thread can still be stopped. Other failures are logged,
         // and scalingThread is cleared so a later paint can start a new pass.
         throw death;
      } catch (Throwable e) {
         System.err.println("Problem scaling image:");
         e.printStackTrace();
         this.scalingThread = null;
      }

      // This runs after success or failure, so observers can repaint and the job is always removed
      // again.
      this.renderContext.notifyObservers();
      this.renderContext.getJobs().removeImageListener(this);
   }

   public String getLabel() {
      return "EP_BitmapImage #" + this.instanceId;
   }

   @Override
   public void cancel() {
   }
}
