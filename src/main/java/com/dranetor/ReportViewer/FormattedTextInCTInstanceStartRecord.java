/*
 * Reads a formatted-text start record. After the superclass fields come two compact shorts, then
 * the tip, hyperlink, baseline origin and a value flag, then a skipped value and a nested record.
 * The read returns false when the superclass read fails, when the nested read fails, or when
 * either of the two shorts cannot be read.
 */
package com.dranetor.ReportViewer;

import java.io.IOException;

class FormattedTextInCTInstanceStartRecord extends TextElement
{
  protected int compactValue1;
  protected int compactValue2;

  public boolean read( TslvRecord r, RenderContext context )
  {
     if( !super.read( r, context ) ) return false;
     try {
       compactValue1 = r.readCompactShort();
       compactValue2 = r.readCompactShort();

       // An IOException from here on still returns true, and the fields already read keep their
       // values.
       try {
         this.tip = r.readString();
         this.hyperlink = r.readString();

         context.raiseVersion(ReportSource.VERSION_3);
         this.baselineOrigin = r.readCompactInt();
         // Only bit 0 of this byte sets hasValue; the other bits are ignored.
         this.hasValue = (r.readUnsignedByte() & 0x1) != 0;

         skipValue( r, context );

         context.raiseVersion(ReportSource.VERSION_4);
         if( !readNestedRecord( r, context ) ) return false;
       }
       catch (IOException e)
       {
         return true;
       }
     }
     catch (IOException e)
     {
       return false;
     }
     return true;
   }
}
