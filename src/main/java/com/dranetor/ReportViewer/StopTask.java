package com.dranetor.ReportViewer;

class StopTask extends ViewerTaskBase
{
  public StopTask( ViewerActions context )
  {
    super(context);
  }

  /**
   * Each onChanged call forwards to context.onStop; no state is kept.
   */
  public void onChanged()
  {
    context.onStop();
  }

}
