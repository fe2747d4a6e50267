package com.dranetor.ReportViewer;

/**
 * Observes a RecordConsumer (addObserver), which calls onEvent when its records change or its
 * reading ends. Implemented by ReportDocument, whose describe gives its instance number.
 */
interface ConsumerObserver {

  String describe();

  void onEvent(RecordConsumer producer);
}
