/*
 * Reads one text field from a record and paints it into a report page, and finds it again for
 * group navigation and text search. read fills the style, paragraph context, a flag byte, optional
 * decoration strings and the text lines, in that stream order; paint and the lookup methods use
 * those fields, so read must succeed first. paint turns a non-zero orientation into either a
 * rotated graphics or swapped axes with a negated step. It then lays each line out inside the
 * paragraph indents, with extra labels and markers around the first line when the field is
 * decorated.
 */
package com.dranetor.ReportViewer;

import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.ScriptDetector;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;

class FieldObject extends ReportObject
{
  public FontRecord getStyle()
  {
    return style;
  }

  public boolean hasDecorations()
  {
    return decorated;
  }

  public boolean read(TslvRecord record, RenderContext context)
  {
    if (!super.read(record, context))
      return false;
    try
    {
      int linesCount;
      // The two ids are read before the line count and flags because the record stores them first;
      // each is resolved at once against the shared render context.
      int contextId = record.readCompactShort();
      this.reportContext = context.getParagraphContext(contextId);
      int styleId = record.readCompactShort();
      this.style = context.getFontRecord(styleId);
      linesCount = record.readUnsignedShort();
      // Bits 0x1, 0x2, 0x4 and 0x8 set alignLeft, alignRight, decorated and hasValue; a byte of
      // 0x05, for example, gives alignLeft and decorated only.
      int decorFlags = record.readUnsignedByte();
      alignLeft = (decorFlags & 0x1) != 0;
      alignRight = (decorFlags & 0x2) != 0;
      decorated = (decorFlags & 0x4) != 0;
      hasValue = (decorFlags & 0x8) != 0;
      // Exactly ten strings follow only when the decorated bit is set; otherwise none are read and
      // these fields stay null.
      if (decorated) {
        leadingMarker = record.readString();
        leadingText = record.readString();
        trailingSeparator = record.readString();
        trailingText = record.readString();
        leadingLabel = record.readString();
        trailingLabel = record.readString();
        trailingMarker = record.readString();
        tailLabel = record.readString();
        headLabel = record.readString();
        headText = record.readString();
      }
      // The count is unsigned, so it is 0 to 65535. Zero gives an empty array, which paint handles
      // by measuring an empty string.
      lines = new String[linesCount];
      for (int line = 0; line < linesCount; line++) {
        lines[line] = record.readString();
      }
    } catch (IOException e) {
      // Any read failure returns false, possibly with some fields already assigned.
      return false;
    }
    return true;
  }

