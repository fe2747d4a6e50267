package com.dranetor.ReportViewer;

import com.dranetor.Utilities.Environment;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.IOException;

class DrillDownSection extends SubreportLink
{
   protected int level;

   /**
    * Only a failure of the base read or of the level returns false, and a false result from
    * readNestedRecord also returns false. An IOException after the level keeps the fields read so
    * far and still returns true.
    */
   public boolean read(TslvRecord theRecord, RenderContext ctx)
   {
      if (!super.read(theRecord, ctx)) { return false; }
      try
      {
         level = theRecord.readCompactShort();
         try
         {
            tip = theRecord.readString();
            hyperlink = theRecord.readString();

            name = theRecord.readString();

            ctx.raiseVersion(ReportSource.VERSION_3);
            if (!readNestedRecord(theRecord, ctx)) { return false; }
         }
         catch (IOException e)
         {
         }
         return true;
      }
      catch (IOException e)
      {
      }
      return false;
   }

   public void paint(Graphics g, int xOffset, int yOffset, Component container,
      Rectangle absClipRect)
   {
      ReportViewer applet = ReportViewer.getApplet(container);
      if (applet == null) { return; }

      ReportViewerStrings strings = applet.getViewerStrings();

      // Both edges are converted before subtracting, so the width and height match the rounded
      // edges of neighbouring objects.
      int actualX1 = GraphicsScale.toDevice(g, xOffset + getX());
      int actualY1 = GraphicsScale.toDevice(g, yOffset + getY());
      int actualWidth =
         GraphicsScale.toDevice(g, xOffset + getX() + getWidth()) - actualX1;
      int actualHeight =
         GraphicsScale.toDevice(g, yOffset + getY() + getHeight()) - actualY1;

      // The clip for the content in logical units is the caller's clip intersected with this
      // section's bounds.
      Rectangle myClipRect = absClipRect.intersection(new Rectangle(
         xOffset + getX(), yOffset + getY(), getWidth(), getHeight()));

      SubreportSection control;
      // This section's content is the section at level + 1. If it is missing or incomplete, a gray
      // box with the loading text is drawn instead.
      if ((level + 1 < renderContext.getSectionCount())
         && (control = (SubreportSection) renderContext.getSection(level + 1)) != null
         && control.isComplete())
      {
         super.paint(g, xOffset, yOffset, container, myClipRect);

         // When setClip cannot be used, painting goes to a clipped copy that is disposed
         // afterwards. The zoom is carried over to the copy and set again on the original.
         if (Environment.isLegacyAwt() || (Environment.isPrinting(g)
                  && !Environment.canClipWhilePrinting(g))
               || !Environment.canSetClip())
         {
            // paint into a clipped copy and restore the zoom afterwards
            Graphics gScaled = g;
            int oldZoom = GraphicsScale.getZoom(g);
            g = g.create();
            GraphicsScale.setZoom(g, oldZoom);
            g.clipRect(actualX1, actualY1, actualWidth, actualHeight);
            control.paint(g, xOffset + getX(), yOffset + getY(), container,
               myClipRect);
            g.dispose();
            g = gScaled;
            gScaled = null;
            GraphicsScale.setZoom(g, oldZoom);
         }
         else
         {
            // The previous clip is saved and restored so later painting is not confined to this
            // section.
            Shape clipRegion = g.getClip();
            g.setClip(actualX1, actualY1, actualWidth, actualHeight);
            control.paint(g, xOffset + getX(), yOffset + getY(), container,
               myClipRect);
            g.setClip(clipRegion);
         }
      }
      else
      {
         g.setColor(Color.lightGray);
         g.drawRect(actualX1, actualY1, actualWidth, actualHeight);

         g.setFont(new Font("Dialog", Font.ITALIC, 10));
         g.drawString(strings.loadingText, actualX1 + 5, actualY1 + 15);
      }
   }

   /**
    * Delegates to the section at level + 1 and returns null until that section is complete.
    */
   public Rectangle getTextBounds(String text, int[] caseSensitive, int xOffset,
      int yOffset)
   {
      SubreportSection control;
      if ((level + 1 < renderContext.getSectionCount())
         && (control = (SubreportSection) renderContext.getSection(level + 1)) != null
         && control.isComplete())
      {
         return control.findTextRegion(text, caseSensitive, xOffset + getX(),
            yOffset + getY());
      }
      return null;
   }

   public int getCursorType(int x, int y)
   {
      return contains(x, y) ? 5 : 0;
   }
}
