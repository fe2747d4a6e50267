package com.dranetor.ReportViewer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;

class StaticTextObject extends ReportObject
{
    protected int firstLine;
    protected int lastLine;
    protected int baselineOrigin;

    /**
     * The line range follows the base fields; if the base read fails it is not read.
     */
    public boolean read(TslvRecord r, RenderContext context)
    {
        if (!super.read(r, context))
        {
            return false;
        }

        try
        {
            this.firstLine = r.readCompactShort();
            this.lastLine = r.readCompactShort();
        }
        catch (IOException e)
        {
            return false;
        }
        return true;
    }

    /**
     * The base is painted first, so the text draws over it. If the definition is not a
     * StaticTextStartRecord, the cast throws ClassCastException.
     */
    public void paint(Graphics g, int x, int y, Component component, Rectangle clip)
    {
        super.paint(g, x, y, component, clip);

        ((StaticTextStartRecord) this.getDefinition()).getFormatState().paintLines(g, this.firstLine, this.lastLine, this.baselineOrigin, x + this.getX(),
                y + this.getY(), this.getWidth(), this.getHeight(), this.getFormat().getOrientation());
    }

    /**
     * Measures at the same object position as paint, without this object's line range or
     * baseline origin.
     */
    public Rectangle getTextBounds(String text, int[] hits, int x, int y)
    {
        return ((StaticTextStartRecord) this.getDefinition()).getFormatState().findText(text, hits, x + this.getX(), y + this.getY(), this.getWidth(), this.getHeight());
    }
}
