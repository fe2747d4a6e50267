/*
 * Holds a section's layout boxes and positioned elements, paints them in layers, and searches the
 * boxes for text. Boxes and elements arrive through addBox and addElement. read only records this
 * section as the context's current section. Elements that are neither border boxes nor lines are
 * stored but not painted here. inputEnded and complete are plain flags that callers set and read.
 */
package com.dranetor.ReportViewer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

class Section extends EPRecord
{
  protected boolean            inputEnded;
  protected boolean            complete;
  protected Vector             boxes    = new Vector();
  protected Vector             elements = new Vector();

  public Enumeration getElements()
  {
    return elements.elements();
  }

  public boolean isInputEnded()
  {
    return inputEnded;
  }

  public void setInputEnded( boolean inputEnded )
  {
    this.inputEnded = inputEnded;
  }

  public boolean isComplete()
  {
    return complete;
  }

  public void setComplete( boolean complete )
  {
    this.complete = complete;
  }

  public void addBox( LayoutBox layoutBox )
  {
    boxes.addElement( layoutBox );
  }

  public int getBoxCount()
  {
    return boxes.size();
  }

  public LayoutBox getBox( int i )
  {
    return (LayoutBox) boxes.elementAt( i );
  }

  public Enumeration getBoxes()
  {
    return boxes.elements();
  }

  public void addElement( PositionedElement o )
  {
    elements.addElement( o );
  }

  /**
   * Reads no fields from r and always returns true.
   */
  public boolean read( TslvRecord r, RenderContext context )
  {
    context.setCurrentSection( this );
    return true;
  }

  /**
   * Paint the elements in this record to graphics. The x, y values indicate
   * the upper left corner of the box that contains this record.
   */
  public void paint( Graphics g, int x, int y, Component observer, Rectangle clipRect )
  {
    // Four passes run in order: backgrounds, then border boxes, then lines, then box contents.
    // Each pass draws over the earlier ones.
    for( Enumeration e = boxes.elements(); e.hasMoreElements(); )
    {
      LayoutBox layoutBox = (LayoutBox) e.nextElement();
      if( layoutBox.intersects( g, x, y, clipRect ) )
        layoutBox.paintBackground( g, x, y );
    }
    for( Enumeration e = elements.elements(); e.hasMoreElements(); )
    {
      EPRecord o = (PositionedElement) e.nextElement();
      if( o instanceof ReportBorderBox )
      {
        // Only items that intersect clipRect at offset x, y are painted, in every pass.
        if( o.intersects( g, x, y, clipRect ) )
          o.paint( g, x, y, observer, clipRect );
      }
    }
    for( Enumeration e = elements.elements(); e.hasMoreElements(); )
    {
      EPRecord o = (PositionedElement) e.nextElement();
      if( o instanceof LineElement )
      {
        if( o.intersects( g, x, y, clipRect ) )
          o.paint( g, x, y, observer, clipRect );
      }
    }
    for( Enumeration e = boxes.elements(); e.hasMoreElements(); )
    {
      LayoutBox layoutBox = (LayoutBox) e.nextElement();
      if( layoutBox.intersects( g, x, y, clipRect ) )
        layoutBox.paint( g, x, y, observer, clipRect );
    }
  }

  /**
   * A box's non-null result is returned only when count[0] is 0. Otherwise count[0] is lowered by
   * one and later boxes are tried, so count {1} returns the second box that matches. count is
   * changed in place, and null means no box was accepted.
   */
  public Rectangle findTextRegion( String text, int[] count, int x, int y )
  {
    Rectangle r;
    for( Enumeration e = getBoxes(); e.hasMoreElements(); )
    {
      LayoutBox b = (LayoutBox) e.nextElement();
      if( ( r = b.findTextRegion( text, count, x, y ) ) != null )
      {
        if( 0 == count[0] )
          return r;
        else
          count[0]--;
      }
    }
    return null;
  }

  /**
   * Adds x, y to the box's own position and keeps its size. An index outside 0 to getBoxCount()
   * minus 1 throws ArrayIndexOutOfBoundsException from Vector.elementAt.
   */
  public Rectangle getBoxBounds( int i, int x, int y )
  {
    LayoutBox box = getBox( i );
    return new Rectangle( x+box.getX(), y+box.getY(), box.getWidth(),
                                                      box.getHeight() );
  }
}
