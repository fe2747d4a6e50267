package com.dranetor.ReportViewer;

import java.io.IOException;

/**
 * Picture object record that reads and discards one extra short value.
 */
class ShortSkipRecord extends PictureObject {
   @Override
   protected void readExtraFields(TslvRecord record,
         RenderContext context) throws IOException {
		// Consumes the short value so that the next read starts after it.
		record.readShort();
		// value is skipped
   }
}
