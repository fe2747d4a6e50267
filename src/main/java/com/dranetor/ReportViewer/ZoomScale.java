/*
 * Converts between twips and device pixels at a zoom percentage kept within 10 to 400, using a
 * resolution read once from the graphics context.
 */
package com.dranetor.ReportViewer;

import com.dranetor.Utilities.Environment;

import java.awt.Graphics;

class ZoomScale
{

    ZoomScale(Graphics g)
    {
        zoom = 100;
        graphics = g;
        // Apple's runtime uses a fixed 96 dpi unless printing.
        dpi = System.getProperty("java.vendor").equals("Apple Computer, Inc.") && !Environment.isPrinting(graphics) ? 96 : Environment.getResolution(graphics);
        // 1440 twips per inch
        twipsPerPixel = 1440 / dpi;
    }

    Graphics getGraphics()
    {
        return graphics;
    }

    int getDpi()
    {
        return dpi;
    }

    int getTwipsPerPixel()
    {
        return twipsPerPixel;
    }

    int getZoom()
    {
        return zoom;
    }

    void setZoom(int percent)
    {
        zoom = clampZoom(percent);
    }

    int toZoomed(int twips, int pixels)
    {
        // twips is rounded to pixels first. With 15 twips per pixel, 1500 twips and 200 pixels
        // give 100 pixels and a zoom of 200.
        return clampZoom((100 * pixels) / ((twips + twipsPerPixel / 2) / twipsPerPixel));
    }

    private int clampZoom(int percent)
    {
        if(percent > 400)
            return 400;
        if(percent < 10)
            return 10;
        else
            return percent;
    }

    int toDevice(int twips)
    {
        // Rounds to the nearest pixel: at 15 twips per pixel and zoom 150, 1500 twips give (2250 +
        // 7) / 15 = 150.
        return (twips * zoom / 100 + twipsPerPixel / 2) / twipsPerPixel;
    }

    int toLogical(int pixels)
    {
        // Inverse of toDevice without rounding: 150 pixels at zoom 150 give 1500 twips.
        return pixels * twipsPerPixel * 100 / zoom;
    }

    private Graphics graphics;
    private int dpi;
    private int twipsPerPixel;
    private int zoom;
}
