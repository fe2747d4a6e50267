/*
 * Record type that adds nothing to its EPRecord superclass.
 */
package com.dranetor.ReportViewer;

class IgnoredRecord98 extends EPRecord {

}
