package com.dranetor.ReportViewer;

import java.io.IOException;

/**
 * Makes the picture collection at the index it reads the current one.
 */
class PictureCollectionSelectRecord extends EPRecord {
  protected int collectionIndex;

  public boolean read(TslvRecord record, RenderContext context) {
    try {
      collectionIndex = record.readCompactShort();
    } catch (IOException ioex) {
      return false;
    }
    // Only an index that was read successfully reaches the context.
    context.setCurrentCollection(collectionIndex);
    return true;
  }
}
