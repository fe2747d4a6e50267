package com.dranetor.ReportViewer;

import java.awt.Canvas;

/**
 * Draw a little bitmap periodically while the job source reports that it is busy.
 *
 * @see com.dranetor.ReportViewer.ViewerControls#isBusy
 */
class JobActivityIndicator extends Canvas implements Runnable {
   /**
    * Program or service to request job activity status from.
    */
   protected ViewerControls jobSource;

   /**
    * Where we periodically refresh the bitmap.
    */
   protected java.lang.Thread worker;


   /**
    * Is the job source busy?
    */
   protected boolean spinning;

   /**
    * Current state of the spinning wheel animation.
    */
   protected int frame;

   /**
    * Has the thread in this component been killed?
    */
   protected boolean stopped;

   /**
    * Frame values shared by drawArrow and nextFrame, named after the corner where the first arrow
    * starts; drawArrow draws any value it does not match as the 135-degree (upper left) arrow.
    */
   protected static final int FRAME_UPPER_LEFT = 0;
   protected static final int FRAME_UPPER_RIGHT = 1;
   protected static final int FRAME_LOWER_RIGHT = 2;
   protected static final int FRAME_LOWER_LEFT = 3;


   public JobActivityIndicator () {
   }


   /**
    * Shutdown the worker thread.
    */
   public void stopWorker () {
      // The flag is set before the thread is stopped, so refresh, paint and the run loop all quit
      // even if stopping the thread throws.
      stopped = true;
      try {
       if (worker != null)
          worker.stop ();
      }
      catch (Exception e) { }
   }


   /**
    * Select the data source for this view.
    *
    * @param    theSource       Program or service to request job activity status from.
    */
   public void setJobSource (ViewerControls theSource) {
      jobSource = theSource;
   }


   /**
    * Request the widget to update its appearance - call this when the busy state
    * of the job source changes.
    */
   public void refresh () {
      // Once stopWorker has run, the widget no longer changes.
      if (stopped) return;
      
      if (spinning) {
         if (jobSource == null || ! jobSource.isBusy ()) {
            spinning = false;
            repaint ();
         }
      } else {
         if (jobSource != null && jobSource.isBusy ()) {
            spinning = true;
            // Each busy period starts the animation at the upper left. The one worker thread is
            // created on first use and kept for later busy periods.
            frame = FRAME_UPPER_LEFT;
            if (worker == null) {
               worker = new java.lang.Thread (this, "Job Activity");
               // setDaemon must come before start, or Thread throws IllegalThreadStateException.
               // As a daemon, this thread does not keep the JVM alive.
               worker.setPriority (java.lang.Thread.NORM_PRIORITY + 1);
               try {
                  worker.setDaemon (true); }
               catch (java.lang.Exception e) { }
               worker.start ();
            }
            repaint ();
         }
      }
   }


   /**
    * Draw our spinning indicators.
    */
   @Override
   public void paint (java.awt.Graphics theGraphics) {
      if (stopped) return;
      
      if (spinning) {
         // Uses the largest circle that fits the smaller side. A 21x15 canvas gives (15-1)/2 = 7.
         // The translate then moves the origin to that circle's centre.
         int aRadius = (java.lang.Math.min (size ().width, size ().height) - 1) / 2;

         theGraphics.translate (aRadius, aRadius);

         theGraphics.setColor (java.awt.Color.blue);

         /*
          * Start arrow.
          */
         drawArrow (theGraphics, aRadius, frame);

         /*
          * Finish arrow.
          */
         drawArrow (theGraphics, aRadius, nextFrame (nextFrame (frame)));
      }
   }


   /**
    * Draw one arc with an arrow head for the given frame.
    */
   protected void drawArrow (java.awt.Graphics theGraphics, int theRadius, int theFrame) {
      int aStartAngle;
      int aHeadYDir;
      int aHeadXDir;

      switch (theFrame) {
      case FRAME_UPPER_RIGHT:
         aStartAngle = 45;
         aHeadYDir = 1;
         aHeadXDir = -1;
         break;
      case FRAME_LOWER_RIGHT:
         aStartAngle = -45;
         aHeadYDir = 1;
         aHeadXDir = 1;
         break;
      case FRAME_LOWER_LEFT:
         aStartAngle = -135;
         aHeadYDir = -1;
         aHeadXDir = 1;
         break;
      default:
         aStartAngle = 135;
         aHeadYDir = -1;
         aHeadXDir = -1;
         break;
      }

      // Each arc covers 135 degrees, so the two arrows leave two 45-degree gaps between them.
      theGraphics.drawArc (- theRadius, - theRadius, 2 * theRadius, 2 * theRadius,
                                               aStartAngle, 135);

      // r*sqrt(2)/2 is the x and y distance of a 45-degree point on the circle, so the 3-pixel
      // head sits at the arc's start. For r = 10 it is 7.
      int aHeadScale = (int) (java.lang.Math.sqrt (2 * theRadius * theRadius) / 2);
      int [] xPoints = {aHeadScale * aHeadYDir,     aHeadScale * aHeadYDir,     aHeadScale * aHeadYDir + 3 * aHeadXDir};
      int [] yPoints = {aHeadScale * aHeadXDir,     aHeadScale * aHeadXDir - 3 * aHeadYDir,    aHeadScale * aHeadXDir};
      java.awt.Polygon aHead = new java.awt.Polygon (xPoints, yPoints, 3);

      // Draws the outline and then fills it, because a fill alone leaves out the right and bottom
      // edge pixels.
      theGraphics.drawPolygon (aHead);
      theGraphics.fillPolygon (aHead);
   }


   /**
    * Returns which frame is drawn after the given frame.
    */
   protected int nextFrame (int theFrame) {
      switch (theFrame) {
      case FRAME_UPPER_RIGHT:
         return FRAME_LOWER_RIGHT;
      case FRAME_LOWER_RIGHT:
         return FRAME_LOWER_LEFT;
      case FRAME_LOWER_LEFT:
         return FRAME_UPPER_LEFT;
      default:
         return FRAME_UPPER_RIGHT;
      }
   }


   /**
    * Redraw in a loop.
    */
   public void run () {
      // Ticks every 300 ms for as long as the thread lives. The frame advances only while
      // spinning.
      do {
         try {
            if (spinning) {
               repaint ();
               frame = nextFrame (frame);
            }
         }
         catch (java.lang.ThreadDeath e) {
            // ThreadDeath is rethrown so that Thread.stop in stopWorker can end the loop. Other
            // errors are only logged.
            throw e; }
       catch (java.lang.Throwable e) {
          java.lang.System.err.println ("Problem while showing job activity:");
          e.printStackTrace ();
         }

         try {
            java.lang.Thread.sleep (300); }
       catch (java.lang.InterruptedException e) {
          // An interrupt ends the loop and also stops the widget.
          stopped = true;
         }

      } while (! stopped);
   }
}
