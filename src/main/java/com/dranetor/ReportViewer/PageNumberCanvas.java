/*
 * Draws a centred page-count label, such as the viewer's page separator followed by the total,
 * with "+" added while the last page is not yet known.
 */
package com.dranetor.ReportViewer;

import java.awt.Canvas;
import java.awt.FontMetrics;
import java.awt.Graphics;

class PageNumberCanvas extends Canvas
{

   private int pageNumber;
   private int totalPages;
   private boolean lastPageKnown;

   public PageNumberCanvas()
   {
   }

   /**
    * Repaints only when one of the three values changes, so repeated calls with the same counts
    * cause no redraw.
    */
   public void setPageCounts(int pageNumber, int totalPages, boolean lastPageKnown)
   {
      if (this.pageNumber != pageNumber || this.totalPages != totalPages
         || this.lastPageKnown != lastPageKnown)
      {
         this.pageNumber = pageNumber;
         this.totalPages = totalPages;
         this.lastPageKnown = lastPageKnown;
         repaint();
      }
   }

   public void paint(Graphics g)
   {
      try
      {
         ReportViewer applet = ReportViewer.getApplet(this);
         if (applet == null) { return; }

         ReportViewerStrings strings = applet.getViewerStrings();

         // A page number of zero or less draws nothing.
         if (pageNumber > 0)
         {
            StringBuffer text = new StringBuffer();
            // A total of zero is replaced by the page number and marked not final. For page 3
            // with total 0, the text becomes pageSeparator followed by "3+".
            if (totalPages == 0)
            {
               // The substitution is stored in the fields, so later paints see it. A later
               // setPageCounts with a total of 0 differs from the stored total and so triggers a
               // repaint.
               totalPages = pageNumber;
               lastPageKnown = false;
            }
            
            text.append(strings.pageSeparator).append(totalPages);
            if (!lastPageKnown)
            {
               text.append("+");
            }
            String str = text.toString();

            FontMetrics fm = g.getFontMetrics();
            int width = fm.stringWidth(str);
            int baseline = fm.getAscent();
            int height = baseline + fm.getDescent();
            // Centres the text. With a text width of 40 on a canvas 100 wide, x = 30. With ascent
            // 10, descent 3 and a canvas 20 high, y = (20 - 13) / 2 + 10 = 13.
            g.drawString(str, (size().width - width) / 2,
               (size().height - height) / 2 + baseline);
         }
      }
      catch (ThreadDeath td)
      {
         // ThreadDeath is rethrown so a stopped thread still ends, while any other failure is only
         // logged so painting errors don't reach AWT.
         throw td;
      }
      catch (Throwable t)
      {
         System.err.println("Couldn't paint page number canvas:");
         t.printStackTrace();
      }
   }
}
