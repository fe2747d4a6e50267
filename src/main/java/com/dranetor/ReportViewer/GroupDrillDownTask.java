package com.dranetor.ReportViewer;

///////////////////////////////////////////////////////////////////////////////
// GroupDrillDownTask
///////////////////////////////////////////////////////////////////////////////
/**
 * Deferred call that passes a stored group to the viewer actions.
 *
 * @see ViewerActions#onDrillDownGroup
 */
class GroupDrillDownTask extends ViewerTaskBase {
   private ReportGroup group;

   /**
    * Remember the group to pass on later.
    */
   public GroupDrillDownTask (ViewerActions context, ReportGroup target) {
      // The group is kept as given, null included, and is passed on only when execute runs.
      super (context);
      group = target;
   }


   /**
    * Pass the stored group to the viewer actions.
    */
   public void execute () {
      context.onDrillDownGroup (group);
   }
}
