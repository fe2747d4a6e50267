/*
 * Paints a tree through a DoubleBuffer inside a scrollable panel. Events and drawing are shifted
 * by the panel's scroll offset, so the tree works in content coordinates. The height painted is
 * reported back so the panel can size its scrolling.
 */
package com.dranetor.ReportViewer;

import com.dranetor.Utilities.DoubleBuffer;
import com.dranetor.Utilities.Paintable;
import com.dranetor.Utilities.ScrollablePanel;
import com.dranetor.Utilities.TreeCanvas;

import java.awt.Event;
import java.awt.Graphics;
import java.awt.Point;

class ViewerCanvas extends TreeCanvas implements Paintable {
   protected ScrollablePanel parent;
   protected DoubleBuffer painter;

   public ViewerCanvas(ScrollablePanel parent) {
      this.parent = parent;
      this.painter = new DoubleBuffer(this);
   }

   public void update(Graphics g) {
      this.painter.drawBuffered(g);
   }

   public void paint(Graphics g) {
      this.painter.renderBuffered(g);
   }

   public boolean handleEvent(Event evt) {
      Point p = this.parent.getScrollOffset();
      // The event is moved into content coordinates before TreeCanvas handles it.
      evt.x += p.x;
      evt.y += p.y;
      return super.handleEvent(evt);
   }

   public void paintContent(Graphics g) {
      if (this.getRoot() != null) {
         Point offset = this.parent.getScrollOffset();
         int xOffset = offset.x;
         int yOffset = offset.y;
         g.translate(-xOffset, -yOffset);
         // Only rows between yOffset and the visible bottom are passed as the range to paint; the
         // return value is the tree's total height.
         int totalHeight = this.getRoot().paintNode(g, 0, 0, yOffset, yOffset + this.size().height);
         // The content width is fixed at 720 when anything was painted and 0 otherwise.
         this.parent.updateSize(totalHeight > 0 ? 720 : 0, totalHeight);
      }
   }
}
