package com.dranetor.ReportViewer;

import java.io.IOException;

class FormattedTextInstanceStartRecord extends TextElement
{
  public boolean read( TslvRecord r, RenderContext context )
  {
    if( !super.read( r, context ) ) return false;
    try {
      this.displayName = r.readString();
      this.tooltip = r.readString();

      context.raiseVersion(28673);
      this.borderWidth = r.readCompactInt();
      // Only bit 0 of this byte sets hasValue.
      this.hasValue = (r.readUnsignedByte() & 0x1) != 0;

      readData( r, context );

      context.raiseVersion(32768);
      if( !readExtra( r, context ) ) return false;
    }
    catch (IOException e)
    {
      // An IOException partway through still counts as read; fields read so far are kept.
      return true;
    }
    return true;
  }
}
