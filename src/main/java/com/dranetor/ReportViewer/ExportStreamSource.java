package com.dranetor.ReportViewer;

/**
 * Adds the byte-or-record choice that ExportFileReader.readAll branches on.
 */
public interface ExportStreamSource extends StreamSource
{
  /**
   * Determine if this stream should be read as raw bytes rather than
   * as TSLV records.
   *
   * @return                  true if the stream should be read as raw bytes
   */
  boolean isByteStream ();
}
