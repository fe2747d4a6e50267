package com.dranetor.ReportViewer;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Forwards move events to the panel's mouseMove, passing a null Event.
 */
class MouseMotionTracker extends MouseMotionAdapter
{
    private final ReportViewerPanel panel;

    MouseMotionTracker(ReportViewerPanel panel)
    {
        this.panel = panel;
    }

    public void mouseMoved(MouseEvent e)
    {
        panel.mouseMove(null, e.getX(), e.getY());
    }
}
