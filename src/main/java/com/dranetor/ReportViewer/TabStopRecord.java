package com.dranetor.ReportViewer;

import java.io.IOException;

class TabStopRecord extends EPRecord
{

  TabStopRecord()
  {
  }

  /**
   * The tab position in twips, on the same scale as the line's run offsets.
   */
  public int getPosition()
  {
    return position;
  }

  public int getAlignment()
  {
    return alignment;
  }

  /**
   * Reads the position, then the alignment. The tab stop joins the last paragraph only when both
   * reads succeed.
   */
  public boolean read(TslvRecord record, RenderContext context)
  {
    try
    {
      position = record.readCompactInt();
      alignment = record.readCompactShort();
    }
    catch(IOException ioexception)
    {
      return false;
    }
    context.getFormatState().getLastParagraph().addTabStop(this);
    return true;
  }

  public static final int ALIGN_LEFT = 1;
  public static final int ALIGN_CENTRE = 2;
  public static final int ALIGN_RIGHT = 3;
  public static final int ALIGN_DECIMAL = 5;
  protected int position;
  protected int alignment;
}
