package com.dranetor.ReportViewer;

///////////////////////////////////////////////////////////////////////////////
// GoToGroupTask
///////////////////////////////////////////////////////////////////////////////
/**
 * Deferred call that hands a stored group node to the viewer actions.
 *
 * @see ViewerActions#onGoToGroup
 */
class GoToGroupTask extends ViewerTaskBase {
   private ReportGroup group;

   /**
    * Remember the group node to pass on later.
    */
   public GoToGroupTask (ViewerActions context, ReportGroup target) {
      // The node is kept as given, null included, and is passed on only when execute runs, not
      // at construction.
      super (context);
      group = target;
   }


   /**
    * Pass the stored node to the viewer actions.
    */
   public void execute () {
      context.onGoToGroup (group);
   }
}
