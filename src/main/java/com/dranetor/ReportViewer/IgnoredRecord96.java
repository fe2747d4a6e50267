/*
 * Adds no members, so all behavior is inherited unchanged from EPRecord.
 */
package com.dranetor.ReportViewer;

class IgnoredRecord96 extends EPRecord {

}
