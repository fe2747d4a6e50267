/*
 * Reads a cross-tab cell's rectangle and fill colour from a record, registers the cell with the
 * section container, and paints it in two separate calls, fill and border, converting report units
 * to device pixels through GraphicsScale with the caller's offset added first.
 */
package com.dranetor.ReportViewer;

import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;

/**
 * A cross-tab cell: a rectangle in report units, filled with its colour and outlined in black.
 */
class CrossTabCell extends EPRecord {
   protected int x;
   protected int y;
   protected int width;
   protected int height;
   protected Color fillColor;
   protected boolean filled = false;

   public int getX() {
      return this.x;
   }

   public int getY() {
      return this.y;
   }

   public int getWidth() {
      return this.width;
   }

   public int getHeight() {
      return this.height;
   }

   public boolean isFilled() {
      return this.filled;
   }

   /**
    * Fields are read in fixed order (x, y, width, height, colour); on IOException false is
    * returned and the cell is never registered, though values read before the failure stay in the
    * fields.
    */
   public boolean read(TslvRecord record, RenderContext context) {
      try {
         this.x = record.readCompactInt();
         this.y = record.readCompactInt();
         this.width = record.readCompactInt();
         this.height = record.readCompactInt();
         this.fillColor = record.readColor();
      } catch (IOException e) {
         return false;
      }

      // Registration happens only after every field was read, so the container receives only
      // complete cells.
      context.getSectionContainer().addCell(this);
      return true;
   }

   public void paintFill(Graphics graphics, int offsetX, int offsetY) {
      // A null colour skips the fill, leaving only the border.
      if (this.fillColor != null) {
         int left = GraphicsScale.toDevice(graphics, offsetX + this.x);
         int top = GraphicsScale.toDevice(graphics, offsetY + this.y);
         graphics.setColor(this.fillColor);
         // Width and height come from the difference of converted edges rather than a converted
         // size, so two cells whose report edges meet get the same converted edge coordinate.
         graphics.fillRect(left, top, GraphicsScale.toDevice(graphics, offsetX + this.x + this.width) - left, GraphicsScale.toDevice(graphics, offsetY + this.y + this.height) - top);
      }

   }

   public void paintBorder(Graphics graphics, int offsetX, int offsetY) {
      int left = GraphicsScale.toDevice(graphics, offsetX + this.x);
      int right = GraphicsScale.toDevice(graphics, offsetX + this.x + this.width);
      int top = GraphicsScale.toDevice(graphics, offsetY + this.y);
      int bottom = GraphicsScale.toDevice(graphics, offsetY + this.y + this.height);
      // The border is black whatever the fill colour.
      graphics.setColor(Color.black);
      graphics.drawLine(left, top, left, bottom);
      graphics.drawLine(right, top, right, bottom);
      graphics.drawLine(left, top, right, top);
      graphics.drawLine(left, bottom, right, bottom);
   }
}
