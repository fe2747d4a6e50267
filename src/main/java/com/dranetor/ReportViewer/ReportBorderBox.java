package com.dranetor.ReportViewer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A box on the page, drawn with its border format; without one nothing is drawn.
 */
class ReportBorderBox extends PositionedElement
{
    public void paint(Graphics g, int offsetX, int offsetY, Component component, Rectangle clip)
    {
        if (this.getBorderFormat() != null)
        {
            this.getBorderFormat().paint(g, offsetX + this.getX(), offsetY + this.getY(), this.getWidth(), this.getHeight(), true, true);
        }
    }
}
