package com.dranetor.ReportViewer;

import java.io.IOException;

class StaticTextInstance extends StaticTextObject {
   @Override
   public boolean read(TslvRecord tslv, RenderContext rc) {
      if (!super.read(tslv, rc)) {
         return false;
      } else {
         // A read failure here still returns true, and fields read before the failure keep their
         // new values; only a readNestedRecord failure returns false.
         try {
            this.tip = tslv.readString();
            this.hyperlink = tslv.readString();
            rc.raiseVersion(ReportSource.VERSION_3);
            this.baselineOrigin = tslv.readCompactInt();
            this.hasValue = (tslv.readUnsignedByte() & 1) != 0;
            this.skipValue(tslv, rc);
            rc.raiseVersion(ReportSource.VERSION_4);
            if (!this.readNestedRecord(tslv, rc)) {
               return false;
            }
         } catch (IOException e) {
         }

         return true;
      }
   }
}
