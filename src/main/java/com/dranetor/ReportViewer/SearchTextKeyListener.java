/*
 * Forwards each key release in the search field to the toolbar, which marks a text search pending,
 * refreshes button states and reports the text to the viewer.
 */
package com.dranetor.ReportViewer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SearchTextKeyListener extends KeyAdapter {
   private final ViewerToolbar toolbar;

   SearchTextKeyListener(ViewerToolbar toolbar) {
      this.toolbar = toolbar;
   }

   public void keyReleased(KeyEvent event) {
      this.toolbar.onSearchTextKeyReleased();
   }
}
