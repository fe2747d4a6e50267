package com.dranetor.ReportViewer;

///////////////////////////////////////////////////////////////////////////////
// DeferredPageAction
///////////////////////////////////////////////////////////////////////////////
/**
 * Deferred call that hands a stored group node to the viewer actions.
 *
 * @see ViewerActions#onInsert
 */
class DeferredPageAction extends ViewerTaskBase {
   private ReportGroup page;

   /**
    * Remember the group node to pass on later.
    */
   public DeferredPageAction (ViewerActions searchSource, ReportGroup jumpTarget) {
      // The node is kept as given, null included, and is passed on only when onChanged runs, not
      // at construction.
      super (searchSource);
      page = jumpTarget;
   }


   /**
    * Pass the stored node to the viewer actions.
    */
   public void onChanged () {
      context.onInsert (page);
   }
}
