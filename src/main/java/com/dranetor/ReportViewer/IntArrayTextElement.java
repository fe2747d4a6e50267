/*
 * Reads a count-prefixed list of compact integers followed by a string, and keeps both for the
 * getters. It registers itself with the render context as a group link only when the whole read
 * succeeds.
 */
package com.dranetor.ReportViewer;

import java.io.IOException;

class IntArrayTextElement extends ReportRecord
{
    protected int[] values;
    protected String label;

    public int[] getValues()
    {
        return this.values;
    }

    public String getLabel()
    {
        return this.label;
    }

    public boolean read(TslvRecord r, RenderContext context)
    {
        try
        {
            values = new int[r.readCompactShort()];
            for (int i = 0; i < values.length; ++i)
            {
                values[i] = r.readCompactInt();
            }
            label = r.readString();
        }
        catch (IOException e)
        {
            return false;
        }
        context.addGroupLink(this);
        return true;
    }

}
