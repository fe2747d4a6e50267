package com.dranetor.png;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * The PngWriter class provides functionality to write a PNG image to a disk file
 * given a java.awt.image.BufferedImage object or an array of 32 bit ARGB pixel
 * values.
 */
public class PngWriter
{
    /**
     * An array of bytes that represent the signature of every PNG file.
     */
    private static final byte[] SIGNATURE = {
        (byte)137, 80, 78, 71, 13, 10, 26, 10
    };

    /**
     * The maximum number of uncompressed bytes to encode in a single block.
     */
    private static final int MAX_BLOCK_BYTES = 32767;

    /**
     * The PixelSource interface allows us to provide different APIs that allow
     * the pixel source to be accessed in a generic way.
     */
    public static interface PixelSource
    {
        /**
         * @return the image width.
         */
        public int getWidth();

        /**
         * @return the image height.
         */
        public int getHeight();

        /**
         * Provides access to the pixels in the specified row.
         *
         * @param y The row from which pixels will be returned.
         */
        public void setRow(int y);

        /**
         * @return An array containing the pixel data.
         */
        public int[] getPixels();

        /**
         * @return The offset within the pixel array at which actual image
         *         data is stored. This offset is measured from 0, so it is
         *         not relative to any previous row.
         */
        public int getRowOffset();
    }

    /**
     * A PixelSource implementation that accesses BufferedImages.
     */
    private static class BufferedImagePixelSource implements PixelSource
    {
        private BufferedImage image;
        private int width;
        private int height;
        private int[] row;
        private Raster raster;

        public BufferedImagePixelSource(BufferedImage image)
        {
            this.image = image;
            width = this.image.getWidth();
            height = this.image.getHeight();
            // One int per pixel, refilled for every row, so getPixels always returns this same
            // array.
            row = new int[width];
            raster = this.image.getRaster();

            // The raster is only read directly when it holds one packed (A)RGB
            // int per pixel; otherwise getRGB is used.
            if ((image.getType() != BufferedImage.TYPE_INT_RGB &&
                 image.getType() != BufferedImage.TYPE_INT_ARGB) ||
                raster.getTransferType() != DataBuffer.TYPE_INT ||
                raster.getNumDataElements() != 1)
            {
                // A null raster selects the getRGB path in setRow.
                raster = null;
            }
        }

        public int getWidth()
        {
            return width;
        }

        public int getHeight()
        {
            return height;
        }

        public void setRow(int y)
        {
            if (raster == null)
            {
                // getRGB converts each pixel through the image's color model into default ARGB.
                image.getRGB(0, y, width, 1, row, 0, width);
            }
            else
            {
                // The packed int of each pixel is copied as stored, with no color model
                // conversion.
                raster.getDataElements(0, y, width, 1, row);
            }
        }

        public int[] getPixels()
        {
            return row;
        }

        public int getRowOffset()
        {
            // setRow always fills the row from index 0.
            return 0;
        }
    }

    /**
     * A PixelSource implementation that Accesses an array of ints.
     */
    private static class IntArrayPixelSource implements PixelSource
    {
        private int[] pixels;
        private int width;
        private int height;
        private int rowOffset;

        /**
         * pixels is read row-major with no padding, each row starting at a multiple of width, so
         * it needs at least width * height entries. The caller's array is read directly.
         */
        public IntArrayPixelSource(int[] pixels, int width, int height)
        {
            this.pixels = pixels;
            this.width = width;
            this.height = height;
            this.rowOffset = 0;
        }

        public int getWidth()
        {
            return width;
        }

        public int getHeight()
        {
            return height;
        }

        public void setRow(int row)
        {
            // Row 3 of an image 100 pixels wide starts at index 300.
            rowOffset = row * width;
        }

        public int[] getPixels()
        {
            return pixels;
        }

        public int getRowOffset()
        {
            return rowOffset;
        }
    }

    /**
     * Writes a PNG image to disk given a BufferedImage object. The PNG image
     * will be written using the default compression level.
     *
     * @param image The image to write to disk.
     * @param file The file to create.
     *
     * @throws IOException If a problem occurs writing the file.
     */
    public static void write(BufferedImage image, File file) throws IOException
    {
        write(image, file, Deflater.DEFAULT_COMPRESSION);
    }

