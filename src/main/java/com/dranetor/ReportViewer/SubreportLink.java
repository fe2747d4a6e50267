/*
 * Report object whose read first parses the shared object header through the superclass, then
 * reads one compact font index; it shows cursor type 5 over its bounds and 0 elsewhere.
 */
package com.dranetor.ReportViewer;

import java.io.IOException;

/**
 * A subreport link. It takes its page number and font from the render context at read time.
 */
class SubreportLink extends ReportObject
{

    SubreportLink()
    {
    }

    public FontRecord getFont()
    {
        return font;
    }

    public boolean read(TslvRecord record, RenderContext context)
    {
        // The context is kept even when the reads below fail.
        renderContext = context;
        if(!super.read(record, context))
            return false;
        pageNumber = context.getPageNumber();
        try
        {
            font = context.getFontRecord(record.readCompactShort());
            return true;
        }
        catch(IOException ioexception)
        {
            return false;
        }
    }

    public int getCursorType(int x, int y)
    {
        return !contains(x, y) ? 0 : 5;
    }

    public int getPageNumber()
    {
        return pageNumber;
    }

    public String getName()
    {
        // A null or empty name falls back to the definition's subreport name, which requires the
        // definition to be a SubreportDefinition.
        if(name == null || name.length() <= 0)
            return ((SubreportDefinition)definition).getSubreportName();
        else
            return name;
    }

    protected int pageNumber;
    protected RenderContext renderContext;
    protected FontRecord font;
    protected String name;
}
