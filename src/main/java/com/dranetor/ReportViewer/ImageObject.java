package com.dranetor.ReportViewer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

class ImageObject extends PositionedElement
{
    /**
     * Paints only the shading, with the top and bottom edges both enabled; without shading nothing
     * is drawn.
     */
    public void paint(Graphics g, int offsetX, int offsetY, Component component, Rectangle dirtyBounds)
    {
        if (this.getShading() != null)
        {
            this.getShading().paint(g, offsetX + this.getX(), offsetY + this.getY(), this.getWidth(), this.getHeight(), true, true);
        }
    }

}
