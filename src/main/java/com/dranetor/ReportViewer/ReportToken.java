/*
 * Base token with a tag factory that knows only tag 0, the end-of-file token; any other tag gets a
 * null name and a null token.
 */
package com.dranetor.ReportViewer;

public class ReportToken
{

    public ReportToken()
    {
    }

    public static String getTagName(int tag)
    {
        java.lang.String s;
        switch(tag)
        {
        case EOF:
            s = "EEndOfFile";
            break;

        default:
            s = null;
            break;
        }
        return s;
    }

    public static ReportToken createForTag(int tag)
    {
        ReportToken token;
        switch(tag)
        {
        case EOF:
            token = new EndOfFileToken();
            break;

        default:
            token = null;
            break;
        }
        return token;
    }

    public boolean read(TslvRecord record, RecordConsumer consumer)
    {
        // The default read consumes nothing from the record and reports success.
        return true;
    }

    public void reset()
    {
    }

    private static final int EOF = 0;
}
