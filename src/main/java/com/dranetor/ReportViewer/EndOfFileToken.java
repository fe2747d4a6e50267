/*
 * Token created for tag 0, marking end of file; it adds no behavior.
 */
package com.dranetor.ReportViewer;

class EndOfFileToken extends ReportToken
{

    EndOfFileToken()
    {
    }
}
