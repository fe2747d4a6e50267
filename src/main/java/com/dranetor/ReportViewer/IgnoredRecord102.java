package com.dranetor.ReportViewer;

/**
 * adds nothing to the EPRecord superclass.
 */
class IgnoredRecord102 extends EPRecord {

}
