package com.dranetor.ReportViewer;

/**
 * Adds nothing to MissingObjectPlaceholder; only the type differs.
 */
class EmptyRecord2 extends MissingObjectPlaceholder {
}
