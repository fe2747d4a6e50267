package com.dranetor.ReportViewer;

/**
 * Implemented by ReportDocument, whose describe gives its instance number.
 */
interface ConsumerObserver {

  String describe();

  void onEvent(RecordConsumer producer);
}
