package com.dranetor.ReportViewer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;

class StaticTextObject extends ReportObject
{
    protected int offsetX;
    protected int offsetY;
    protected int spacing;

    /**
     * The two offsets follow the base fields; if the base read fails they are not read.
     */
    public boolean read(TslvRecord r, RenderContext context)
    {
        if (!super.read(r, context))
        {
            return false;
        }

        try
        {
            this.offsetX = r.readCompactShort();
            this.offsetY = r.readCompactShort();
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
    public void paint(Graphics g, int offsetX, int offsetY, Component component, Rectangle dirtyBounds)
    {
        super.paint(g, offsetX, offsetY, component, dirtyBounds);

        ((StaticTextStartRecord) this.getDefinition()).getFormatState().paintLines(g, this.offsetX, this.offsetY, this.spacing, offsetX + this.getX(),
                offsetY + this.getY(), this.getWidth(), this.getHeight(), this.getFormat().getOrientation());
    }

    /**
     * Measures at the same object position as paint, without this object's text offsets or
     * spacing.
     */
    public Rectangle getTextBounds(String text, int[] letterOffsets, int offsetX, int offsetY)
    {
        return ((StaticTextStartRecord) this.getDefinition()).getFormatState().findText(text, letterOffsets, offsetX + this.getX(), offsetY + this.getY(), this.getWidth(), this.getHeight());
    }
}
