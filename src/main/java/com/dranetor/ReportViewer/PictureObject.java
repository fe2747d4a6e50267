/*
 * The picture index is read first; the tip, hyperlink, version raise, extra fields and nested
 * record form an optional tail whose read failure is ignored, so a record that ends after the
 * index still loads. The section and picture collection are taken from the context at read time,
 * and paint uses them later.
 */
package com.dranetor.ReportViewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * Draws the picture found at pictureIndex in the picture collection that was current when it was
 * read. When there is none, it draws a grey outline with a status message.
 */
class PictureObject extends ReportObject
{
  public boolean read(TslvRecord record, RenderContext context) {
    if (!super.read(record, context))
      return false;
    try {
      this.pictureIndex = record.readCompactShort();
      try {
        this.tip = record.readString();
        this.hyperlink = record.readString();
        // Reached only when both strings were read.
        context.raiseVersion(ReportSource.VERSION_3);
        readExtraFields(record, context);
        // A nested record that fails to read rejects the whole object, unlike an I/O failure in
        // this tail.
        if (!readNestedRecord(record, context))
          return false;
      } catch (IOException e) {
      }
      section = context.getCurrentSection();
      pictures = context.getCurrentCollection();
    } catch (IOException e) {
      return false;
    }
    return true;
  }

  /**
   * Does nothing here; it runs after the version is raised and before the nested record.
   */
  protected void readExtraFields(TslvRecord tslv, RenderContext context)
    throws IOException
  {
  }

  public void paint(Graphics g, int x, int y, Component peer, Rectangle dirty)
  {
    ReportViewer viewer = ReportViewer.getApplet(peer);
    // Without a viewer nothing is painted, not even the outline.
    if (viewer == null)
      return;
    ReportViewerStrings strings = viewer.getViewerStrings();
    // An index past the collection or an empty slot falls through to the placeholder; the base
    // paint runs only when real content is drawn.
    if (pictureIndex < pictures.size()) {
      DrawableObject content = pictures.get(pictureIndex);
      if (content != null) {
        super.paint(g, x, y, peer, dirty);
        content.paint(g, x + getX(), y + getY(), getWidth(), getHeight(), peer);
        return;
      }
    }
    g.setColor(Color.lightGray);
    int left = GraphicsScale.toDevice(g, x + getX());
    int top = GraphicsScale.toDevice(g, y + getY());
    int width = GraphicsScale.toDevice(g, x + getX() + getWidth()) - left;
    int height = GraphicsScale.toDevice(g, y + getY() + getHeight()) - top;
    g.drawRect(left, top, width, height);
    g.setFont(new Font("Dialog", Font.ITALIC, 10));
    // Once the section's input has ended, the missing-image text is shown; before that, the
    // loading text.
    g.drawString(section.isInputEnded() ? strings.missingImage : strings.loadingText, left + 5, top + 15);
  }

  protected int pictureIndex;
  protected Section section;
  protected ItemCollection pictures;
}
