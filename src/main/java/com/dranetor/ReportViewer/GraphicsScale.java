/*
 * Converts values between logical units and device pixels for a Graphics, keeping one cached
 * ZoomScale for screen drawing and one for printing, picked by Environment.isPrinting. Every
 * public method goes through getScaler, so a zoom set for one Graphics still applies when the next
 * Graphics of the same kind arrives. fitAndCenter sets the zoom so content fits its target, then
 * shifts an offset to center it.
 */
package com.dranetor.ReportViewer;

import com.dranetor.Utilities.Environment;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * wraps access to the ZoomScale instances used for scaling
 * between device and logical coordinates.
 */
final class GraphicsScale {
    /**
     * 1440 twips make an inch; 567 per centimetre is 1440 / 2.54 ≈ 566.9, rounded.
     */
    public static final int TWIPS_PER_INCH = 1440;
    public static final int TWIPS_PER_CM = 567;
    public static final int DEFAULT_ZOOM = 100;
    public static final int MAX_ZOOM = 400;
    public static final int MIN_ZOOM = 10;
    /**
     * Static and shared by all callers; each is replaced when a different Graphics of its kind
     * comes in.
     */
    private static ZoomScale screenScaler;
    private static ZoomScale printScaler;

    public static int getTwipsPerPixel(Graphics g) {
        return getScaler(g).getTwipsPerPixel();
    }

    public static int getZoom(Graphics g) {
        return getScaler(g).getZoom();
    }

    /**
     * Sets the zoom on the scaler for that kind of output, so later screen or print calls use it
     * too.
     */
    public static void setZoom(Graphics g, int zoom) {
        getScaler(g).setZoom(zoom);
    }

    /**
     * Example: actual 800x600 and target 1600x900 give nx 0.5 and ny about 0.667, so the zoom
     * becomes 50. The zoom set here stays on the shared scaler after the call returns.
     */
    public static void fitAndCenter(Graphics g, Dimension targetDims, Dimension actualDims,
            Point offset) {
        ZoomScale scaler = getScaler(g);
        scaler.setZoom(DEFAULT_ZOOM);
        // The actual size is measured at zoom 100, before the zoom changes; later conversions use
        // the new zoom.
        int rx = scaler.toDevice(actualDims.width);
        int ry = scaler.toDevice(actualDims.height);
        double nx = (double) actualDims.width / (double) targetDims.width;
        double ny = (double) actualDims.height / (double) targetDims.height;
        double nz = Math.min(nx, ny);
        // The cap means the zoom is never raised above 100.
        if (nz > 1.0) {
            nz = 1.;
        }
        // The cast truncates, so a ratio of 0.667 gives zoom 66, not 67.
        scaler.setZoom((int) (nz * 100.0));
        int hx = scaler.toDevice(targetDims.width);
        // Centers only when the fitted target is narrower than the actual size at zoom 100: half
        // of the extra device width is turned back into logical units and added to the existing
        // offset.
        if (rx > hx) {
            offset.x += scaler.toLogical((rx - hx) / 2);
        }
        int hy = scaler.toDevice(targetDims.height);
        if (ry > hy) {
            offset.y += scaler.toLogical((ry - hy) / 2);
        }
    }

    public static int scaleRange(Graphics g, int baseValue, int sourceValue) {
        return getScaler(g).toZoomed(baseValue, sourceValue);
    }

    public static int toDevice(Graphics g, int value) {
        return getScaler(g).toDevice(value);
    }

    public static Dimension toDeviceDimension(Graphics g, Dimension size) {
        ZoomScale scaler = getScaler(g);
        return new Dimension(scaler.toDevice(size.width), scaler.toDevice(size.height));
    }

    public static Point toDevicePoint(Graphics g, Point pt) {
        ZoomScale scaler = getScaler(g);
        return new Point(scaler.toDevice(pt.x), scaler.toDevice(pt.y));
    }

    public static Insets toDeviceInsets(Graphics g, Insets insets) {
        ZoomScale scaler = getScaler(g);
        return new Insets(scaler.toDevice(insets.top), scaler.toDevice(insets.left),
                scaler.toDevice(insets.bottom), scaler.toDevice(insets.right));
    }

    public static Rectangle toDeviceRect(Graphics g, Rectangle r) {
        ZoomScale scaler = getScaler(g);
        return new Rectangle(scaler.toDevice(r.x), scaler.toDevice(r.y), scaler
                .toDevice(r.width), scaler.toDevice(r.height));
    }

    public static int toLogical(Graphics g, int value) {
        return getScaler(g).toLogical(value);
    }

    public static Dimension toLogicalDimension(Graphics g, Dimension size) {
        ZoomScale scaler = getScaler(g);
        return new Dimension(scaler.toLogical(size.width), scaler.toLogical(size.height));
    }

    public static Point toLogicalPoint(Graphics g, Point pt) {
        ZoomScale scaler = getScaler(g);
        return new Point(scaler.toLogical(pt.x), scaler.toLogical(pt.y));
    }

    public static Insets toLogicalInsets(Graphics g, Insets insets) {
        ZoomScale scaler = getScaler(g);
        return new Insets(scaler.toLogical(insets.top), scaler.toLogical(insets.left),
                scaler.toLogical(insets.bottom), scaler.toLogical(insets.right));
    }

    public static Rectangle toLogicalRect(Graphics g, Rectangle r) {
        ZoomScale scaler = getScaler(g);
        return new Rectangle(scaler.toLogical(r.x), scaler.toLogical(r.y), scaler
                .toLogical(r.width), scaler.toLogical(r.height));
    }

    /**
     * Synchronized because both static scaler fields are read and replaced here.
     */
    private static synchronized ZoomScale getScaler(Graphics g) {
        boolean isPrinting = Environment.isPrinting(g);
        ZoomScale scaler = isPrinting ? printScaler : screenScaler;
        // A new scaler is made when none is cached or the cached one is bound to another Graphics;
        // it takes the old scaler's zoom, or 100 the first time.
        if (scaler == null || scaler.getGraphics() != g) {
            int zoom = DEFAULT_ZOOM;
            if (scaler != null) {
                zoom = scaler.getZoom();
            }
            scaler = new ZoomScale(g);
            scaler.setZoom(zoom);
            if (isPrinting) {
                printScaler = scaler;
            } else {
                screenScaler = scaler;
            }
        }
        return scaler;
    }
}
