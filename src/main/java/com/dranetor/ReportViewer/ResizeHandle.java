/*
 * Keeps the bounds of a drag grip, paints it, and passes mouse events to a tracker that exists
 * only between a press and a release. Bounds start at 8 by 1 and change only through setBounds or
 * the object that getBounds hands out. getPreferredSize always reports the fixed default, whatever
 * the bounds are. Drag or release events with no tracker return false and do nothing.
 */
package com.dranetor.ReportViewer;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Draws a vertical grip at bounds and hands a press-drag-release sequence to a GroupTreeResizer.
 */
class ResizeHandle {
  private static final int HANDLE_WIDTH = 8;
  private ResizablePanel owner;
  private GroupTreeResizer dragTracker;
  /**
   * getBounds returns this same object, so a caller that changes it moves or resizes the grip.
   */
  private Rectangle bounds = new Rectangle(0, 0, HANDLE_WIDTH, 1);
  private Container container;

  public ResizeHandle(ResizablePanel owner, Container container) {
    this.owner = owner;
    this.container = container;
  }

  public Rectangle getBounds() {
    return this.bounds;
  }

  public Dimension getSize() {
    // getSize builds a new Dimension on each call, so changing the result leaves the handle as it
    // is.
    return new Dimension(this.bounds.width, this.bounds.height);
  }

  public Dimension getDefaultSize() {
    return new Dimension(HANDLE_WIDTH, 1);
  }

  public Dimension getPreferredSize() {
    return getDefaultSize();
  }

  public void setBounds(int x, int y, int width, int height) {
    this.bounds.x = x;
    this.bounds.y = y;
    this.bounds.width = width;
    this.bounds.height = height;
  }

  // Draws a raised vertical grip: black edges, white highlight, gray shadow.
  public void paint(Graphics graphics) {
    for (int i = 0; i < getSize().width; i++) {
      // At width 8, columns 0 and 7 are black, 2 is white, 6 is gray, and 1, 3, 4 and 5 take the
      // container background. At width 4 column 2 is white because that test comes first. Width 0
      // draws nothing.
      if ((i == getSize().width - 1) || (i == 0))
        graphics.setColor(Color.black);
      else if (i == 2)
        graphics.setColor(Color.white);
      else if (i == getSize().width - 2)
        graphics.setColor(Color.gray);
      else {
        graphics.setColor(this.container.getBackground());
      }

      // Each column runs from bounds.y to y plus height minus 1, both ends included.
      graphics.drawLine(this.bounds.x + i, this.bounds.y, this.bounds.x + i, this.bounds.y + getSize().height - 1);
    }
  }

  public boolean mouseDown(Event event, int x, int y)
  {
    // A new press replaces any tracker still held and starts a fresh drag from this point.
    this.dragTracker = new GroupTreeResizer(x, y, this.owner, this.container);
    return true;
  }

  public boolean mouseUp(Event event, int x, int y) {
    if (this.dragTracker != null) {
      this.dragTracker.onRelease(x, y);
      // Dropping the tracker ends the sequence, so later drags are ignored until the next press.
      this.dragTracker = null;
      return true;
    }
    return false;
  }

  public boolean mouseDrag(Event event, int x, int y) {
    if (this.dragTracker != null) {
      this.dragTracker.onDrag(x, y);
      return true;
    }
    return false;
  }
}
