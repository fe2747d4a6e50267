package com.dranetor.ReportViewer;

class ActivateTask extends ViewerTaskBase
{
  protected SubreportKey key;

  public ActivateTask( ViewerActions context, SubreportKey key )
  {
    super(context);
    this.key = key;
  }

  /**
   * Each onChanged call passes the key given at construction to context.
   */
  public void onChanged()
  {
    context.onActivate( key );
  }
}
