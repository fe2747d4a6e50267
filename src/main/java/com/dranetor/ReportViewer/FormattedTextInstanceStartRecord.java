/*
 * Reads the superclass fields, then the tip, hyperlink, baseline origin and a value flag taken
 * from bit 0 of one byte, then a skipped value and a nested record. It returns false only when the
 * superclass or nested read fails. An IOException partway still returns true and keeps the fields
 * read so far.
 */
package com.dranetor.ReportViewer;

import java.io.IOException;

class FormattedTextInstanceStartRecord extends TextElement
{
  public boolean read( TslvRecord r, RenderContext context )
  {
    if( !super.read( r, context ) ) return false;
    try {
      this.tip = r.readString();
      this.hyperlink = r.readString();

      context.raiseVersion(ReportSource.VERSION_3);
      this.baselineOrigin = r.readCompactInt();
      this.hasValue = (r.readUnsignedByte() & 0x1) != 0;

      skipValue( r, context );

      context.raiseVersion(ReportSource.VERSION_4);
      if( !readNestedRecord( r, context ) ) return false;
    }
    catch (IOException e)
    {
      return true;
    }
    return true;
  }
}
