package com.dranetor.ReportViewer;

///////////////////////////////////////////////////////////////////////////////
// SetSelectionTask
///////////////////////////////////////////////////////////////////////////////
/**
 * Deferred call that passes a stored selection to the viewer actions.
 *
 * @see ViewerActions#onSelectItem
 */
class SetSelectionTask extends ViewerTaskBase {
   private ReportGroup selection;

   /**
    * Remember the selection to pass on later.
    */
   public SetSelectionTask (ViewerActions actionSource, ReportGroup selectionTarget) {
      // The selection is kept as given, null included, and is passed on only when onChanged runs.
      super (actionSource);
      selection = selectionTarget;
   }


   /**
    * Pass the stored selection to the viewer actions.
    */
   public void onChanged () {
      context.onSelectItem (selection);
   }
}
