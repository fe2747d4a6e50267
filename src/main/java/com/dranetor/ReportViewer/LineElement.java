package com.dranetor.ReportViewer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

class LineElement extends PositionedElement
{
    /**
     * Paints only the border format, with the top and bottom edges both enabled; without a border
     * format nothing is drawn.
     */
    public void paint(Graphics g, int offsetX, int offsetY, Component component, Rectangle clip)
    {
        if (this.getBorderFormat() != null)
        {
            this.getBorderFormat().paint(g, offsetX + this.getX(), offsetY + this.getY(), this.getWidth(), this.getHeight(), true, true);
        }
    }

}
