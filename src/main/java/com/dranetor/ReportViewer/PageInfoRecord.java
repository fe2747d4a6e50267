package com.dranetor.ReportViewer;

import java.io.IOException;

class PageInfoRecord extends EPRecord
{

  PageInfoRecord()
  {
  }

  /**
   * Returns the page number, not a coordinate.
   */
  public int getX()
  {
    return pageNumber;
  }

  public int getTotalPages()
  {
    return totalPages;
  }

  /**
   * Reads a compact int, then a compact short. It registers with the page-info listeners only when
   * both reads succeed.
   */
  public boolean read(TslvRecord record, RenderContext context)
  {
    try
    {
      pageNumber = (int)record.readCompactInt();
      totalPages = (int)record.readCompactShort();
    }
    catch(IOException ioexception)
    {
      return false;
    }
    context.getFormatState().getLastParagraph().addSubItem(this);
    return true;
  }

  public static final int FLAG_FIRST = 1;
  public static final int FLAG_SECOND = 2;
  public static final int FLAG_THIRD = 3;
  public static final int FLAG_FIFTH = 5;
  protected int pageNumber;
  protected int totalPages;
}
