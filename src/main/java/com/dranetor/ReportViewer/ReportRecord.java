/*
 * Declares a ReportObjectCollection subtype adding no members; all behavior is inherited.
 */
package com.dranetor.ReportViewer;

class ReportRecord extends ReportObjectCollection {
}
