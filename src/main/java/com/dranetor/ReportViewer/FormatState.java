package com.dranetor.ReportViewer;

import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.ScriptDetector;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds the paragraphs (ParagraphRecord) of a rich text. Each paragraph holds lines
 * (TextLineRecord), made of groups of text runs (TextRunRecord). This class lays out, paints
 * and searches that text.
 */
class FormatState
{
  protected Vector paragraphs = new Vector();

  public void addParagraph( ParagraphRecord paragraph )
  {
    paragraphs.addElement( paragraph );
  }

  public ParagraphRecord getLastParagraph()
  {
    // Throws NoSuchElementException when no paragraph has been added.
    return (ParagraphRecord) paragraphs.lastElement();
  }

  public Enumeration getParagraphs()
  {
    return paragraphs.elements();
  }

  /**
   * firstLine and lastLine are inclusive 1-based positions in one line counter that runs across all
   * paragraphs.
   */
  public void paintLines( Graphics g, int firstLine, int lastLine, int baselineOrigin,
                           int boxX, int boxY, int boxW, int boxH, int angle )
  {
    RotatedGraphics rotatedGraphics = null;
    int sx = 1;
    int sy = 1;
    if( angle != 0 )
    {
      // Device rotation is used only when no element carries its own rotation. Setting angle to 0
      // then lays the text out unrotated inside rotatedGraphics.
      if( !hasRotatedText() && Environment.supportsRotation( g ) )
      {
        // Use java graphics to do rotation at higher resolution
        int x = GraphicsScale.toDevice( g, boxX );
        int y = GraphicsScale.toDevice( g, boxY );
        // Width and height come from the converted edges, so rounding matches the box edges.
        int w = GraphicsScale.toDevice( g, boxX + boxW ) - x;
        int h = GraphicsScale.toDevice( g, boxY + boxH ) - y;
        rotatedGraphics = new RotatedGraphics( g, angle, x, y, w, h );
        angle = 0;
      }
      else
      {
        // Internally, we assume no rotation. Rotate boxX, boxY
        // by 90 degrees.
        int t = boxX;
        boxX = boxY;
        boxY = t;
        if ( angle == 90 )
        {
          sx = -1;
          boxX += boxH;
        }
        else if (angle == 270)
        {
          sy = -1;
          boxY += boxW;
        }
      }

      // swap width and height
      int t2 = boxW;
      boxW = boxH;
      boxH = t2;
    }

    int textY = boxY;
    int count = 1, nCount = 0;
    for ( Enumeration paragraphs = getParagraphs(); paragraphs.hasMoreElements(); )
    {
      ParagraphRecord paragraph = (ParagraphRecord) paragraphs.nextElement();
      int align = paragraph.getAlignment();
      // 0 and 4 are treated as 1. Only 2 and 3 shift x; any other value leaves x at boxX.
      if ( align == 0 || align == 4 )
        align = 1;
      int winX = paragraph.getFirstLineIndent();
      int totalW = paragraph.getLeftIndent();
      int totalH = paragraph.getRightIndent();
      // Only the first line of a paragraph starts at winX plus totalW; the end of the line loop
      // resets rowX for later lines.
      int rowX = winX + totalW;
      for ( Enumeration lines = paragraph.getLines();
            lines.hasMoreElements();
          )
      {
        TextLineRecord line = (TextLineRecord) lines.nextElement();
        // Lines before firstLine advance count but are neither drawn nor allowed to move textY.
        if ( count >= firstLine )
        {
          int groupCount = line.getGroupCount();
          int[] groupWidths = new int [groupCount];
          int linePosition = line.getBaselinePosition();
          // A and D collect the largest ascent and the largest descent plus leading over every
          // font in the line, in device units.
          int A = 0, D = 0;
          FontMetrics fm;
          int x;
          for ( int groupNumber = 0; groupNumber < groupCount; groupNumber++ )
          {
            x = 0;
            ObjectList ol = line.getGroup( groupNumber );
            for ( Enumeration e = ol.elements(); e.hasMoreElements(); )
            {
              TextRunRecord rt = (TextRunRecord) e.nextElement();
              FontRecord tObj = rt.getFontRecord();
              Font font = tObj.getFont( g );
              g.setFont(font);
              fm = g.getFontMetrics();
              if ( A < fm.getAscent() ) A = fm.getAscent();
              if ( D < fm.getDescent() + fm.getLeading() )
                   D = fm.getDescent() + fm.getLeading();
              int w = rt.measureWidth( g, angle );
              x += GraphicsScale.toDevice( g, w );
            }
            // Widths are summed in device units and converted back once per group, which limits
            // rounding drift.
            groupWidths[groupNumber] = GraphicsScale.toLogical( g, x );
          }

          int winY;
          // Position 0 puts the baseline one ascent below textY. Other positions are placed from
          // boxY by baselineOrigin minus the position.
          if ( linePosition == 0 )
            winY = textY + sy * GraphicsScale.toLogical( g, A );
          else
            winY = boxY - sy * ( baselineOrigin - linePosition );

          int[] offsets = new int [groupCount];
          x = boxX;
          int offset = rowX;
          for ( int i = 0; i < groupCount; i++ )
          {
            ObjectList g1 = line.getGroup( i );
            if ( i > 0 )
            {
              int colWidths = paragraph.computeTabOffset
                     ( g, offset, g1, groupWidths[i], angle );
              offsets[i-1] = colWidths;
              offset += colWidths;
            }
            offset += groupWidths[i];
          }
          switch ( align )
          {
          case 2:
             // With boxW 200 and offset plus totalH 120, case 2 moves x by sx*40 and case 3 by
             // sx*80. The division truncates.
             x += sx * ( ( boxW - ( offset + totalH ) ) / 2 );
             break;
          case 3:
             x += sx * ( boxW - ( offset + totalH ) );
             break;
          }
          offset = rowX;
          for ( int g2 = 0; g2 < groupCount; g2++ )
          {
            ObjectList g1 = line.getGroup( g2 );
            for ( Enumeration e = g1.elements(); e.hasMoreElements(); )
            {
              nCount++;
              TextRunRecord rt = (TextRunRecord) e.nextElement();
              Font font = rt.getFontRecord().getFont(g);
              g.setFont( font );
              String s = rt.getText();
              int i = rt.resolveCharacterSpacing( g, s, angle);
              rt.getFontRecord().draw
                   ( g,
                     s,
                     i,
                     angle,
                     A,
                     x + sx * offset,
                     winY
                   );
              offset += rt.measureWidth(g, angle);
            }
            offset += offsets[g2];
          }
          // The line advance is paragraph.getLineStep() when usesSpacingFactor is false; otherwise it is
          // scale times A plus D in logical units.
          if ( !paragraph.usesSpacingFactor() )
            textY += sy * paragraph.getLineStep();
          else
          {
            textY += sy * paragraph.getLineSpacingFactor() * GraphicsScale.toLogical
                 ( g, A + D );
          }
        }
        // Only the first line of a paragraph uses the extra indent
        rowX = totalW;
        // Both loops stop as soon as count passes lastLine.
        if ( ++count > lastLine )
          break;
      }
      if ( count > lastLine )
           break;
    }
    if ( rotatedGraphics != null )
    {
      rotatedGraphics.restore( g );
    }

  }

