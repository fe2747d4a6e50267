package com.dranetor.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * DoubleBuffer paints a Paintable component through an offscreen image.
 * The component has to provide an implementation of
 * <code>paintContent()</code> to paint on the double-buffered Graphics object.
 */

public class DoubleBuffer {
    /**
     *	The target component on which we are buffering.
     */

    protected Paintable target;

    /**
     *	The image we use for double-buffering.
     */

    protected Image buffer;

    /**
     * The dimensions of the buffer.
     * The buffer is only recreated if the size changes.
     */

    protected int bufferWidth;

    /**
     * Holds the last painted component size; a mismatch discards the buffer.
     */
    protected int bufferHeight;

    /**
     * Whether or not we've warmed up our buffer
     */

    protected boolean useBuffer;


/**
 * The Constructor
 * @param obj the Component to double buffer
 */
public DoubleBuffer(Paintable obj)
 {
    // The object must also be a Component, because renderBuffered casts it.
    this.target = obj;
 }

    /**
     * Paint the panel using a double-buffer.
     *
     * @param    g    The Graphics in which we can draw.
     */

    public void drawBuffered(Graphics g) {
        renderBuffered(g);
    }


    /**
     * Paint the panel using a double-buffer.
     *
     * @param    g    The Graphics in which we can draw.
     */

    public synchronized void renderBuffered(Graphics g)
    {
        Component cmp = (Component)this.target;
        // If the panel's bounds don't exist yet, don't bother
        // trying to draw
        Dimension d = cmp.size();

        if (d.width == 0 || d.height == 0) {
            return;
        }
        if (!cmp.isShowing()) {
            return;
        }

        // Check to see if the bitmap has changed sizes
        if (this.bufferWidth != d.width || this.bufferHeight != d.height) {
            // After a size change, the next paint goes straight to g and the buffer is built only
            // on a later paint.
            releaseBuffer();
            this.bufferWidth = d.width;
            this.bufferHeight = d.height;
            this.useBuffer = false;
        }
        // createImage may return null, in which case painting goes directly to g.
        if (this.useBuffer && this.buffer == null) {
            this.buffer = cmp.createImage(this.bufferWidth, this.bufferHeight);
        }

        Graphics devGC = g;

        // Create a Graphics on which to draw if double-buffering
        if (this.useBuffer && this.buffer != null) {
            devGC = this.buffer.getGraphics();
        }

        if (devGC != null) {
            // Paint offscreen
            devGC.setColor(cmp.getBackground());
            // The whole area is filled with the background first, since the buffer still holds the
            // previous frame.
            devGC.fillRect(0, 0, this.bufferWidth, this.bufferHeight);
            devGC.setColor(Color.black);

            try {
                this.target.paintContent(devGC);
            }
            catch (ThreadDeath x) {
                // ThreadDeath is rethrown so thread termination proceeds. Other failures are only
                // logged, so whatever was drawn is still shown.
                throw x;
            }
            catch (Throwable x) {
                System.err.println("Couldn't paint double-buffered component:");
                x.printStackTrace();
            }

            // Clean up the Buffering Graphics if double-buffering
            if (devGC != g) {
                // Only a Graphics created here is disposed; the caller's g is left open.
                devGC.dispose();
                devGC = null;
            }
        }

        // Blit the offscreen image if double-buffering
        if (this.useBuffer && this.buffer != null) {
            g.drawImage(this.buffer, 0, 0, cmp);
        }

        // Buffering turns on only after one unbuffered paint at this size, and only where the
        // environment allows it.
        if (Environment.allowsDoubleBuffering()) {
            // double-buffer if we can *after* the first call
            this.useBuffer = true;
        }
    }

    /**
    * Dismantles the backbuffer; it is recreated on the next paint.
    */
    public synchronized void releaseBuffer()
    {
        if (this.buffer != null)
        {
            // Frees the image's resources; the next buffered paint creates a new one.
            this.buffer.flush();
            this.buffer = null;
        }
    }

}
