package com.dranetor.ReportViewer;

/**
 * Record with no payload; reading only enters its section on the context and always succeeds.
 */
class EmptyObject extends EPRecord
{
    public boolean read(TslvRecord in, RenderContext pi)
    {
        pi.raiseVersion(34048);
        return(true);
    }
}
