package com.dranetor.ReportViewer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Paint, isDrawn and intersects calls all go to the cross-tab that was current when this
 * record was read.
 */
class DelegatingRenderer extends ReportObject {
    protected CrossTabObject delegate;

    // takes over the context's current section container and draws through it
    public boolean read(TslvRecord r, RenderContext cr) {
        cr.getLayoutBox().addChild(this);
        // This must run before the context's container is cleared, or delegate would be null.
        delegate = cr.getSectionContainer();
        cr.setSectionContainer(null);
        return true;
    }

    public void paint(Graphics g, int left, int top, Component host, Rectangle clip) {
        delegate.paintPrintables(g, left, top, host, clip);
    }

    public boolean isDrawn() { 
        return delegate.isDrawn();
    }

    public boolean intersects(Graphics g, int left, int top, Rectangle bounds) {
        return delegate.intersects(g, left, top, bounds);
    }
}
