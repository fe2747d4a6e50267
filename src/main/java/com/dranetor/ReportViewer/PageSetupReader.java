/*
 * Reads a page setup record: three paper strings, an orientation code, a paper code, then height
 * and width. A paper code found in STANDARD_PAGE_SIZES replaces the width and height that were
 * read. When there is no table size and either dimension is zero, a fixed default size is used
 * instead. A table or default size is stored as listed for portrait and swapped for landscape.
 * After a complete read the reader passes itself to the render context through setPrinterInfo.
 * setPaperSize applies the same table lookup outside of read.
 */
package com.dranetor.ReportViewer;

import java.awt.Dimension;
import java.io.IOException;

class PageSetupReader extends EPRecord {
   protected String paperName;
   protected String paperDescription;
   protected String paperId;
   protected boolean portrait;
   protected int paperSize;
   protected int height;
   protected int width;
   /**
    * Only this code is compared, so any other orientation value, not just ORIENTATION_LANDSCAPE,
    * reads as landscape.
    */
   protected static final int ORIENTATION_PORTRAIT = 1;
   protected static final int ORIENTATION_LANDSCAPE = 2;
   /**
    * Indexed by paper code, with each entry giving width then height in the units made by
    * inchesDimension and cmDimension; null entries, including index 0, mean the code has no table
    * size.
    */
   protected static final Dimension[] STANDARD_PAGE_SIZES = new Dimension[]{
      null,
      inchesDimension(8.5, 11.0),
      inchesDimension(8.5, 11.0),
      inchesDimension(11.0, 17.0),
      inchesDimension(17.0, 11.0),
      inchesDimension(8.5, 14.0),
      inchesDimension(5.5, 8.5),
      inchesDimension(7.25, 10.5),
      cmDimension(29.7, 42.0),
      cmDimension(21.0, 29.7),
      cmDimension(21.0, 29.7),
      cmDimension(14.8, 21.0),
      cmDimension(25.0, 35.4),
      cmDimension(18.2, 25.7),
      inchesDimension(8.5, 13.0),
      cmDimension(21.5, 27.5),
      inchesDimension(10.0, 14.0),
      inchesDimension(11.0, 17.0),
      inchesDimension(8.5, 11.0),
      inchesDimension(3.875, 8.875),
      inchesDimension(4.125, 9.5),
      inchesDimension(4.5, 10.375),
      inchesDimension(4.75, 11.0),
      inchesDimension(5.0, 11.5),
      inchesDimension(17.0, 22.0),
      inchesDimension(22.0, 34.0),
      inchesDimension(34.0, 44.0),
      cmDimension(11.0, 22.0),
      cmDimension(16.2, 22.9),
      cmDimension(32.4, 45.8),
      cmDimension(22.9, 32.4),
      cmDimension(11.4, 16.2),
      cmDimension(11.4, 22.9),
      cmDimension(25.0, 35.3),
      cmDimension(17.6, 25.0),
      cmDimension(17.6, 12.5),
      cmDimension(11.0, 23.0),
      inchesDimension(3.875, 7.5),
      inchesDimension(3.625, 6.5),
      inchesDimension(14.875, 11.0),
      inchesDimension(8.5, 12.0),
      inchesDimension(8.5, 13.0),
      cmDimension(25.0, 35.3),
      cmDimension(10.0, 14.8),
      inchesDimension(9.0, 11.0),
      inchesDimension(10.0, 11.0),
      inchesDimension(15.0, 11.0),
      cmDimension(22.0, 22.0),
      null,
      null,
      inchesDimension(9.5, 15.0),
      inchesDimension(8.5, 13.0),
      inchesDimension(11.69, 18.0),
      inchesDimension(9.27, 12.69),
      inchesDimension(8.5, 11.0),
      cmDimension(21.0, 29.7),
      inchesDimension(9.5, 12.0),
      cmDimension(22.7, 35.6),
      cmDimension(30.5, 48.7),
      inchesDimension(8.5, 12.69),
      cmDimension(21.0, 33.0),
      cmDimension(14.8, 21.0),
      cmDimension(18.2, 25.7),
      cmDimension(32.2, 44.5),
      cmDimension(17.4, 23.5),
      cmDimension(20.1, 27.6),
      cmDimension(42.0, 59.4),
      cmDimension(29.7, 42.0),
      cmDimension(32.2, 44.5)
   };

   public boolean isPortrait() {
      return this.portrait;
   }

   public int getWidth() {
      return this.width;
   }

   public int getHeight() {
      return this.height;
   }

   /**
    * Sets portrait, as read does for the orientation code ORIENTATION_PORTRAIT.
    */
   public void setPortrait(boolean portrait) {
      this.portrait = portrait;
   }

   /**
    * Sets the paper code; a code with a table size replaces width and height, oriented as in read.
    */
   public void setPaperSize(int paperSize) {
      this.paperSize = paperSize;
      if (paperSize >= 0 && paperSize < STANDARD_PAGE_SIZES.length
         && STANDARD_PAGE_SIZES[paperSize] != null) {
         Dimension rawsize = STANDARD_PAGE_SIZES[paperSize];
         // The current portrait value decides the swap, so setPortrait must be called before this;
         // calling it afterwards does not swap again. Example: with portrait false, code 3 (11 by
         // 17 inches) gives a width from 17 inches and a height from 11.
         this.width = this.portrait ? rawsize.width : rawsize.height;
         this.height = this.portrait ? rawsize.height : rawsize.width;
      }
   }

   public boolean read(TslvRecord record, RenderContext context) {
      // The version is raised before any field is read, so a record that fails to read still
      // raises it.
      context.raiseVersion(ReportSource.VERSION_2);

      try {
         this.paperName = record.readString();
         this.paperDescription = record.readString();
         this.paperId = record.readString();
         this.portrait = record.readUnsignedShort() == ORIENTATION_PORTRAIT;
         this.paperSize = record.readUnsignedShort();
         // The record stores height before width, and the reads follow that order.
         this.height = record.readUnsignedShort();
         this.width = record.readUnsignedShort();
         Dimension rawsize = null;
         if (this.paperSize >= 0
            && this.paperSize < STANDARD_PAGE_SIZES.length
            && STANDARD_PAGE_SIZES[this.paperSize] != null) {
            rawsize = STANDARD_PAGE_SIZES[this.paperSize];
         }

         // A code with no table entry and nonzero width and height keeps the values read,
         // unswapped for either orientation.
         if (rawsize == null && (this.width == 0 || this.height == 0)) {
            rawsize = inchesDimension(8.5, 11.0);
         }

         // A table or default size overrides the width and height that were read. When portrait
         // is true the listed width and height are kept; otherwise they are swapped.
         if (rawsize != null) {
            if (this.portrait) {
               this.width = rawsize.width;
               this.height = rawsize.height;
            } else {
               this.width = rawsize.height;
               this.height = rawsize.width;
            }
         }
      } catch (IOException e) {
         // On a read failure setPrinterInfo is not called, though fields read so far keep their new
         // values.
         return false;
      }

      // Called only after every field is set.
      context.setPrinterInfo(this);
      return true;
   }

   // Converts inches to twips.
   protected static Dimension inchesDimension(double w, double h) {
      // The int cast truncates any fractional part.
      return new Dimension((int)(w * GraphicsScale.TWIPS_PER_INCH), (int)(h * GraphicsScale.TWIPS_PER_INCH));
   }

   // Converts centimetres to twips.
   protected static Dimension cmDimension(double w, double h) {
      return new Dimension((int)(w * GraphicsScale.TWIPS_PER_CM), (int)(h * GraphicsScale.TWIPS_PER_CM));
   }
}
