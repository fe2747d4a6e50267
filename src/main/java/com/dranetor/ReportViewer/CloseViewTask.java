package com.dranetor.ReportViewer;

class CloseViewTask extends ViewerTaskBase
{
  public CloseViewTask( ViewerActions context )
  {
    super(context);
  }

  /**
   * Each execute call forwards to context.onCloseView; no state is kept.
   */
  public void execute()
  {
    context.onCloseView();
  }

}
