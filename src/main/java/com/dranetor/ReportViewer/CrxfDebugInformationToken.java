package com.dranetor.ReportViewer;

/**
 * ETDebugInformation (405): nothing in it is used, so the inherited readToken accepts it unread.
 */
class CrxfDebugInformationToken extends TotallerTreeToken
{
}
