package com.dranetor.ReportViewer;

import java.io.IOException;

/**
 * Report object that takes its page number and text object from the render context at read time.
 */
class PageObject extends ReportObject
{

    PageObject()
    {
    }

    public FontRecord getContext()
    {
        return context;
    }

    public boolean read(TslvRecord jtslvrecord, RenderContext jrendercontext)
    {
        // The context is kept even if the base read then fails.
        reader = jrendercontext;
        if(!super.read(jtslvrecord, jrendercontext))
            return false;
        pageNumber = jrendercontext.getPageNumber();
        try
        {
            context = jrendercontext.getFontRecord(jtslvrecord.readCompactShort());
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
            return ((TitleRecord)definition).getOwnerName();
        else
            return name;
    }

    protected int pageNumber;
    protected RenderContext reader;
    protected FontRecord context;
    protected String name;
}
