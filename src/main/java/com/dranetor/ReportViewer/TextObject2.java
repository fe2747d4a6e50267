package com.dranetor.ReportViewer;

import com.dranetor.Utilities.ScriptDetector;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * Page object that draws a text string. It uses the format state taken from the reader context
 * when one was supplied, and otherwise draws a single line aligned by the border.
 */
class TextObject2 extends PageObject
{
    protected String text;
    protected FormatState renderer;
    protected int renderMode;

    public boolean read(TslvRecord in, RenderContext pi)
    {
        if (!super.read(in, pi))
            return(false);

        pi.raiseVersion(28672);
        try
        {
            this.text = in.readString();
            this.name = in.readString();

            // Display name, tooltip and the extra block are optional trailing fields. An
            // IOException here is swallowed, so an object with only text and name still reads as
            // valid.
            try
            {
                this.displayName = in.readString();
                this.tooltip = in.readString();
                pi.raiseVersion(28673);
                if (!readExtra(in, pi))
                    return(false);
            }
            catch (IOException e) {}
        }
        catch (IOException e)
        {
            // A failure while reading the text or name rejects the whole object.
            return(false);
        }

        // Takes the pending format info and clears it from the context, so the next object read
        // does not pick up the same state.
        LinkTextStartRecord fi = pi.getLinkTextStart();
        if (fi != null)
        {
            this.renderer = fi.getFormatState();
            // renderMode holds the format info's page number and is passed to draw unchanged.
            this.renderMode = fi.getBaselineOrigin();
            pi.setLinkTextStart((LinkTextStartRecord)null);
            pi.setFormatState((FormatState)null);
        }

        return(true);
    }

    /**
    paint
    Paint the object
    */
    public void paint(Graphics g, int xofs, int yofs, Component observer, Rectangle clip)
    {
        super.paint(g, xofs, yofs, observer, clip);

        xofs += getX();
        yofs += getY();

        if (this.renderer != null)
        {
            this.renderer.paintSeries(g,
                    1, Integer.MAX_VALUE, this.renderMode, xofs, yofs,
                    getWidth(), getHeight(), 0);
        }
        else
        {
            FontMetrics metrics = g.getFontMetrics(this.context.getFont(g));

            int width = this.context.measureText(g, this.text, 0);

            // Alignments 0 and 2 centre the text and 3 right-aligns it; any other value leaves it
            // at the left edge. With a width of 100 and a text width of 40, centring shifts it by
            // 30.
            switch (getBorder().getHorizontalAlignment())
            {
            case 0:
            case 2:
                xofs += (this.width - width) / 2;
                break;

            case 3:
                xofs += this.width - width;
                break;
            }

            // The baseline is placed one line height, converted to logical units, below the top.
            this.context.draw(g, this.text, 0, 0, metrics.getAscent(), xofs, yofs +
                        GraphicsScale.toLogical(g, metrics.getHeight()));
        }
    }

    public Rectangle getTextBounds(String search, int[] hits,
            int xofs, int yofs)
    {
        xofs += getX();
        yofs += getY();

        if (this.renderer != null)
        {
            return(this.renderer.findText(search, hits, xofs, yofs,
                    getWidth(), getHeight()));
        }
        else
        {
            // Without a format state the whole object counts as one hit. hits[0] is the number of
            // matches still to skip: at zero the object's bounds are returned, otherwise it is
            // decremented and null returned so the search moves on.
            if (ScriptDetector.indexOf(ScriptDetector.normalize(this.text), search) >= 0)
            {

                if (hits[0] == 0)
                    return(new Rectangle(xofs, yofs, getWidth(), getHeight()));
                hits[0]--;
            }

            return(null);
        }
    }

    /**
    getCursorType
    Get the cursor type that should be used at the specified location
    */
    public int getCursorType(int x, int y)
    {
        // Cursor type 6 inside the object, 0 outside.
        if (contains(x, y))
            return(6);
        else
            return(0);
    }
}
