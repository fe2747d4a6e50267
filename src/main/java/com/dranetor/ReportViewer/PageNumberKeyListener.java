/*
 * After each key release in the page-number field, asks the toolbar to check the text and put back
 * the last accepted number if the new text is not one.
 */
package com.dranetor.ReportViewer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PageNumberKeyListener extends KeyAdapter {
   private final ViewerToolbar toolbar;

   PageNumberKeyListener(ViewerToolbar toolbar) {
      this.toolbar = toolbar;
   }

   public void keyReleased(KeyEvent event) {
      this.toolbar.validatePageNumberInput();
   }
}
