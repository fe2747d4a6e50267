/*
 * Reading consumes no record bytes; it only attaches this record to the last paragraph context.
 */
package com.dranetor.ReportViewer;

class SimpleElementReader extends ReportRecord
{

    public boolean read(TslvRecord r, RenderContext context)
    {
        context.getLastParagraphContext().setAttachment80(this);
        return true;
    }

}
