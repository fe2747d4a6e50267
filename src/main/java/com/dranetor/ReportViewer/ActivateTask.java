package com.dranetor.ReportViewer;

class ActivateTask extends ViewerTaskBase
{
  protected RecordKey key;

  public ActivateTask( ViewerActions context, RecordKey key )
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
