/*
 * Factory and name table for group-tree tokens with tags 400 to 405; each tag builds one token
 * class, and the base readToken accepts without consuming data.
 */
package com.dranetor.ReportViewer;

class TotallerTreeToken extends ReportToken
{

    TotallerTreeToken()
    {
    }

    public static String getTagName(int tag)
    {
        // Tag 400 maps to NAMES[0] and 405 to NAMES[5]; tags below 400 or past the table give
        // null.
        return tag < BASE_CODE || tag - BASE_CODE >= NAMES.length ? null : NAMES[tag - BASE_CODE];
    }

    public static TotallerTreeToken createForTag(int tag)
    {
        TotallerTreeToken token;
        switch(tag)
        {
        case 400: 
            token = new TotallerToken();
            break;

        case 401: 
            token = new GroupNodeToken();
            break;

        case 402: 
            token = new LevelStartToken();
            break;

        case 403: 
            token = new LevelEndToken();
            break;

        case 404: 
            token = new ViewContextToken();
            break;

        case 405: 
            token = new CrxfDebugInformationToken();
            break;

        // The cases stay in step with NAMES, whose index is the tag minus 400.
        default:
            token = null;
            break;
        }
        return token;
    }

    public boolean readToken(TslvRecord record, TotallerTree tree)
    {
        return true;
    }

    private static final int BASE_CODE = 400;
    private static final int MAX_CODE = 499;
    private static final String NAMES[] = {
        "ETTotaller", "ETTotallerGroupNode", "ETTotallerLevelStart", "ETTotallerLevelEnd", "ETViewContext", "ETDebugInformation"
    };

}
