package com.dranetor.ReportViewer;

///////////////////////////////////////////////////////////////////////////////
// SetNameTask
///////////////////////////////////////////////////////////////////////////////
/**
 * Deferred call that passes a stored name to the viewer actions.
 *
 * @see ViewerActions#onCase
 */
class SetNameTask extends ViewerTaskBase {
   private String name;

   /**
    * Remember the name to pass on later.
    */
   public SetNameTask (ViewerActions volunteer, String suggestedName) {
      // The name is kept as given, null included, and is passed on only when onChanged runs.
      super (volunteer);
      name = suggestedName;
   }


   /**
    * Pass the stored name to the viewer actions.
    */
   public void onChanged () {
      context.onCase (name);
   }
}
