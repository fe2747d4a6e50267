package com.dranetor.ReportViewer;

/**
 * Uses RichTextEndRecord behaviour unchanged, adding nothing of its own.
 */
class RichTextEndRecord54 extends RichTextEndRecord {

}
