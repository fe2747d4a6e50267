package com.dranetor.ReportViewer;

///////////////////////////////////////////////////////////////////////////////
// SelectionFormulaTask
///////////////////////////////////////////////////////////////////////////////
/**
 * Deferred call that passes a stored selection formula to the viewer actions.
 *
 * @see ViewerActions#onSelectionFormula
 */
class SelectionFormulaTask extends ViewerTaskBase {
   private String formula;

   /**
    * Remember the formula to pass on later.
    */
   public SelectionFormulaTask (ViewerActions context, String selectionFormula) {
      // The formula is kept as given, null included, and is passed on only when execute runs.
      super (context);
      formula = selectionFormula;
   }


   /**
    * Pass the stored formula to the viewer actions.
    */
   public void execute () {
      context.onSelectionFormula (formula);
   }
}
