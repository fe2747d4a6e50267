/*
 * Reads a report object: the base fields, tip and hyperlink, then a nested record, raising the
 * context version after the strings; any failure returns false.
 */
package com.dranetor.ReportViewer;

import java.io.IOException;

class ReportSectionReader extends ReportObject {
  public boolean read(TslvRecord r, RenderContext c) {
    if (!super.read(r, c))
      return false;

    try {
      tip = r.readString();

      hyperlink = r.readString();

      c.raiseVersion(ReportSource.VERSION_3);

      if (!readNestedRecord(r, c))
        return false;
    }

    catch (IOException ioex) {
      return false;
    }

    return true;
  }
}
