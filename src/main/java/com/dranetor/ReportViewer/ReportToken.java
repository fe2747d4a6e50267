package com.dranetor.ReportViewer;

public class ReportToken
{

    public ReportToken()
    {
    }

    /**
     * Only code 0 has a name; any other code gives null.
     */
    public static String getErrorName(int i)
    {
        java.lang.String s;
        switch(i)
        {
        case 0: // '\0'
            s = "EEndOfFile";
            break;

        default:
            s = null;
            break;
        }
        return s;
    }

    /**
     * Returns null for every code except 0, so callers must handle null.
     */
    public static ReportToken create2(int i)
    {
        ReportToken jreporttoken;
        switch(i)
        {
        case 0: // '\0'
            jreporttoken = new EndOfFileToken();
            break;

        default:
            jreporttoken = null;
            break;
        }
        return jreporttoken;
    }

    /**
     * The default read consumes nothing and reports success.
     */
    public boolean read(TslvRecord jtslvrecord, RecordConsumer jrecordconsumer)
    {
        return true;
    }

    public void reset()
    {
    }

    private static final int EOF = 0;
}
