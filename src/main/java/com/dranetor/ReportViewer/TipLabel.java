/*
 * Shows a temporary tip when one is set, and the default text otherwise. setTip starts a daemon
 * thread on the first non-empty tip. That thread wakes every second, counts the tip down from
 * TIP_DURATION, and clears it at zero. The thread reference is never cleared, so this one thread
 * serves every later tip. After stop, further text changes are ignored and the thread ends at its
 * next wake.
 */
package com.dranetor.ReportViewer;

import com.dranetor.Utilities.SystemColors;

import java.awt.Label;

class TipLabel extends Label implements Runnable {
   protected ReportViewer viewer;
   protected String defaultText;
   protected String tipText;
   protected int tipCountdown;
   protected Thread tipThread;
   protected boolean stopped;
   /**
    * Counted in one-second ticks, and reset by each new tip, so a tip shows for about five seconds
    * after its last change.
    */
   protected static final int TIP_DURATION = 5;

   public TipLabel(ReportViewer parent) {
      this.defaultText = "";
      this.tipText = "";
      this.viewer = parent;
      // The fallback colour applies only when no background is set yet.
      if (this.getBackground() == null) {
         this.setBackground(SystemColors.getBackgroundColor());
      }
   }

   public void stop() {
      this.stopped = true;

      try {
         if (this.tipThread != null) {
            // Any exception from stopping the thread is ignored; the stopped flag also ends run at
            // its next wake.
            this.tipThread.stop();
         }
      } catch (Exception e) {
      }
   }

   public void setDefaultText(String text) {
      if (!this.stopped) {
         // Unchanged text returns early, so setText is not called again.
         if (!this.defaultText.equals(text)) {
            this.defaultText = text;
            this.updateText();
         }
      }
   }

   public synchronized void setTip(String text) {
      if (!this.stopped) {
         if (!this.tipText.equals(text)) {
            this.tipText = text;
            // An empty tip leaves the countdown alone; the tip is cleared only through updateText.
            if (!this.tipText.equals("")) {
               this.tipCountdown = TIP_DURATION;
               if (this.tipThread == null) {
                  this.tipThread = new Thread(this, "Tip");
                  this.tipThread.setPriority(4);

                  try {
                     this.tipThread.setDaemon(true);
                  } catch (Exception e) {
                  }

                  this.tipThread.start();
               }
            }

            this.updateText();
         }
      }
   }

   protected void updateText() {
      this.setText(this.tipText.equals("") ? this.defaultText : this.tipText);
   }

   // Counts the tip down once a second and clears it when the countdown ends.
   @Override
   public void run() {
      while (true) {
         try {
            Thread.sleep(1000L);
         } catch (InterruptedException e) {
            // An interrupt is treated like stop, ending the thread for good.
            this.stopped = true;
         }

         if (this.stopped) {
            return;
         }

         try {
            synchronized (this) {
               // The countdown only moves while positive. Reaching zero calls setTip with an empty
               // string, which takes the lock this block already holds.
               if (this.tipCountdown > 0 && --this.tipCountdown == 0) {
                  this.setTip("");
               }
            }
         } catch (ThreadDeath death) {
            throw death;
         } catch (Throwable e) {
            System.err.println("Problem while updating status:");
            e.printStackTrace();
         }
      }
   }
}
