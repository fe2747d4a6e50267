/*
 * Record type adding no members; it keeps EPRecord's inherited behaviour.
 */
package com.dranetor.ReportViewer;

class IgnoredRecord100 extends EPRecord {
}
