package com.dranetor.ReportViewer;

import java.io.IOException;

class TitleRecord extends ViewerItemBase
{
    protected String title;

    /**
     * The title: the name of the subreport that a subreport link with this definition opens.
     */
    public String getOwnerName()
    {
        return title;
    }


    TitleRecord()
    {
    }

    /**
     * Reads the title. An IOException after the base read is ignored and still returns true.
     */
    public boolean read(TslvRecord tslv, RenderContext context)
    {
        if(!super.read(tslv, context))
            return false;
        try
        {
            title = tslv.readString();
            context.raiseVersion(28673);
        }
        catch(IOException ioexception) { }
        return true;
    }
}
