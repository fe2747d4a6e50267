package com.dranetor.ReportViewer;

class TokenGroup extends ReportToken
{

    TokenGroup()
    {
    }

    /**
     * Names are indexed from 400, so 400 gives the first name and 405 the last. Codes below 400 or
     * past the table give null.
     */
    public static String getErrorName(int i)
    {
        return i < 400 || i - 400 >= NAMES.length ? null : NAMES[i - 400];
    }

    /**
     * Codes 400 to 405 map to token classes in the same order as NAMES. Any other code gives null.
     */
    public static TokenGroup createToken(int i)
    {
        TokenGroup jtokengroup;
        switch(i)
        {
        case 400: 
            jtokengroup = new TotallerToken();
            break;

        case 401: 
            jtokengroup = new ArrayRecordElement();
            break;

        case 402: 
            jtokengroup = new Total();
            break;

        case 403: 
            jtokengroup = new RefreshHandler();
            break;

        case 404: 
            jtokengroup = new TerminatorRecord();
            break;

        case 405: 
            jtokengroup = new CrxfSessionHandler();
            break;

        default:
            jtokengroup = null;
            break;
        }
        return jtokengroup;
    }

    public boolean readToken(TslvRecord jtslvrecord, TotallerTree jtotallertree)
    {
        return true;
    }

    private static final int BASE_CODE = 400;
    private static final int MAX_CODE = 499;
    private static final String NAMES[] = {
        "ETTotaller", "ETTotallerGroupNode", "ETTotallerLevelStart", "ETTotallerLevelEnd", "ETViewContext", "ETDebugInformation"
    };

}
