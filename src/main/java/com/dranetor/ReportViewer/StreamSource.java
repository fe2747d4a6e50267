/*
 * Named, addressable input that opens an InputStream on demand and is released through close.
 */
package com.dranetor.ReportViewer;

import java.io.IOException;
import java.io.InputStream;

public interface StreamSource
{

    public abstract String getName();

    public abstract String getUrl();

    public abstract InputStream openStream() throws IOException;

    public abstract void close();
}
