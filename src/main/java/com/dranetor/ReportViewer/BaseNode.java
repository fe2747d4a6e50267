package com.dranetor.ReportViewer;

/**
 * Uses ReportElementBase behaviour unchanged, adding nothing of its own.
 */
class BaseNode extends ReportElementBase {

}
