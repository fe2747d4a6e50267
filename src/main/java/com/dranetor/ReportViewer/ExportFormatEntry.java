package com.dranetor.ReportViewer;

/**
 * One export format the export dialog offers: its code, label, file extension and whether a page
 * range may be chosen. All are set only by the constructor.
 */
public class ExportFormatEntry {
   protected int index;
   protected String label;
   protected String extension;
   protected boolean pageRangeAllowed;

   public ExportFormatEntry(int index, String label, String extension, boolean pageRangeAllowed) {
      this.index = index;
      this.label = label;
      this.extension = extension;
      this.pageRangeAllowed = pageRangeAllowed;
   }

   public int getIndex() {
      return this.index;
   }

   public String getLabel() {
      return this.label;
   }

   public String getExtension() {
      return this.extension;
   }

   public boolean allowsPageRange() {
      return this.pageRangeAllowed;
   }
}
