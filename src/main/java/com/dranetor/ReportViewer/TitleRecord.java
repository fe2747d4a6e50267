package com.dranetor.ReportViewer;

import java.io.IOException;

class TitleRecord extends ViewerItemBase
{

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
            context.expectRecord(28673);
        }
        catch(IOException ioexception) { }
        return true;
    }
}