  public void paint(Graphics g, int x, int y, Component peer, Rectangle dirty)
  {
    super.paint(g, x, y, peer, dirty);
    // Offsets from the parent are added here, so every later position is absolute.
    x += getX(); y += getY();
    ObjectFormatRecord format = getFormat();
    int orientation = format.getOrientation();
    RotatedGraphics rotatedGraphics = null;
    int xScale = 1, yScale = 1;
    int boundsWidth = getWidth();
    int boundsHeight = getHeight();
    if (orientation != 0) {
      // Real rotation is used only when the font carries no rotation of its own and the graphics
      // can rotate. The box is converted to device units, and orientation drops to 0 so text draws
      // upright inside the rotated space.
      if (style.getRotation() == 0 && Environment.supportsRotation(g)) {
        int left = GraphicsScale.toDevice(g, x);
        int top = GraphicsScale.toDevice(g, y);
        int width = GraphicsScale.toDevice(g, x + boundsWidth) - left;
        int height = GraphicsScale.toDevice(g, y + boundsHeight) - top;
        rotatedGraphics = new RotatedGraphics(g, orientation, left, top, width, height);
        orientation = 0;
      } else {
        // Draw along the rotated axes by swapping the coordinates.
        int temp = x; x = y; y = temp;
        // At 90 degrees x steps backwards from the far edge, using the original height; at 270
        // degrees y does so from the original width.
        if (orientation == 90) {
          xScale = -1;
          x += boundsHeight;
        } else if (orientation == 270) {
          yScale = -1;
          y += boundsWidth;
        }
      }
      // Both branches swap the extents, so lines are laid out along the rotated box: a 100 by 20
      // box lays lines across 20 units and stacks them over 100.
      int temp = boundsWidth; boundsWidth = boundsHeight; boundsHeight = temp;
    }
    // After this mapping 2 centres each line and 3 pushes it to the end of the free space; any
    // other value leaves it at the start. Unset alignment means end-aligned when decorated and
    // start-aligned otherwise.
    int align = format.getHorizontalAlignment();
    if (align == 0)
      align = decorated? 3 : 1;
    else if (align == 4)
      align = 1;
    int firstIndent = 0;
    int leftIndent = 0;
    int rightIndent = 0;
    // With no indent record, all three indents stay 0.
    ParagraphIndentRecord sif = reportContext.getIndents();
    if (sif != null) {
      firstIndent = sif.getFirstLineIndent();
      leftIndent = sif.getLeftIndent();
      rightIndent = sif.getRightIndent();
    }
    // The first line gets an extra indent.
    int indent = leftIndent + firstIndent;
    // Nothing is drawn when the style has no colour; only the rotation restore below still runs.
    if (style.getColor() != null) {
      g.setFont(style.getFont(g));
      g.setColor(style.getColor());
      // The metrics ascent is in device units. Its logical form moves the baseline, while draw
      // receives the device value.
      int logicalAscent = g.getFontMetrics().getAscent();
      int ascent = GraphicsScale.toLogical(g, logicalAscent);
      int defaultOffset;
      // Spacing is resolved once, from the first line, and the same offset is used for every
      // measurement below.
      if (lines.length > 0)
        defaultOffset = style.resolveCharacterSpacing(g, lines[0], 0, orientation);
      else
        defaultOffset = style.resolveCharacterSpacing(g, "", 0, orientation);
      // Lines advance by the font size, not by the metrics height.
      int lineHeight = style.getSize();
      int leadingWidth;
      int trailingWidth;
      int leadingLabelWidth;
      int tailLabelWidth;
      // These widths reserve room on the first line only. Without decorations they are all 0, so
      // every first-line branch below is skipped.
      if (decorated) {
        leadingWidth = style.measureText(g, leadingText, defaultOffset);
        trailingWidth = style.measureText(g, trailingText, defaultOffset);
        leadingLabelWidth = style.measureText(g, trailingLabel, defaultOffset);
        tailLabelWidth = style.measureText(g, tailLabel, defaultOffset);
      } else {
        leadingWidth = trailingWidth = leadingLabelWidth = tailLabelWidth = 0;
      }
      y += ascent * yScale;
      for (int line = 0; line < lines.length; line++) {
        int start = x + indent * xScale;
        // Example: width 200, left 10, first 5, right 10 gives 175 free units on the first line
        // and 180 on later ones.
        int space = boundsWidth - indent - rightIndent;
        int lineWidth = style.measureText(g, lines[line], defaultOffset);
        if (line == 0) {
          // The reserved leading and trailing widths count as part of the first line, so alignment
          // places the whole decorated unit.
          lineWidth += leadingWidth + trailingWidth;
          if (leadingLabelWidth > 0) {
            int labelIndent = 0;
            // Unless alignLeft is set, the label is shifted by its slack inside the reserved slot
            // so it ends at the slot's end.
            if (!alignLeft)
              labelIndent += leadingLabelWidth - style.measureText(g, leadingLabel, defaultOffset);
            style.draw(g, leadingLabel, 0, orientation, logicalAscent, start + labelIndent * xScale, y);
            start += leadingLabelWidth * xScale;
            space -= leadingLabelWidth;
          }
          if (tailLabelWidth > 0) {
            // The tail slot sits at the end of the remaining space. With alignRight the marker is
            // moved so it ends at that edge; otherwise it starts at the slot.
            int tailIndent = space - tailLabelWidth;
            if (alignRight)
              tailIndent += tailLabelWidth - style.measureText(g, trailingMarker, defaultOffset);
            style.draw(g, trailingMarker, 0, orientation, logicalAscent, start + tailIndent * xScale, y);
            space -= tailLabelWidth;
          }
        }
        int pos = start;
        switch (align) {
        case 2:
          // Integer division: space 175 and width 75 put a centred line at offset 50 and an
          // end-aligned one at 100.
          pos += (space - lineWidth) / 2 * xScale;
          break;
        case 3:
          pos += (space - lineWidth) * xScale;
          break;
        }
        if (line == 0 && leadingWidth > 0) {
          int leadingIndent = 0;
          // For end alignment the marker is right-aligned within its reserved width. The text then
          // follows it, and lineWidth keeps only text plus trailing width.
          if (align == 3)
            leadingIndent = leadingWidth - style.measureText(g, leadingMarker, defaultOffset);
          style.draw(g, leadingMarker, 0, orientation, logicalAscent, pos + leadingIndent * xScale, y);
          pos += leadingWidth * xScale;
          lineWidth -= leadingWidth;
        }
        style.draw(g, lines[line], 0, orientation, logicalAscent, pos, y);
        if (line == 0 && trailingWidth > 0) {
          // Because lineWidth now excludes the leading width, this position is the end of the
          // text.
          int trailingPos = pos + (lineWidth - trailingWidth) * xScale;
          int trailingIndent = 0;
          if (align == 3)
            trailingIndent = trailingWidth - style.measureText(g, trailingSeparator, defaultOffset);
          style.draw(g, trailingSeparator, 0, orientation, logicalAscent, trailingPos + trailingIndent * xScale, y);
        }
        // Only the first line gets the extra first-line indent.
        indent = leftIndent;
        y += lineHeight * yScale;
      }
    }
    if(rotatedGraphics != null)
    {
      rotatedGraphics.restore(g);
    }
  }

