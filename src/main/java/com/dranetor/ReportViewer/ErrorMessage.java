/*
 * Wraps one message string, set at construction and returned unchanged.
 */
package com.dranetor.ReportViewer;

class ErrorMessage
{
  protected String message;

  public ErrorMessage( String message )
  {
    this.message = message;
  }

  public String getMessage()
  {
    return this.message;
  }
}