    /**
     * Writes a PNG image to disk given a BufferedImage object.
     *
     * @param image The image to write to disk.
     * @param file The file to create.
     * @param compressionLevel The compression level to use. Values range from
     *        0 to 9, with zero indicating no compression and 9 indicating
     *        best compression. <code>Deflater.DEFAULT_COMPRESSION</code> can
     *        also be specified to indicate that the default level should be
     *        used.
     *
     * @throws IOException If a problem occurs writing the file.
     */
    public static void write(BufferedImage image, File file,
                             int compressionLevel) throws IOException
    {
        // This method creates and closes the file stream. An IOException from close is ignored, so
        // only failures from the write itself reach the caller.
        FileOutputStream outFile = new FileOutputStream(file);
        try
        {
            write(image, outFile, compressionLevel);
        }
        finally
        {
            try
            {
                outFile.close();
            }
            catch (IOException e)
            {
                // ignore.
            }
        }
    }

    /**
     * Writes a PNG image to disk given a BufferedImage object. The PNG image
     * will be written using the default compression level.
     *
     * @param image The image to write to disk.
     * @param file The name of the file to create.
     *
     * @throws IOException If a problem occurs writing the file.
     */
    public static void write(BufferedImage image, String file)
        throws IOException
    {
        write(image, file, Deflater.DEFAULT_COMPRESSION);
    }

    /**
     * Writes a PNG image to disk given a BufferedImage object.
     *
     * @param image The image to write to disk.
     * @param file The name of the file to create.
     * @param compressionLevel The compression level to use. Values range from
     *        0 to 9, with zero indicating no compression and 9 indicating
     *        best compression. <code>Deflater.DEFAULT_COMPRESSION</code> can
     *        also be specified to indicate that the default level should be
     *        used.
     *
     * @throws IOException If a problem occurs writing the file.
     */
    public static void write(BufferedImage image, String file,
                             int compressionLevel) throws IOException
    {
        write(image, new File(file), compressionLevel);
    }

    /**
     * Writes a PNG image to an output stream given a BufferedImage object.
     * The PNG image will be written using the default compression.
     *
     * @param image The image to write.
     * @param outStream The OutputStream to write to.
     *
     * @throws IOException If a problem occurs writing out the data.
     */
    public static void write(BufferedImage image, OutputStream outStream)
        throws IOException
    {
        write(image, outStream, Deflater.DEFAULT_COMPRESSION);
    }

    /**
     * Writes a PNG image to an output stream given a BufferedImage object.
     *
     * @param image The image to write.
     * @param outStream The OutputStream to write to.
     * @param compressionLevel The compression level to use. Values range from
     *        0 to 9, with zero indicating no compression and 9 indicating
     *        best compression. <code>Deflater.DEFAULT_COMPRESSION</code> can
     *        also be specified to indicate that the default level should be
     *        used.
     *
     * @throws IOException If a problem occurs writing out the data.
     */
    public static void write(BufferedImage image, OutputStream outStream,
                             int compressionLevel) throws IOException
    {
        write(new BufferedImagePixelSource(image), outStream, compressionLevel);
    }

    /**
     * Writes a PNG image to disk given an array of 32 bit ARGB values. The
     * PNG image will be written using the default compression level.
     *
     * @param pixels The array of pixel values to write.
     * @param width The width of the image.
     * @param height The height of the image.
     * @param file The file to create.
     *
     * @throws IOException If a problem occurs writing the file.
     */
    public static void write(int[] pixels, int width, int height, File file)
        throws IOException
    {
        write(pixels, width, height, file, Deflater.DEFAULT_COMPRESSION);
    }

    /**
     * Writes a PNG image to disk given an array of 32 bit ARGB values.
     *
     * @param pixels The array of pixel values to write.
     * @param width The width of the image.
     * @param height The height of the image.
     * @param file The file to create.
     * @param compressionLevel The compression level to use. Values range from
     *        0 to 9, with zero indicating no compression and 9 indicating
     *        best compression. <code>Deflater.DEFAULT_COMPRESSION</code> can
     *        also be specified to indicate that the default level should be
     *        used.
     *
     * @throws IOException If a problem occurs writing the file.
     */
    public static void write(int[] pixels, int width, int height,
                             File file, int compressionLevel)
        throws IOException
    {
        // The file stream is owned and closed here, and errors from close are ignored, as in the
        // BufferedImage overload.
        FileOutputStream outFile = new FileOutputStream(file);
        try
        {
            write(pixels, width, height, outFile, compressionLevel);
        }
        finally
        {
            try
            {
                outFile.close();
            }
            catch (IOException e)
            {
                // ignore.
            }
        }
    }