  public Rectangle getBoundsFor(ReportGroup node, int x, int y)
  {
    x += getX(); y += getY();
    // The whole box is returned only for a single-line field whose text equals the group's name.
    if (lines.length == 1 && lines[0].equals(node.getName())) {
      return new Rectangle(x, y, getWidth(), getHeight());
    } else {
      return null;
    }
  }

  public Rectangle getTextBounds(String text, int[] occurrence, int x, int y)
  {
    x += getX(); y += getY();
    // The searchable text joins the lines with spaces and wraps the first line in its decoration
    // strings when decorated.
    StringBuffer blob = new StringBuffer();
    for (int line = 0; line < lines.length; line++) {
      if (line == 0) {
        if (decorated)
          blob.append(leadingLabel)
            .append(leadingMarker);
      } else {
        blob.append(" ");
      }
      blob.append(lines[line]);
      if (line == 0 && decorated)
        blob.append(trailingSeparator)
          .append(trailingMarker);
    }
    int index = ScriptDetector.indexOf(ScriptDetector.normalize(blob.toString()), text);
    if (index >= 0) {
      // occurrence[0] counts matching fields still to skip, shared across calls. Each field counts
      // once however often it matches, so a count of 2 skips two matching fields and returns the
      // third.
      if (occurrence[0] == 0) {
        return new Rectangle(x, y, getWidth(), getHeight());
      } else {
        occurrence[0]--;
      }
    }
    return null;
  }

  public int getCursorType(int x, int y)
  {
    if (contains(x, y)) {
      // The definition is cast to ReportItemRecord, so a definition of any other type throws
      // ClassCastException here.
      ReportItemRecord item = (ReportItemRecord) getDefinition();
      return item.getKindCategory();
    } else {
      return 0;
    }
  }

  protected ParagraphContext reportContext;
  protected FontRecord style;
  protected boolean alignLeft, alignRight, decorated;
  protected String leadingMarker, leadingText;
  protected String trailingSeparator, trailingText;
  protected String leadingLabel, trailingLabel;
  protected String trailingMarker, tailLabel;
  protected String headLabel, headText;
  /**
   * Null until read succeeds.
   */
  protected String[] lines;
}
