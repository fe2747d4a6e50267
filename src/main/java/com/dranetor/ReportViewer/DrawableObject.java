/*
 * Base for drawable records: read stores the render context, reads a compact index, lets the
 * subclass load its content, then registers itself in the context's current collection.
 */
package com.dranetor.ReportViewer;

import java.awt.Component;
import java.awt.Graphics;
import java.io.IOException;

abstract class DrawableObject extends EPRecord
{

    DrawableObject()
    {
    }

    public int getIndex()
    {
        return index;
    }

    public boolean read(TslvRecord record, RenderContext context)
    {
        renderContext = context;
        collection = context.getCurrentCollection();
        try
        {
            index = record.readCompactShort();
        }
        catch(IOException ioexception)
        {
            // A failed index read returns false before loadContent or registration happen.
            return false;
        }
        if(!loadContent(record, context))
            return false;
        collection.set(this);
        // Observers are told only when the collection now returns this object for its index.
        if(collection.get(index) == this)
            renderContext.notifyObservers();
        return true;
    }

    protected abstract boolean loadContent(TslvRecord record, RenderContext context);

    public void reset()
    {
    }

    public abstract void paint(Graphics g, int x, int y, int width, int height, Component observer);

    protected int index;
    protected RenderContext renderContext;
    protected ItemCollection collection;
}
