package com.dranetor.ReportViewer;

import com.dranetor.Utilities.ScriptDetector;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * Subreport link that draws a text string. It uses the format state taken from the render
 * context when one was supplied, and otherwise draws a single line aligned by the format.
 */
class SubreportTextLink extends SubreportLink
{
    protected String text;
    protected FormatState formatState;
    protected int baselineOrigin;

    public boolean read(TslvRecord in, RenderContext pi)
    {
        if (!super.read(in, pi))
            return(false);

        pi.raiseVersion(ReportSource.VERSION_2);
        try
        {
            this.text = in.readString();
            this.name = in.readString();

            // Tip, hyperlink and the nested record are optional trailing fields. An
            // IOException here is swallowed, so an object with only text and name still reads as
            // valid.
            try
            {
                this.tip = in.readString();
                this.hyperlink = in.readString();
                pi.raiseVersion(ReportSource.VERSION_3);
                if (!readNestedRecord(in, pi))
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
            this.formatState = fi.getFormatState();
            // The link text start record's baseline origin goes to paintLines unchanged.
            this.baselineOrigin = fi.getBaselineOrigin();
            pi.setLinkTextStart(null);
            pi.setFormatState(null);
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

        if (this.formatState != null)
        {
            this.formatState.paintLines(g,
                    1, Integer.MAX_VALUE, this.baselineOrigin, xofs, yofs,
                    getWidth(), getHeight(), 0);
        }
        else
        {
            FontMetrics metrics = g.getFontMetrics(this.font.getFont(g));

            int width = this.font.measureText(g, this.text, 0);

            // Alignments 0 and 2 centre the text and 3 right-aligns it; any other value leaves it
            // at the left edge. With a width of 100 and a text width of 40, centring shifts it by
            // 30.
            switch (getFormat().getHorizontalAlignment())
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
            this.font.draw(g, this.text, 0, 0, metrics.getAscent(), xofs, yofs +
                        GraphicsScale.toLogical(g, metrics.getHeight()));
        }
    }

    public Rectangle getTextBounds(String search, int[] hits,
            int xofs, int yofs)
    {
        xofs += getX();
        yofs += getY();

        if (this.formatState != null)
        {
            return(this.formatState.findText(search, hits, xofs, yofs,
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
