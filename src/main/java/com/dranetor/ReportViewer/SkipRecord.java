package com.dranetor.ReportViewer;

/**
 * adds nothing to the EPRecord superclass.
 */
class SkipRecord extends EPRecord {

}
