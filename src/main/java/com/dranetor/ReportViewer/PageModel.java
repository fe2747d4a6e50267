package com.dranetor.ReportViewer;

/**
 * Implementations receive their data through setSource; no call order is defined here.
 */
interface PageModel {
   int getCount();

   int getOffset();

   void setIndex(int index);

   void setAvailable(boolean available);

   void refresh();

   void reset();

   void apply();

   void setSource(ReportGroup source);
}