    /**
     * Writes a PNG image to disk given an array of 32 bit ARGB values. The
     * PNG image will be written using the default compression level.
     *
     * @param pixels The array of pixel values to write.
     * @param width The width of the image.
     * @param height The height of the image.
     * @param file The name of the file to create.
     *
     * @throws IOException If a problem occurs writing the file.
     */
    public static void write(int[] pixels, int width, int height, String file)
        throws IOException
    {
        write(pixels, width, height, file, Deflater.DEFAULT_COMPRESSION);
    }

    /**
     * Writes a PNG image to disk given an array of 32 bit ARGB values.
     *
     * @param pixels The array of pixel values to write.
     * @param width The width of the image.
     * @param height The height of the image.
     * @param file The name of the file to create.
     * @param compressionLevel The compression level to use. Values range from
     *        0 to 9, with zero indicating no compression and 9 indicating
     *        best compression. <code>Deflater.DEFAULT_COMPRESSION</code> can
     *        also be specified to indicate that the default level should be
     *        used.
     *
     * @throws IOException If a problem occurs writing the file.
     */
    public static void write(int[] pixels, int width, int height, String file,
                             int compressionLevel)
        throws IOException
    {
        write(pixels, width, height, new File(file), compressionLevel);
    }

    /**
     * Writes a PNG image to an output stream given an array of 32 bit ARGB
     * values. The PNG image will be written using the default compression
     * level.
     *
     * @param pixels The array of pixel values to write.
     * @param width The width of the image.
     * @param height The height of the image.
     * @param outStream The OutputStream to write to.
     *
     * @throws IOException If a problem occurs writing out the data.
     */
    public static void write(int[] pixels, int width, int height,
                             OutputStream outStream)
        throws IOException
    {
        write(pixels, width, height, outStream, Deflater.DEFAULT_COMPRESSION);
    }

    /**
     * Writes a PNG image to an output stream given an array of 32 bit ARGB
     * values.
     *
     * @param pixels The array of pixel values to write.
     * @param width The width of the image.
     * @param height The height of the image.
     * @param outStream The OutputStream to write to.
     * @param compressionLevel The compression level to use. Values range from
     *        0 to 9, with zero indicating no compression and 9 indicating
     *        best compression. <code>Deflater.DEFAULT_COMPRESSION</code> can
     *        also be specified to indicate that the default level should be
     *        used.
     *
     * @throws IOException If a problem occurs writing out the data.
     */
    public static void write(int[] pixels, int width, int height,
                             OutputStream outStream, int compressionLevel)
        throws IOException
    {
        write(new IntArrayPixelSource(pixels, width, height),
              outStream, compressionLevel);
    }

    /**
     * Writes a PNG image to an output stream given a PixelSource object. The
     * PNG image will be written using the default compression.
     *
     * @param pixelSource The pixel source from which to retrieve the pixels.
     * @param outStream The OutputStream to write to.
     *
     * @throws IOException If a problem occurs writing out the data.
     */
    public static void write(PixelSource pixelSource, OutputStream outStream)
        throws IOException
    {
        write(pixelSource, outStream, Deflater.DEFAULT_COMPRESSION);
    }

