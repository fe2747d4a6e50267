package com.dranetor.ReportViewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * Draws the object found at pageIndex in the context's page list. When there is none, it draws a
 * grey outline with a status message.
 */
class MissingObjectPlaceholder extends ReportObject
{
  public boolean read(TslvRecord present, RenderContext context) {
    if (!super.read(present, context))
      return false;
    try {
      this.pageIndex = (int)present.readCompactShort();
      // An IOException in this inner block is swallowed, so a record that ends after the page
      // index still reads successfully.
      try {
        this.displayName = present.readString();
        this.tooltip = present.readString();
        context.raiseVersion(28673);
        readExtraFields(present, context);
        if (!readExtra(present, context))
          return false;
      } catch (IOException e) {
      }
      settings = context.getCurrentSection();
      pageList = context.getCurrentCollection();
    } catch (IOException e) {
      return false;
    }
    return true;
  }

  /**
   * Subclass hook for further fields; reads nothing here.
   */
  protected void readExtraFields(TslvRecord tslv, RenderContext context)
    throws IOException
  {
  }

  public void paint(Graphics g, int x, int y, Component peer, Rectangle dirty)
  {
    ReportViewer viewer = ReportViewer.getApplet(peer);
    if (viewer == null)
      return;
    ReportViewerStrings strings = viewer.getViewerStrings();
    // Content is used only when the index is below the list's count and the entry is non-null.
    if (pageIndex < pageList.size()) {
      DrawableObject content = pageList.get(pageIndex);
      if (content != null) {
        super.paint(g, x, y, peer, dirty);
        content.paint(g, x + getX(), y + getY(), getWidth(), getHeight(), peer);
        return;
      }
    }
    g.setColor(Color.lightGray);
    int left = GraphicsScale.toDevice(g, x + getX());
    int top = GraphicsScale.toDevice(g, y + getY());
    // Size is the difference of the two scaled edges, so boxes that share an edge still meet after
    // rounding.
    int width = GraphicsScale.toDevice(g, x + getX() + getWidth()) - left;
    int height = GraphicsScale.toDevice(g, y + getY() + getHeight()) - top;
    g.drawRect(left, top, width, height);
    g.setFont(new Font("Dialog", Font.ITALIC, 10));
    g.drawString(settings.isCollapsed() ? strings.missingImage : strings.loadingText2, left + 5, top + 15);
  }

  protected int pageIndex;
  protected Section settings;
  protected ItemCollection pageList;
}
