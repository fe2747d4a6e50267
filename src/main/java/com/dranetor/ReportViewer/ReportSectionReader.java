package com.dranetor.ReportViewer;

import java.io.IOException;

class ReportSectionReader extends ReportObject {
  public boolean read(TslvRecord r, RenderContext c) {
    if (!super.read(r, c))
      return false;

    try {
      displayName = r.readString();

      tooltip = r.readString();

      c.raiseVersion(28673);

      if (!readExtra(r, c))
        return false;
    }

    catch (IOException ioex) {
      return false;
    }

    return true;
  }
}
