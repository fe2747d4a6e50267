package com.dranetor.ReportViewer;

class SubreportTask extends ViewerTaskBase
{
  protected SubreportKey key;

  public SubreportTask( ViewerActions context, SubreportKey key )
  {
    super(context);
    this.key = key;
  }

  /**
   * Each execute call passes the key given at construction to context.
   */
  public void execute()
  {
    context.onOpenSubreport( key );
  }
}
