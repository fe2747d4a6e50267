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

    /**
     * Reads the index and then the subclass content. The object joins the collection only if both
     * succeed.
     */
    public boolean read(TslvRecord jtslvrecord, RenderContext jrendercontext)
    {
        document = jrendercontext;
        owner = jrendercontext.getCurrentCollection();
        try
        {
            index = jtslvrecord.readCompactShort();
        }
        catch(IOException ioexception)
        {
            return false;
        }
        if(!loadContent(jtslvrecord, jrendercontext))
            return false;
        owner.set(this);
        // Fires a change only when the collection now returns this object for its index.
        if(owner.get(index) == this)
            document.notifyObservers();
        return true;
    }

    protected abstract boolean loadContent(TslvRecord jtslvrecord, RenderContext jrendercontext);

    public void reset()
    {
    }

    public abstract void paint(Graphics g, int i, int j, int k, int l, Component component);

    protected int index;
    protected RenderContext document;
    protected ItemCollection owner;
}