  /**
   * Matches against the whole joined text of all paragraphs. It uses the count[0] skip rule of
   * Section.findTextRegion and returns the full box.
   */
  public Rectangle findText
       ( String text, int[] count, int x, int y, int w, int h )
  {
    String s = getText();
    if ( ScriptDetector.indexOf(ScriptDetector.normalize(s), text) >= 0 )
    {
      if ( count[0] == 0 )
        return new Rectangle( x, y, w, h );
      else
        count[0]--;
    }
    return null;
  }

  // Return the text object of the first element of the first group
  public FontRecord getFirstFont()
  {
    // Returns null if any level, from paragraphs down to the first group, is empty.
    Enumeration e = getParagraphs();
    if ( e.hasMoreElements() )
    {
      ParagraphRecord cs = (ParagraphRecord) e.nextElement();
      Enumeration cp = cs.getLines();
      if ( cp.hasMoreElements() )
      {
        TextLineRecord gc = (TextLineRecord) cp.nextElement();
        Enumeration eg = gc.getGroups();
        if ( eg.hasMoreElements() )
        {
          ObjectList ol = (ObjectList) eg.nextElement();
          Enumeration e1 = ol.elements();
          if ( e1.hasMoreElements() )
          {
            TextRunRecord rt = (TextRunRecord) e1.nextElement();
            return rt.getFontRecord();
          }
        }
      }
    }
    return null;
  }

  public String getText()
  {
    // Lines are joined by one space, even across paragraphs, and groups inside a line by one space.
    // Runs are joined with no space, so lines "A" and "B" give "A B".
    StringBuffer sb = new StringBuffer();
    String spc1 = "";
    for ( Enumeration e = getParagraphs(); e.hasMoreElements(); )
    {
      ParagraphRecord cs = (ParagraphRecord) e.nextElement();
      for ( Enumeration cp = cs.getLines(); cp.hasMoreElements(); )
      {
        sb.append( spc1 );
        spc1 = " ";
        TextLineRecord gc = (TextLineRecord) cp.nextElement();
        String spc3 = "";
        for ( Enumeration eg = gc.getGroups(); eg.hasMoreElements(); )
        {
          sb.append( spc3 );
          spc3 = " ";
          ObjectList ol = (ObjectList) eg.nextElement();
          for ( Enumeration e1 = ol.elements(); e1.hasMoreElements(); )
          {
            TextRunRecord rt = (TextRunRecord) e1.nextElement();
            sb.append( rt.getText() );
          }
        }
      }
    }
    return sb.toString();
  }

  // Return true if there is rotated text
  protected boolean hasRotatedText()
  {
    for ( Enumeration e = getParagraphs(); e.hasMoreElements(); )
    {
      ParagraphRecord cs = (ParagraphRecord) e.nextElement();
      for ( Enumeration cp = cs.getLines(); cp.hasMoreElements(); )
      {
        TextLineRecord gc = (TextLineRecord) cp.nextElement();
        for ( Enumeration eg = gc.getGroups(); eg.hasMoreElements(); )
        {
          ObjectList ol = (ObjectList) eg.nextElement();
          for ( Enumeration e1 = ol.elements(); e1.hasMoreElements(); )
          {
            TextRunRecord rt = (TextRunRecord) e1.nextElement();
            if ( rt.getFontRecord().getRotation() != 0 )
              return true;
          }
        }
      }
    }
    return false;
  }

}
