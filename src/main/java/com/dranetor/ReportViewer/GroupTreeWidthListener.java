package com.dranetor.ReportViewer;

/**
 * Told when the width of a group tree pane has changed, for example when it is opened or closed.
 */
interface GroupTreeWidthListener {
   void groupTreeWidthChanged();
}
