package com.dranetor.ReportViewer;

/**
 * Record with no payload; reading only raises the server version and always succeeds.
 */
class VersionMarker90 extends EPRecord
{
    public boolean read(TslvRecord record, RenderContext context)
    {
        context.raiseVersion(ReportSource.VERSION_5);
        return(true);
    }
}
