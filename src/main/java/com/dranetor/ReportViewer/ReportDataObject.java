package com.dranetor.ReportViewer;

import java.io.IOException;

class ReportDataObject extends TextObject3 {
   @Override
   public boolean read(TslvRecord tslv, RenderContext rc) {
      if (!super.read(tslv, rc)) {
         return false;
      } else {
         // A read failure here still returns true, and fields read before the failure keep their
         // new values; only a readExtra failure returns false.
         try {
            this.displayName = tslv.readString();
            this.tooltip = tslv.readString();
            rc.raiseVersion(28673);
            this.spacing = tslv.readCompactInt();
            this.hasValue = (tslv.readUnsignedByte() & 1) != 0;
            this.readData(tslv, rc);
            rc.raiseVersion(32768);
            if (!this.readExtra(tslv, rc)) {
               return false;
            }
         } catch (IOException e) {
         }

         return true;
      }
   }
}
