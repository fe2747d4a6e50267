/*
 * Round-trips images through the BMP encoder of javax.imageio and checks that
 * DeviceIndependentBitmap decodes them pixel for pixel. Each image is decoded twice: once from the
 * whole file read as a stream, and once from the DIB bytes after the 14-byte file header. The
 * expected pixels always come from the source image's own getRGB, so colors the image rounded on
 * setRGB are compared as stored. The sixteen-bit cases are built byte by byte by sixteenBitDib, in
 * BI_RGB or BI_BITFIELDS form, and checked against a DirectColorModel with the same masks.
 */
package com.dranetor.DIBitmap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;

/**
 * Decodes BMP files written by javax.imageio, and the DIBs inside them,
 * and compares the pixels with the source image.
 */
public class DeviceIndependentBitmapTest {

    @Test
    public void decodesOneBitBitmap() throws Exception {
        // Thirteen pixels per row need two bytes of bits, so each row also carries row padding
        // that the decoder must skip.
        assertDecodes(fill(new BufferedImage(13, 7, BufferedImage.TYPE_BYTE_BINARY)), null);
    }

    @Test
    public void decodesFourBitBitmap() throws Exception {
        byte[] r = new byte[16], g = new byte[16], b = new byte[16];
        for (int i = 0; i < 16; i++) {
            r[i] = (byte) (i * 16);
            g[i] = (byte) (255 - i * 16);
            b[i] = (byte) (i * 7);
        }
        // A 16-entry, 4-bit palette makes the binary image type pack two pixels per byte; the odd
        // width of 11 leaves half a byte unused at the end of each row.
        IndexColorModel model = new IndexColorModel(4, 16, r, g, b);
        assertDecodes(fill(new BufferedImage(11, 5, BufferedImage.TYPE_BYTE_BINARY, model)), null);
    }

    @Test
    public void decodesEightBitBitmap() throws Exception {
        assertDecodes(fill(new BufferedImage(9, 6, BufferedImage.TYPE_BYTE_INDEXED)), null);
    }

    @Test
    public void decodesRle8Bitmap() throws Exception {
        BufferedImage image = new BufferedImage(23, 9, BufferedImage.TYPE_BYTE_INDEXED);
        fill(image);
        // runs of one color, so that the encoder writes encoded runs as well as literal ones
        for (int x = 3; x < 20; x++)
            image.setRGB(x, 4, 0xFF0000FF);
        // The compression type is handed to the writer by name; when the name is null the writer's
        // default form is used instead.
        assertDecodes(image, "BI_RLE8");
    }

    @Test
    public void decodesTwentyFourBitBitmap() throws Exception {
        assertDecodes(fill(new BufferedImage(10, 4, BufferedImage.TYPE_3BYTE_BGR)), null);
    }

    @Test
    public void decodesSixteenBitDib() throws Exception {
        int[] words = { 0x7C00, 0x03E0, 0x001F, 0x7FFF, 0x4210, 0x0421 };
        DeviceIndependentBitmap bitmap = new DeviceIndependentBitmap(sixteenBitDib(40, null, words));
        DirectColorModel model = new DirectColorModel(15, 0x7C00, 0x03E0, 0x001F);
        // Word 0x7C00 in 5-5-5 form has all five red bits set, so the top-left pixel must come out
        // as opaque full red, 0xFFFF0000.
        assertEquals(0xFFFF0000, bitmap.getPixels()[0]);
        assertArrayEquals(rgb(model, words), bitmap.getPixels());
    }

    @Test
    public void decodesBitfieldsAfterOrInsideHeader() throws Exception {
        // 5-6-5 masks after a 40-byte header, and inside a V4 and a V5 header
        int[] masks = { 0xF800, 0x07E0, 0x001F };
        int[] words = { 0xF800, 0x07E0, 0x001F, 0xFFFF, 0x8410, 0x0841 };
        DirectColorModel model = new DirectColorModel(16, 0xF800, 0x07E0, 0x001F);
        int[] sizes = { 40, 108, 124 };
        for (int i = 0; i < sizes.length; i++) {
            // With a 40-byte header the three masks follow it; with 108 or 124 bytes they lie in
            // the header's own fields at offset 40, and the padding loop in sixteenBitDib fills
            // the rest.
            DeviceIndependentBitmap bitmap = new DeviceIndependentBitmap(sixteenBitDib(sizes[i], masks, words));
            assertArrayEquals("header of " + sizes[i], rgb(model, words), bitmap.getPixels());
        }
    }

