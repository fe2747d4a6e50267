package com.dranetor.ReportViewer;

import java.io.IOException;

class SubreportDefinition extends ItemDefinition
{
    protected String subreportName;

    /**
     * The name of the subreport that a subreport link with this definition opens.
     */
    public String getSubreportName()
    {
        return subreportName;
    }


    SubreportDefinition()
    {
    }

    /**
     * Reads the subreport name. An IOException after the base read is ignored and still returns
     * true.
     */
    public boolean read(TslvRecord tslv, RenderContext context)
    {
        if(!super.read(tslv, context))
            return false;
        try
        {
            subreportName = tslv.readString();
            context.raiseVersion(ReportSource.VERSION_3);
        }
        catch(IOException ioexception) { }
        return true;
    }
}
