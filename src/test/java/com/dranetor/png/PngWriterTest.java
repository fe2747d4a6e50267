/*
 * Tests PngWriter by writing images of several BufferedImage types into a byte buffer, reading the
 * bytes back with javax.imageio, and comparing every pixel. Each test calls assertRoundTrip, which
 * fills a 37 by 11 image with a colour pattern, writes it, decodes it, and checks the decoded
 * pixels against the image's own.
 */
package com.dranetor.png;

import static org.junit.Assert.assertArrayEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Writes images of several types with PngWriter and reads them back with
 * javax.imageio.
 */
public class PngWriterTest {

    @Test
    public void writesIntRgbImage() throws Exception {
        assertRoundTrip(BufferedImage.TYPE_INT_RGB);
    }

    @Test
    public void writesIntBgrImage() throws Exception {
        assertRoundTrip(BufferedImage.TYPE_INT_BGR);
    }

    @Test
    public void writesIntArgbImage() throws Exception {
        assertRoundTrip(BufferedImage.TYPE_INT_ARGB);
    }

    @Test
    public void writesThreeByteBgrImage() throws Exception {
        assertRoundTrip(BufferedImage.TYPE_3BYTE_BGR);
    }

    @Test
    public void writesIntArgbPreImage() throws Exception {
        // The expected pixels are read back from the image itself, so any rounding from storing
        // half alpha premultiplied is already in them.
        assertRoundTrip(BufferedImage.TYPE_INT_ARGB_PRE, 0x80);
    }

    private static void assertRoundTrip(int type) throws Exception {
        // Fully opaque, so the colours go in unchanged.
        assertRoundTrip(type, 0xFF);
    }

    /** The PNG holds no alpha, so its colors are compared with the image's made opaque. */
    private static void assertRoundTrip(int type, int alpha) throws Exception {
        int width = 37, height = 11;
        BufferedImage image = new BufferedImage(width, height, type);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                image.setRGB(x, y, alpha << 24 | ((x * 53 + y * 97) * 0x10305) & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PngWriter.write(image, out);

        BufferedImage read = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        int[] expected = image.getRGB(0, 0, width, height, null, 0, width);
        for (int i = 0; i < expected.length; i++)
            expected[i] |= 0xFF000000;
        assertArrayEquals(expected, read.getRGB(0, 0, width, height, null, 0, width));
    }
}
