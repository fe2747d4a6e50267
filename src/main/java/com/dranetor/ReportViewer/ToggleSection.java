package com.dranetor.ReportViewer;

/**
 * Base for objects on the page that can be enabled or disabled.
 */
abstract class ToggleSection extends DrawableObject {
   /**
    * Starts enabled. ItemCollection.get prefers enabled fields over images at the same index.
    */
   protected boolean enabled = true;

   /**
    * Should we see this object?
    */
   public boolean isEnabled () {
      return enabled;
   }
}
