/*
 * An EPRecord subtype with no members of its own, so it keeps all inherited behaviour.
 */
package com.dranetor.ReportViewer;

class IgnoredRecord99 extends EPRecord {
}
