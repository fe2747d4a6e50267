package com.dranetor.ReportViewer;

import java.io.IOException;

class ViewStateReader extends EPRecord {
  protected int value;

  public boolean read(TslvRecord r, RenderContext c) {
    try {
      value = r.readCompactShort();
    } catch (IOException ioex) {
      return false;
    }
    // Only a value that was read successfully reaches the context.
    c.setCurrentCollection(value);
    return true;
  }
}
