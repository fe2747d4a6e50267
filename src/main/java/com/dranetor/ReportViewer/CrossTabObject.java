/*
 * Reads a cross-tab record and paints its cells in layers. read consumes the base fields, the tip,
 * the hyperlink, four compact ints it discards and a nested record, raising the context version
 * along the way. Only on success does it register itself as the section container. paint fills
 * intersecting cells in vector order, then fills filled header and cross-tab column cells a second
 * time so they end up above the others. paintPrintables then draws either the printables or the
 * cell borders.
 */
package com.dranetor.ReportViewer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A cross-tab: collects its cell boxes and paints their fills and borders.
 */
class CrossTabObject extends ReportObject {
    /**
     * Filled through addCell; both paint passes walk it in insertion order, so later cells paint
     * over earlier ones.
     */
    protected Vector cells = new Vector();
    /**
     * Painted only by paintPrintables, and only when the definition's underline flag is set.
     */
    protected Vector printables = new Vector();

    public void addCell(CrossTabCell p) {
        cells.addElement(p);
    }

    public void addPrintable(PositionedElement p) {
        printables.addElement(p);
    }

    public boolean read(TslvRecord r, RenderContext c) {
        if(!super.read(r, c))
            return false;

        try {
            tip = r.readString();
            hyperlink = r.readString();

            c.raiseVersion(ReportSource.VERSION_3);

            // Read and discarded so the nested record that follows starts at the right position.
            r.readCompactInt();
            r.readCompactInt();
            r.readCompactInt();
            r.readCompactInt();

            c.raiseVersion(ReportSource.VERSION_4);

            if(!readNestedRecord(r, c))
                return false;
        } catch(IOException e) {
            return false;
        }
        // Reached only if every read succeeded; each failure returns before this.
        c.setSectionContainer(this);
        return true;
    }

    public void paint(Graphics g, int xoffs, int yoffs, Component comp, Rectangle overlap) {
        super.paint(g, xoffs, yoffs, comp, overlap);
        CrossTabCell p;
        for(Enumeration obs = cells.elements(); obs.hasMoreElements();) {
            p = (CrossTabCell)obs.nextElement();
            if(p.intersects(g, xoffs, yoffs, overlap))
                p.paintFill(g, xoffs, yoffs);
        }

        // Second pass redraws the fills of filled header and cross-tab column cells after all
        // other fills.
        for(Enumeration obs = cells.elements(); obs.hasMoreElements();) {
            p = (CrossTabCell)obs.nextElement();
            if(p.intersects(g, xoffs, yoffs, overlap) && (p instanceof HeaderRecord|| p instanceof CrossTabColumnRecord) && p.isFilled())
                p.paintFill(g, xoffs, yoffs);
        }

    }

    /**
     * getDefinition must be a CrossTabDefinition. With its underline flag set, only printables are
     * painted. Otherwise borders are drawn, gated by the italic flag for header and cross-tab
     * column records and by the bold flag for the rest.
     */
    public void paintPrintables(Graphics g, int xoffs, int yoffs, Component comp, Rectangle overlap) {
        CrossTabDefinition d = (CrossTabDefinition)getDefinition();
        if(d.isUnderline()) {
            for(Enumeration prints = printables.elements(); prints.hasMoreElements();) {
                PositionedElement p = (PositionedElement)prints.nextElement();
                if(p.intersects(g, xoffs, yoffs, overlap)) {
                    p.paint(g, xoffs, yoffs, comp, overlap);
                }
            }

            return;
        }
        for(Enumeration obs = cells.elements(); obs.hasMoreElements();) {
            CrossTabCell p = (CrossTabCell)obs.nextElement();
            if(p.intersects(g, xoffs, yoffs, overlap) && ((p instanceof HeaderRecord || p instanceof CrossTabColumnRecord) ? d.isItalic() : d.isBold()))
                p.paintBorder(g, xoffs, yoffs);
        }

    }
}