    /**
     * A 3 by 2 16-bit DIB of the words (top row first): BI_BITFIELDS with
     * the masks right after the first 40 bytes of the header, or BI_RGB if
     * masks is null.
     */
    private static byte[] sixteenBitDib(int headerSize, int[] masks, int[] words) {
        int width = 3, height = 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Fields in order: header size, width, height (positive, so rows are stored bottom-up),
        // planes 1 and 16 bits per pixel packed into one little-endian int, compression 3 for
        // bitfields or else 0, image size 0, two resolutions, and zero palette counts.
        int[] header = { headerSize, width, height, 1 | (16 << 16), masks == null ? 0 : 3, 0, 2835, 2835, 0, 0 };
        for (int i = 0; i < header.length; i++)
            writeLittleEndian(out, header[i], 4);
        for (int i = 0; masks != null && i < masks.length; i++)
            writeLittleEndian(out, masks[i], 4);
        // For a 40-byte header with masks the size is already 52, so nothing is added; for 108 or
        // 124 the zeros complete the header so that the pixels start right after it.
        while (out.size() < headerSize)
            out.write(0);
        // rows bottom-up, each 6 bytes padded to 8
        for (int y = height - 1; y >= 0; y--) {
            for (int x = 0; x < width; x++)
                writeLittleEndian(out, words[y * width + x], 2);
            // Three 2-byte words make 6 bytes; the extra zero word brings the row to the 4-byte
            // boundary of 8.
            writeLittleEndian(out, 0, 2);
        }
        return out.toByteArray();
    }

    private static int[] rgb(DirectColorModel model, int[] words) {
        int[] rgb = new int[words.length];
        for (int i = 0; i < words.length; i++)
            rgb[i] = model.getRGB(words[i]);
        return rgb;
    }

    private static BufferedImage fill(BufferedImage image) {
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                image.setRGB(x, y, 0xFF000000 | ((x * 53 + y * 97) * 0x10305) & 0xFFFFFF);
        return image;
    }

    /**
     * Writes the image as a BMP file with javax.imageio, then decodes it as a
     * BMP file (header offset 14, pixels at the file's data offset) and as a
     * DIB (the bytes after the file header), comparing each with the image.
     */
    private static void assertDecodes(BufferedImage image, String compression) throws Exception {
        byte[] file = writeBmp(image, compression);
        // The data offset is the little-endian field at bytes 10 to 12 of the file header; its
        // fourth byte is not read.
        int dataOffset = (file[10] & 0xFF) | (file[11] & 0xFF) << 8 | (file[12] & 0xFF) << 16;
        // The expected pixels are read back from the image rather than computed, so any rounding
        // by the image type is part of the expectation.
        int[] expected = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());

        DeviceIndependentBitmap fromFile = new DeviceIndependentBitmap(
            new DataInputStream(new ByteArrayInputStream(file)), 14, dataOffset);
        assertArrayEquals(expected, fromFile.getPixels());
        assertEquals(image.getWidth(), fromFile.getWidth());
        assertEquals(image.getHeight(), fromFile.getHeight());

        // Offset 14 with length file.length - 14 covers the info header, palette and pixels
        // without the file header.
        DeviceIndependentBitmap fromDib = new DeviceIndependentBitmap(file, 14, file.length - 14);
        assertArrayEquals(expected, fromDib.getPixels());
    }

    private static byte[] writeBmp(BufferedImage image, String compression) throws Exception {
        Iterator writers = ImageIO.getImageWritersByFormatName("bmp");
        // The first registered BMP writer is used; next throws if there is none.
        ImageWriter writer = (ImageWriter) writers.next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        if (compression != null) {
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionType(compression);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageOutputStream out = ImageIO.createImageOutputStream(bytes);
        writer.setOutput(out);
        writer.write(null, new IIOImage(image, null, null), param);
        // Closing flushes the image stream into the byte array before it is copied.
        out.close();
        writer.dispose();
        return bytes.toByteArray();
    }

    private static void writeLittleEndian(ByteArrayOutputStream out, int value, int count) {
        for (int i = 0; i < count; i++)
            out.write(value >> (8 * i));
    }
}
