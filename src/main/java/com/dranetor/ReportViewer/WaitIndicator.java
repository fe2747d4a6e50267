/*
 * Placeholder box that reads only its bounds and tip, and paints a light grey outline with the
 * viewer's loading text. read clears the format, border and definition, marks itself drawn and
 * joins the context's layout box. paint does nothing unless a ReportViewer is found for the
 * component.
 */
package com.dranetor.ReportViewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;

class WaitIndicator extends ReportObject {
    public boolean read(TslvRecord r, RenderContext c) {
        // The version is raised before reading, so it holds even if the read fails.
        c.raiseVersion(ReportSource.VERSION_4);
        try {
            openTop = false;
            openBottom = false;
            drawn = true;
            format = null;
            borderFormat = null;
            definition = null;
            left = r.readCompactInt();
            top = r.readCompactInt();
            width = r.readCompactInt();
            height = r.readCompactInt();
            tip = r.readString();
        } catch(IOException e) {
            return false;
        }
        c.getLayoutBox().addChild(this);
        return true;
    }

    public void paint(Graphics g, int x, int y, Component f, Rectangle overlap) {
        ReportViewer pv = ReportViewer.getApplet(f);
        if(pv == null)
            return;
        ReportViewerStrings s = pv.getViewerStrings();
        int dx = GraphicsScale.toDevice(g, x + getX());
        int dy = GraphicsScale.toDevice(g, y + getY());
        g.setColor(Color.lightGray);
        // Width and height are taken as differences of the scaled edges rather than by scaling the
        // size itself.
        g.drawRect(dx, dy, GraphicsScale.toDevice(g, x + getX() + getWidth()) - dx, GraphicsScale.toDevice(g, y + getY() + getHeight()) - dy);
        g.setFont(new Font("Dialog", Font.ITALIC, 10));
        // The text sits 5 and 15 device pixels in from the box's top-left corner.
        g.drawString(s.loadingText, dx + 5, dy + 15);
    }
}
