/*
 * When the page-number field loses focus, asks the toolbar to refill the field from the controller
 * if it was left empty.
 */
package com.dranetor.ReportViewer;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class PageNumberFocusListener extends FocusAdapter {
   private final ViewerToolbar toolbar;

   PageNumberFocusListener(ViewerToolbar toolbar) {
      this.toolbar = toolbar;
   }

   public void focusLost(FocusEvent event) {
      this.toolbar.restorePageNumberIfEmpty();
   }
}