    /**
     * Writes a PNG image to an output stream given a PixelSource object.
     *
     * @param pixelSource The pixel source from which to retrieve the pixels.
     * @param outStream The OutputStream to write to.
     * @param compressionLevel The compression level to use. Values range from
     *        0 to 9, with zero indicating no compression and 9 indicating
     *        best compression. <code>Deflater.DEFAULT_COMPRESSION</code> can
     *        also be specified to indicate that the default level should be
     *        used.
     *
     * @throws IOException If a problem occurs writing out the data.
     */
    public static void write(PixelSource pixelSource,
                             OutputStream outStream, int compressionLevel)
        throws IOException
    {
        // Setup our chunks and streams
        PngChunk ihdrChunk = new PngChunk(PngChunk.TYPE_IHDR);
        // The IDAT buffer is the sink of the deflater created below. A Deflater made with only a
        // level emits the zlib-wrapped format that PNG image data uses.
        PngChunk idatChunk = new PngChunk(PngChunk.TYPE_IDAT);
        PngChunk iendChunk = new PngChunk(PngChunk.TYPE_IEND);

        // Keep in mind that this is a deflater stream. Anything written to it
        // will be compressed and written into idatChunk.
        Deflater deflater = new Deflater(compressionLevel);
        DeflaterOutputStream cmpStream = new DeflaterOutputStream(
            idatChunk.getData(), deflater);

        // Chunks go out in the order signature, IHDR, IDAT, IEND. outStream is written to but
        // never closed here, so it stays owned by the caller.
        try
        {
            // Write the PNG signature.
            outStream.write(SIGNATURE);

            // Write the IHDR chunk.
            int width = pixelSource.getWidth();
            int height = pixelSource.getHeight();

            // Width and height are written first as 4-byte big-endian values. IHDR has to be the
            // first chunk after the signature.
            ihdrChunk.writeDimension(width);
            ihdrChunk.writeDimension(height);
            // Eight bits per sample, so each channel takes one byte.
            ihdrChunk.writeByteFromInt(8);  // bit depth = 8
            // Color type 2 is truecolor RGB with three samples per pixel and no alpha. It must
            // agree with the three bytes per pixel written below.
            ihdrChunk.writeByteFromInt(2);  // color type
            ihdrChunk.writeByteFromInt(0);  // compression method
            ihdrChunk.writeByteFromInt(0);  // filter method
            ihdrChunk.writeByteFromInt(0);  // interlace method
            ihdrChunk.writeChunk(outStream);

            // Compress the pixel data into the IDAT chunk in blocks of rows.
            int[] rgbBuf = null;
            // Each row takes one filter byte plus three bytes per pixel. The row budget of four
            // bytes per pixel always covers 1 + 3 * width, so a block never exceeds
            // MAX_BLOCK_BYTES. The larger size covers the case where a single row is wider than
            // that budget, e.g. width 20000 needs 60001 bytes.
            byte[] dataBuf = new byte[Math.max(MAX_BLOCK_BYTES, 1 + 3 * width)];

            // y is advanced by the inner loop, not here, and only remainingRows ends the loop. A
            // height of 0 writes no rows, and IDAT then holds just an empty compressed stream.
            // Rows are batched by a budget of four bytes per pixel. Width 100 gives 32767 / 400 =
            // 81 rows per block, or 81 * 301 = 24381 bytes.
            for (int y = 0, remainingRows = height; remainingRows > 0; )
            {
                // Determine how many rows to encode into the current block,
                // at least one.
                int numRows = Math.max(1, Math.min(MAX_BLOCK_BYTES / (4 * width),
                                                   remainingRows));
                // The buffer is reused from the start for each block, since the previous block has
                // already been handed to the deflater.
                int bufIndex = 0;

                // Fill the buffer with our pixel data.
                for (int endRow = y + numRows; y < endRow; y++)
                {
                    // Start with a filter byte for this row. We will set the
                    // value to 0 (no filtering).
                    dataBuf[bufIndex++] = 0;

                    // setRow must come before getPixels and getRowOffset. The BufferedImage source
                    // refills one shared array for each row, and the int array source only moves
                    // its offset.
                    pixelSource.setRow(y);
                    rgbBuf = pixelSource.getPixels();
                    // This row's pixels are read from getRowOffset() through getRowOffset() +
                    // width - 1.
                    int index = pixelSource.getRowOffset();

                    for (int x = 0; x < width; x++)
                    {
                        // Convert from ARGB to RGB.
                        dataBuf[bufIndex++] = (byte)((rgbBuf[index] >> 16) & 255);
                        dataBuf[bufIndex++] = (byte)((rgbBuf[index] >> 8) & 255);
                        dataBuf[bufIndex++] = (byte)(rgbBuf[index++] & 255);
                    }
                }

                // Compress the block.
                cmpStream.write(dataBuf, 0, bufIndex);

                remainingRows -= numRows;
            }

            // finish pushes the deflater's pending output and the stream trailer into idatChunk.
            // Writing the chunk before this would leave the IDAT data incomplete.
            cmpStream.finish();
            idatChunk.writeChunk(outStream);

            // Write the IEND chunk.
            iendChunk.writeChunk(outStream);
        }
        finally
        {
            // Make sure our chunks and streams are closed.
            ihdrChunk.close();
            // cmpStream keeps its own reference to this chunk's buffer. Closing a
            // ByteArrayOutputStream has no effect, so cmpStream can still be closed afterwards.
            idatChunk.close();
            iendChunk.close();

            try
            {
                // An error on close is ignored, so it cannot replace an exception already thrown
                // from the try block.
                cmpStream.close();
            }
            catch (IOException e)
            {
                // ignore.
            }
            // Closing the stream does not end a deflater that was passed to it.
            deflater.end();
        }
    }
}
