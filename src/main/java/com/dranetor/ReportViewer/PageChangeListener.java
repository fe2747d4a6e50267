package com.dranetor.ReportViewer;

/**
 * Told when the page panel shows another page, and of the document's group tree flag and zoom.
 */
interface PageChangeListener {
   void setGroupTreeEnabled(boolean enabled);

   void setDocumentZoom(int zoom);

   void onPageChanged();
}
