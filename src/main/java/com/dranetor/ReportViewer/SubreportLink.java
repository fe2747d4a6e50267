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

    public TextObject getFont()
    {
        return font;
    }

    public boolean read(TslvRecord jtslvrecord, RenderContext jrendercontext)
    {
        // The context is kept even if the base read then fails.
        renderContext = jrendercontext;
        if(!super.read(jtslvrecord, jrendercontext))
            return false;
        pageNumber = jrendercontext.getPageNumber();
        try
        {
            font = jrendercontext.getTextObject(jtslvrecord.readCompactShort());
            return true;
        }
        catch(IOException ioexception)
        {
            return false;
        }
    }

    public int getCursorType(int i, int j)
    {
        return !contains(i, j) ? 0 : 5;
    }

    public int getPageNumber()
    {
        return pageNumber;
    }

    public String getName()
    {
        if(name == null || name.length() <= 0)
            return ((SubreportDefinition)definition).getSubreportName();
        else
            return name;
    }

    protected int pageNumber;
    protected RenderContext renderContext;
    protected TextObject font;
    protected String name;
}
