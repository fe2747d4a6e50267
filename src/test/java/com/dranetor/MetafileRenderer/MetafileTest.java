/*
 * Checks that a Metafile reads both a complete BMP file and the DIB inside it, and that it reports
 * the image's size as its bounds. When played through a GraphicsTarget, it must hand over a bitmap
 * that paints the original pixels exactly. ImageTarget implements only drawBitmap, blitting the
 * source rectangle to the destination rectangle of an ARGB canvas sized to those bounds; every
 * other target call is accepted and ignored.
 */
package com.dranetor.MetafileRenderer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Reads a BMP file and a DIB into a Metafile and plays it into a
 * BufferedImage through a GraphicsTarget.
 */
public class MetafileTest {

    /** Paints the bitmaps it is given into a BufferedImage; draws nothing else. */
    static class ImageTarget implements GraphicsTarget {
        final BufferedImage canvas;

        ImageTarget(Rectangle bounds) {
            // ARGB, so painted pixels keep their alpha for the comparison; width and height come
            // from the metafile's bounds.
            canvas = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
        }

        public boolean drawBitmap(DeviceIndependentBitmap bitmap, Color background, Rectangle source,
                AffineTransform transform, Rectangle dest, int rasterOp) {
            Graphics2D g = canvas.createGraphics();
            // Maps the source rectangle of the bitmap onto the destination rectangle, scaling if
            // their sizes differ; background, transform and rasterOp are ignored, and the result
            // of drawImage becomes the target's answer.
            boolean done = g.drawImage(bitmap.getImage(), dest.x, dest.y, dest.x + dest.width,
                dest.y + dest.height, source.x, source.y, source.x + source.width,
                source.y + source.height, null);
            g.dispose();
            return done;
        }

        /**
         * These setters report success and keep nothing; the remaining calls below draw nothing.
         */
        public boolean setColor(Color color) { return true; }
        public boolean setCount(int count) { return true; }
        public boolean setValue(int value) { return true; }
        public boolean setMode(int mode) { return true; }
        public void setDefaultBounds(Rectangle bounds) { }
        public void fillBounds(Rectangle bounds) { }
        public void drawImage(DeviceIndependentBitmap image, int x, int y, boolean opaque, boolean clipped) { }
        public void drawPolygon(Point[] points, boolean closed) { }
        public void setPixelColor(Point point, Color color) { }
        public void drawPoint(Point point) { }
        public void setClip(Rectangle bounds, Dimension size) { }
        public void setView(Rectangle bounds, Dimension size) { }
        public void fillRect(Rectangle bounds) { }
        public void drawRect(Rectangle bounds) { }
        public void setPair(int first, int second) { }
    }

    @Test
    public void playsBitmapFile() throws Exception {
        BufferedImage image = makeImage();
        byte[] file = bmpBytes(image);
        assertPlays(image, file);
        // the file-size field may be left 0: the data offset alone places the pixels
        Arrays.fill(file, 2, 6, (byte) 0);
        assertPlays(image, file);
    }

    @Test
    public void playsDib() throws Exception {
        BufferedImage image = makeImage();
        byte[] file = bmpBytes(image);
        // Skipping the 14-byte file header leaves a bare DIB that starts with its info header.
        assertPlays(image, Arrays.copyOfRange(file, 14, file.length));
    }

    private static void assertPlays(BufferedImage image, byte[] data) {
        Metafile metafile = new Metafile("test.bmp");
        assertTrue(metafile.read(data));
        // Bounds start at the origin and match the image, 15 by 6 here.
        assertEquals(new Rectangle(0, 0, image.getWidth(), image.getHeight()), metafile.getBounds());

        ImageTarget target = new ImageTarget(metafile.getBounds());
        assertTrue(metafile.play(target));
        int w = image.getWidth(), h = image.getHeight();
        // Both images report opaque pixels, the RGB one because getRGB adds alpha 0xFF, so the
        // arrays compare equal only if every pixel was drawn.
        assertArrayEquals(image.getRGB(0, 0, w, h, null, 0, w),
            target.canvas.getRGB(0, 0, w, h, null, 0, w));
    }

    private static BufferedImage makeImage() {
        BufferedImage image = new BufferedImage(15, 6, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                image.setRGB(x, y, ((x * 53 + y * 97) * 0x10305) & 0xFFFFFF);
        return image;
    }

    private static byte[] bmpBytes(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO.write returns false when no BMP writer accepts the image, which would otherwise
        // leave the array empty.
        assertTrue(ImageIO.write(image, "bmp", out));
        return out.toByteArray();
    }
}
