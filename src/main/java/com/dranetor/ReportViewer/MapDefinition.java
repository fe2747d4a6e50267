package com.dranetor.ReportViewer;

import java.io.IOException;

/**
 * Definition of a map: reads a four-bit flag field and an optional display name after the base
 * record.
 */
class MapDefinition extends ItemDefinition {
   protected int flags;
   public static final int FLAG_TYPE_ONE = 1;
   public static final int FLAG_TYPE_TWO = 2;
   public static final int FLAG_TYPE_FOUR = 4;
   /**
    * Has the same value as FLAG_TYPE_FOUR, so both test the same bit.
    */
   public static final int FLAG_TYPE_FOUR_ALT = 4;

   public int getFlags() {
      return this.flags;
   }

   @Override
   public boolean read(TslvRecord tslv, RenderContext rc) {
      if (!super.read(tslv, rc)) {
         return false;
      } else {
         rc.raiseVersion(ReportSource.VERSION_2);

         try {
            // Keeps the low four bits only, giving values 0 to 15.
            this.flags = tslv.readUnsignedByte() & 15;
         } catch (IOException e) {
            return false;
         }

         // The display name is optional.
         try {
            // On failure the earlier name stays, the read still succeeds, and the VERSION_3 mark is
            // skipped.
            this.displayName = tslv.readString();
            rc.raiseVersion(ReportSource.VERSION_3);
         } catch (IOException e) {
         }

         return true;
      }
   }

   @Override
   public String describe() {
      if (this.displayName == null || this.displayName.length() == 0) {
         // A missing or empty name is replaced permanently with the default string.
         this.displayName = this.viewerStrings.mapType;
      }

      return super.describe();
   }
}
