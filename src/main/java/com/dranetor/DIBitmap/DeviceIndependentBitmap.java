package com.dranetor.DIBitmap;

import com.dranetor.Utilities.BinaryReader;
import com.dranetor.Utilities.BitReader;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads DIB (Device-Independent Bitmap) headers and pixel data.
 */
public class DeviceIndependentBitmap {

    private static final float INCHES_PER_METER = 39.3701F;

    private Image       cachedImage;

    /** Pixel Width from the header */
    private int         width;
    /** Pixel Height from the header */
    private int         height;

    /** Horizontal resolution in pixels per inch from the header */
    private int         xPixelsPerInch;
    /** Vertical resolution in pixels per inch from the header */
    private int         yPixelsPerInch;
    /** Cached resolution in pixels per inch */
    private Dimension   resolution;

    private int         bitsPerPixel;

    /** Cached color model */
    private ColorModel  colorModel;
    /** Cached pixels */
    private int[]       pixels;

    /**
     * The pixels are uncompressed RGB (or 1, 2, 4, or 8 bits with a palette).
     */
    private static final int COMPRESSION_RGB       = 0;
    /** The pixels are compressed with RLE8. */
    private static final int COMPRESSION_RLE8      = 1;
    /** The pixels are compressed with RLE4. */
    private static final int COMPRESSION_RLE4      = 2;
    /**
     * The pixels are uncompressed, but with a bitmask.
     */
    private static final int COMPRESSION_BITFIELDS = 3;
    /** The pixels are JPEG compressed. */
    private static final int COMPRESSION_JPEG      = 4;
    /** The pixels are PNG compressed. */
    private static final int COMPRESSION_PNG       = 5;

    /**
     * Values read from the header and used when reading the pixels.
     * topRow is the first row to fill and rowStep the direction in which
     * the rows are filled (bottom-up or top-down).
     */
    private int                topRow;
    private int                rowStep;
    private int                compression;
    private int                redMask;
    private int                greenMask;
    private int                blueMask;
    private int[]              palette;

    /**
     * A 2-color palette (1 bit per pixel).
     */
    private static final int[] PALETTE_MONO     = { 0xFF000000,
                                                            0xFFFFFFFF };
    /**
     * A 4-color greyscale palette (2 bits per pixel).
     */
    private static final int[] PALETTE_4_GRAY   = { 0xFF000000, 0xFFC0C0C0,
                                                            0xFF808080,
                                                            0xFFFFFFFF };
    /**
     * A 16-color palette (4 bits per pixel).
     */
    private static final int[] PALETTE_16_COLORS = { 0xFF000000, 0xFF800000,
                                          0xFF008000, 0xFF808000,
                                          0xFF000080, 0xFF800080,
                                          0xFF008080, 0xFFC0C0C0,
                                          0xFF808080, 0xFFFF0000,
                                          0xFF00FF00, 0xFFFFFF00,
                                          0xFF0000FF, 0xFFFF00FF,
                                          0xFF00FFFF, 0xFFFFFFFF
                                        };

    /**
     * A 256-color palette (8 bits per pixel).
     */
    private static final int[] PALETTE_256      = {
                                          /* 0           */
                                          0xFF000000, 0xFF800000, 0xFF008000,
                                          0xFF808000, 0xFF000080, 0xFF800080,
                                          0xFF008080, 0xFFC0C0C0, 0xFFC0DCC0,
                                          0xFFA6CAF0,
                                          /* 10 to 245 are light grey */
                                          /* 10  */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 18  */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 26  */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 34  */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 42  */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 50  */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 58  */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 66  */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 74  */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 82  */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 90  */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 98  */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 106 */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 114 */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 122 */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 130 */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 138 */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 146 */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 154 */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 162 */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 170 */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 178 */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 186 */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 194 */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 202 */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 210 */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 218 */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 226 */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 234 */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 242 */ 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
                                          /* 246         */
                                          0xFFFFFBF0, 0xFF3A6EA5, 0xFF808080,
                                          0xFFFF0000, 0xFF00FF00, 0xFFFFFF00,
                                          0xFF0000FF, 0xFFFF00FF, 0xFF00FFFF,
                                          0xFFFFFFFF
                                        };

    /**
     * Check if a byte array has a valid DIB header
     * @param bytes     The bytes to check
     * @return          True if the entry has a valid DIB header
     */
    public static boolean isValidBytes(final byte[] bytes) {
        return isValidBytesRange(bytes, 0, bytes.length);
    }
    
    /**
     * Check if a byte array has a valid DIB header
     * @param bytes     The bytes to check
     * @param offset    The offset within the byte array
     * @param length    The number of bytes to check
     * @return          True if the entry has a valid DIB header
     */
    public static boolean isValidBytesRange(final byte[] bytes, 
                                            final int offset, 
                                            final int length
                                            ) 
    {
        return isValidStream(
            new DataInputStream(new ByteArrayInputStream(bytes, offset, length)));
    }
    
    /**
     * Check if the data in a DataInput source has a valid DIB header
     * @param in        The DataInput source to check
     * @return          True if the image data has a valid DIB header
     */
    public static boolean isValidStream(final DataInput in)
    {
        return isValidFromReader(new BinaryReader(in));
    }

    /**
     * Check if the data in a reader has a valid DIB header
     * 
     * @param in        A reader containing the potential DIB data
     * @return          True if the image data has a valid DIB header
     */
     
    public static boolean isValidFromReader(BinaryReader in) {
        return isValidFromReaderWithLimits(in, -1,-1,-1,-1);
    }
    
    /**
     * Check if the data in a DataInput source has a valid DIB header
     * 
     * @param in             The DataInput source to check
     * @param offset         The offset in the stream where the header starts.
     *                   Ignored if -1 is passed in.
     * @param pixelOffset    The offset where the pixel data starts.
     *                   Ignored if -1 is passed in.
     * @return True if the stream contains valid DIB data.
     */
    public static boolean isValidStreamWithLimit(final DataInput in, 
                                                 final int offset, 
                                                 final int pixelOffset) 
    {
        return isValidFromReaderWithLimit(
            new BinaryReader(in), offset, pixelOffset);
    }
    
    /** 
     * Check if the data in a reader has a valid DIB header
     * 
     * @param in             The reader to check
     * @param offset         The offset in the stream where the header starts.
     *                   Ignored if -1 is passed in.
     * @param pixelOffset    The offset where the pixel data starts.
     *                   Ignored if -1 is passed in.
     * @return True if the reader contains valid DIB data.
     */
    public static boolean isValidFromReaderWithLimit(final BinaryReader in, 
                                                     final int offset, 
                                                     final int pixelOffset) 
    {
        return isValidFromReaderWithLimits(in, offset, -1, pixelOffset, 
                                           -1);
    }

    /** 
     * Check if the data in a DataInput source has a valid DIB header
     * 
     * @param in             The DataInput source to check
     * @param offset         The offset in the stream where the header starts.
     *                   Ignored if -1 is passed in.
     * @param infoSize       The size of the BITMAPINFOHEADER in bytes.
     *                   Ignored if -1 is passed in.
     * @param pixelOffset    The offset where the pixel data starts.
     *                   Ignored if -1 is passed in.
     * @param paletteLimit   Not used.
     * @return True if the stream contains valid DIB data.
     */
    public static boolean isValidStreamWithLimits(final DataInput in, 
                                                  final int offset, 
                                                  final int infoSize, 
                                                  final int pixelOffset,
                                                  final int paletteLimit) 
    {
        return isValidFromReaderWithLimits(new BinaryReader(in), offset, infoSize, 
                                           pixelOffset, paletteLimit);
    }

    /**
     * Check if the data in a reader has a valid DIB header
     * 
     * @param in             The reader to check
     * @param offset         The offset in the stream where the header starts.
     *                   Ignored if -1 is passed in.
     * @param infoSize       The size of the BITMAPINFOHEADER in bytes.
     *                   Ignored if -1 is passed in.
     * @param pixelOffset    The offset where the pixel data starts.
     *                   Ignored if -1 is passed in.
     * @param paletteLimit   Not used.
     * @return True if the stream contains valid DIB data.
     */
    public static boolean isValidFromReaderWithLimits(BinaryReader in, int offset, int infoSize, 
                                                      int pixelOffset, 
                                                      int paletteLimit)
    {
        boolean hasDIB = true;
        DeviceIndependentBitmap image = new DeviceIndependentBitmap();
        try {
            image.readHeader(in, offset, infoSize, pixelOffset);
        } catch (IOException e) {
            hasDIB = false;
        } finally {
            image.palette = null;
        }
        return hasDIB;
    }

    /**
     * Construct a DeviceIndependentBitmap object from a byte array
     * 
     * @param bytes
     *            The DIB data as a byte array. The data should start with
     *            the BITMAPINFOHEADER structure.
     * @throws IOException if the data cannot be read or is not a supported DIB
     */
    public DeviceIndependentBitmap(final byte[] bytes) throws IOException {
        this(bytes, 0, bytes.length);
    }

    /**
     * Construct a DeviceIndependentBitmap object from a region of a byte array
     * 
     * @param bytes
     *            The DIB data as a byte array. The data should start with
     *            the BITMAPINFOHEADER structure.
     * @param offset
     *            An offset within the byte array
     * @param length
     *            The length of the data within the byte array
     * @throws IOException if the data cannot be read or is not a supported DIB
     */
    public DeviceIndependentBitmap(final byte[] bytes, 
                                   final int offset, 
                                   final int length) throws IOException 
    {
        this(new DataInputStream(new ByteArrayInputStream(bytes, offset, length)));
    }
        
    /**
     * Construct a DeviceIndependentBitmap object from a DataInput source
     * 
     * @param in 
     *            The DataInput source. The data should start with
     *            the BITMAPINFOHEADER structure.
     * @throws IOException if the data cannot be read or is not a supported DIB
     */
    public DeviceIndependentBitmap(final DataInput in) throws IOException {
        this(new BinaryReader(in));
    }
    
    /**
     * Construct a DeviceIndependentBitmap object from a reader
     * 
     * @param in
     *            A reader containing the DIB data. The data should start with
     *            the BITMAPINFOHEADER structure.
     * @throws IOException if the data cannot be read or is not a supported DIB
     */
    
    public DeviceIndependentBitmap(final BinaryReader in) throws IOException {
        this(in, -1,-1,-1,-1);
    }
    
    /**
     * Construct a DeviceIndependentBitmap object from a DataInput source
     * 
     * @param in
     *            The DIB data as a DataInput source.
     * @param offset
     *            The offset in the stream where the header starts.
     *                   Ignored if -1 is passed in.
     * @param pixelOffset
     *            The offset where the pixel data starts.
     *                   Ignored if -1 is passed in.     
     * @throws IOException if the data cannot be read or is not a supported DIB
     */
    public DeviceIndependentBitmap(final DataInput in, 
                                   final int offset, 
                                   final int pixelOffset) 
    throws IOException
    {
        this(new BinaryReader(in), offset, pixelOffset);
    }

    /**
     * Construct a DeviceIndependentBitmap object from a reader
     * 
     * @param in
     *            A reader containing the DIB data.
     * @param offset
     *            The offset in the stream where the header starts.
     *                   Ignored if -1 is passed in.
     * @param pixelOffset
     *            The offset where the pixel data starts.
     *                   Ignored if -1 is passed in.     
     * @throws IOException if the data cannot be read or is not a supported DIB
     */
    
    public DeviceIndependentBitmap(final BinaryReader in, 
                                   final int offset, 
                                   final int pixelOffset) 
    throws IOException
    {
        this(in, offset, -1, pixelOffset, -1);
    }

    /**
     * Construct a DeviceIndependentBitmap object from a DataInput source
     * 
     * @param in
     *            The DIB data as a DataInput source.
     * @param offset
     *            The offset in the stream where the header starts.
     *                   Ignored if -1 is passed in.
     * @param infoSize
     *            The size of the BITMAPINFOHEADER.
     *                   Ignored if -1 is passed in.
     * @param pixelOffset
     *            The offset where the pixel data starts.
     *                   Ignored if -1 is passed in.
     * @param paletteLimit
     *            Not used.
     * @throws IOException if the data cannot be read or is not a supported DIB
     */
    public DeviceIndependentBitmap(final DataInput in, 
                                   final int offset, 
                                   final int infoSize, 
                                   final int pixelOffset,
                                   final int paletteLimit
                                   ) throws IOException
    {
        this(new BinaryReader(in), offset, infoSize, pixelOffset, paletteLimit);
    }

    /**
     * Construct a DeviceIndependentBitmap object from a reader
     * 
     * @param in
     *            A reader containing the DIB data.
     * @param offset
     *            The offset in the stream where the header starts.
     *            Ignored if -1 is passed in.
     * @param infoSize
     *            The size of the BITMAPINFOHEADER.
     *            Ignored if -1 is passed in.
     * @param pixelOffset
     *            The offset where the pixel data starts.
     *            Ignored if -1 is passed in.
     * @param paletteLimit
     *            Not used.
     * @throws IOException if the data cannot be read or is not a supported DIB
     */
    
    public DeviceIndependentBitmap(final BinaryReader in, final int offset, 
                                   final int infoSize, final int pixelOffset,
                                   final int paletteLimit
                                   ) throws IOException
    {
        try {
            readHeader(in, offset, infoSize, pixelOffset);
            readPixels(in, pixelOffset);
        } catch (ArrayIndexOutOfBoundsException e) {
            // a pixel index past the end of a short palette
            throw new IOException("Color index outside the palette");
        } finally {
            // palette is valid only during the construction
            palette = null;
        }
    }

    /**
     * Default constructor, used by the validity checks.
     */
    private DeviceIndependentBitmap() {
		super();
    }

    /**
     * Checks if the pixels are present
     */
    public boolean hasPixels () {
        return pixels != null;
    }

    /**
     * Create and return a java.awt.Image from the bitmap data
     * 
     * @return The image, or null if there are no pixels
     */
    public Image getImage() {
        if (!hasPixels()) {
            return null;
        }

        if (cachedImage == null) {
            cachedImage = createImage2(width, height, getColorModel(), pixels);
        }
        return cachedImage;
    }

    /**
     * Return the image width
     * @return The image width, in pixels
     */
    public int getWidth () {
        return width;
    }

    /**
     * Return the image height
     * @return The image height, in pixels
     */
    public int getHeight () {
        return height;
    }

    /**
     * Return the resolution from the header
     * @return The resolution in pixels per inch, or null if none was given
     */
    public Dimension getDimension () {
        if (xPixelsPerInch == 0 && yPixelsPerInch == 0) {
            return null;
        }
        if (resolution == null) {
            resolution = new Dimension(xPixelsPerInch, yPixelsPerInch);
        }
        return resolution;
    }

    /**
     * Return the number of bit per pixel
     * @return The number of bits per pixel
     */
    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    /**
     * Return a ColorModel for the image
     * @return The default RGB color model
     */
    public ColorModel getColorModel() {
        if (colorModel == null) {
            colorModel = ColorModel.getRGBdefault();
        }
        return colorModel;
    }

    /**
     * Return the image pixels in a Default RGB ColorModel 
     * 
     * @return The pixels
     */
    public int[] getPixels() {
        return pixels;
    }
    
    /**
     * Create a java.awt.Image from an int[] of pixels and a colorModel
     * 
     * @param width  The image width, in pixels
     * @param height The image height, in pixels
     * @param colorModel A ColorModel for the pixels in the int[]
     * @param pixels The pixels, row by row
     * @return An Image object
     */
     
    public static Image createImage2(final int width, final int height, final ColorModel colorModel, final int[] pixels) {
        MemoryImageSource source = new MemoryImageSource(width, height, colorModel, pixels, 0, width );
        return Toolkit.getDefaultToolkit().createImage(source);
    }

    private void readHeader(final BinaryReader in,
                            final int offset,
                            final int infoSizeOverride,
                            final int pixelOffset) throws IOException {
        int baseOffset;
        if (offset >= 0) {
            in.seek(offset);
            baseOffset = offset;
        } else {
            baseOffset = in.getPosition();
        }

		int infoHeaderSize = in.readInt();
		if (infoSizeOverride != -1) {
			infoHeaderSize = infoSizeOverride;
		}

        if (infoHeaderSize == 12) {
			// Old-style header with 16-bit width and height.
			width = in.readUnsignedShort();
			height = in.readShort();
        }
        else {
            width = in.readInt();
            height = in.readInt();
        }

		if (width <= 0 || height == 0) {
			throw new IOException("Invalid image width (" + width + ")" + " or height (" + height + ").");
		}

        topRow = height-1;
		rowStep = -1;

		// A negative height means the rows are stored top-down
		if (height < 0) {
            height = -height;
			topRow = 0;
			rowStep = 1;
		}

		if (height < 0 || (long) width * (long) height > Integer.MAX_VALUE) {
			throw new IOException("Invalid image width (" + width + ")" + " or height (" + height + ").");
		}

		int planes = in.readUnsignedShort();
		if (planes != 1) {
			throw new IOException("Unsupported number of planes: " + planes);
		}
		bitsPerPixel = in.readUnsignedShort();
		compression = COMPRESSION_RGB;
		int colorsUsed = 0;

		if (infoHeaderSize > 12) {
			compression = in.readInt();
			int imageSize = in.readInt();
			int hPixelsPerMeter = in.readInt();
			int vPixelsPerMeter = in.readInt();
			colorsUsed = in.readInt();
			int colorsImportant = in.readInt();
			// Headers of 52 bytes or more (V2 to V5) hold the masks themselves
			if (compression == COMPRESSION_BITFIELDS && infoHeaderSize >= 52) {
				redMask = in.readInt();
				greenMask = in.readInt();
				blueMask = in.readInt();
			}
			xPixelsPerInch = Math.round((float)hPixelsPerMeter / INCHES_PER_METER);
			yPixelsPerInch = Math.round((float)vPixelsPerMeter / INCHES_PER_METER);
		}

		if (bitsPerPixel <= 8) {
			if (colorsUsed == 0) {
				colorsUsed = 1 << bitsPerPixel;
			}
			else if (colorsUsed < 0 || colorsUsed > (1 << bitsPerPixel)) {
				throw new IOException("Invalid number of indexes: " + colorsUsed);
			}
		}
		else if (colorsUsed != 0) {
			throw new IOException("Non-zero number of indexes: " + colorsUsed);
		}

		in.seek(baseOffset + infoHeaderSize);

		
	    if ((pixelOffset >=0 && pixelOffset <= (baseOffset+infoHeaderSize))) {
		    /* 
		       Signifies that we don't have palette data!
		       We need to make a standard palette based on
		       colours used.
		    */
            if (bitsPerPixel <= 8) {
				palette = getPaletteForCount (colorsUsed);
			}
	    }
        else {
    		if (compression == COMPRESSION_BITFIELDS && infoHeaderSize < 52) {
	        	redMask = in.readInt();
       			greenMask = in.readInt();
    			blueMask = in.readInt();
		    }

    		if (colorsUsed > 0) {
    			palette = readPalette(in, colorsUsed, (infoHeaderSize > 12) ? 4 : 3);
	        }
        }

		switch (bitsPerPixel) {
		case 1:
		case 2:
		case 4:
		case 8:
		case 24:
			// Supported cases by the individual scanline functions
			break;
		case 16:
			// Fill in default 5-5-5 mask if no bitmask was set
			if (compression == COMPRESSION_RGB) {
				redMask   = 0x00007C00;
				greenMask = 0x000003E0;
				blueMask  = 0x0000001F;
			}
			break;
		case 32:
			// Fill in default 8-8-8 mask if no bitmask was set
			if (compression == COMPRESSION_RGB) {
				redMask   = 0x00ff0000;
				greenMask = 0x0000ff00;
				blueMask  = 0x000000ff;
			}
			break;
		default:
			throwUnsupported(bitsPerPixel, compression);
            return;
		}

		switch (compression) {
		case COMPRESSION_RGB:
			break;
		case COMPRESSION_RLE8:
			if (bitsPerPixel != 8) {
				throwUnsupported(bitsPerPixel, compression);
				return;
			}
			break;
		case COMPRESSION_RLE4:
			if (bitsPerPixel != 4) {
                throwUnsupported(bitsPerPixel, compression);
				return;
			}
			break;
		case COMPRESSION_BITFIELDS:
			if (bitsPerPixel != 16 && bitsPerPixel != 32) {
				throwUnsupported(bitsPerPixel, compression);
				return;
			}
			break;
		case COMPRESSION_JPEG:
		case COMPRESSION_PNG:
        default:
            throwUnsupported(bitsPerPixel, compression);
            return;
		}
    }

    private void readPixels(final BinaryReader in, final int pixelOffset)
            throws IOException
    {
        int[] pixels;

        if (pixelOffset >= 0) {
            in.seek(pixelOffset);
        }
        pixels = new int[width * height];

		switch (bitsPerPixel) {
		case 1:
			readPackedRows1(in, topRow, rowStep, width, height, pixels, palette);
			break;
		case 2:
			readPackedRows2(in, topRow, rowStep, width, height, pixels, palette);
			break;
		case 4:
			if (compression == COMPRESSION_RLE4) {
				readRle4(in, width, height, pixels, palette);
			} else {
				readPackedRows4(in, topRow, rowStep, width, height, pixels, palette);
			}
			break;
		case 8:
			if (compression == COMPRESSION_RLE8) {
				readRle8(in, width, height, pixels, palette);
			} else {
				readPackedRows8(in, topRow, rowStep, width, height, pixels, palette);
			}
			break;
		case 16:
			readRgb16(in, topRow, rowStep, width, height, redMask, greenMask, blueMask, pixels);
			break;
		case 24:
			readRgb24(in, topRow, rowStep, width, height, pixels);
			break;
        case 32:
            readRgb32(in, topRow, rowStep, width, height, redMask, greenMask, blueMask, pixels);
            break;
        }

        this.pixels = pixels;
    }

    private static void throwUnsupported(final int bitsPerPixel, final int compression)
            throws IOException
    {

		throw new IOException("Unimplemented DIB type: "
							  + bitsPerPixel
							  + " bits/pixel, compression = "
							  + compression);
	}

    private static int[] readPalette(final BinaryReader in, final int palSize, final int bytesPerEntry)
            throws IOException
    {

		int[] palette = new int[palSize];
		for (int i = 0; i < palette.length; i++) {
			int b = in.readUnsignedByte();
			int g = in.readUnsignedByte();
			int r = in.readUnsignedByte();
			if (bytesPerEntry == 4) {
				in.readUnsignedByte();
			}
			palette[i] = 0xFF000000 | ((r << 16) & 0x00FF0000) | ((g << 8)  & 0x0000FF00) | (b & 0x000000FF);
		}

		return palette;
	}

    private static int[] getPaletteForCount (int count) throws IOException {
        switch (count) {
        case 2:
            return PALETTE_MONO;
        case 4:
            return PALETTE_4_GRAY;
        case 16:
            return PALETTE_16_COLORS;
        case 256:
            return PALETTE_256;
        default:
            throw new IOException("No standard palette of " + count + " colors");
        }
    }

    private static void readPackedRows1(final BinaryReader in,
                                        final int topRow,
                                        final int rowStep,
                                        final int width,
                                        final int height,
                                        final int[] pixels,
                                        final int[] palette
                                        ) throws IOException
    {
        int padding = paddedRowBytes(width, 1) - unpaddedRowBytes(width, 1);
		BitReader bits = new BitReader(in, 1);

		for (int y = 0, q = topRow * width; y < height; y++, q += rowStep * width) {
			for (int x = 0; x < width; x++) {
				pixels[q + x] = palette[bits.readValue()];
			}
			bits.alignToByte();
			for (int i = 0; i < padding; i++) {
				bits.readByte();
			}
		}
	}

    private static void readPackedRows2(final BinaryReader in,
                                        final int topRow,
                                        final int rowStep,
                                        final int width,
                                        final int height,
                                        final int[] pixels,
                                        final int[] palette
                                        ) throws IOException
    {
		int padding = paddedRowBytes(width, 2) - unpaddedRowBytes(width, 2);
		BitReader bits = new BitReader(in, 2);

		for (int y = 0, q = topRow * width; y < height; y++, q += rowStep * width)
		{
			for (int x = 0; x < width; x++) {
				pixels[q + x] = palette[bits.readValue()];
			}
			bits.alignToByte();
			for (int i = 0; i < padding; i++) {
				bits.readByte();
			}
		}
	}

    private static void readPackedRows4(final BinaryReader in,
                                        final int topRow,
                                        final int rowStep,
                                        final int width,
                                        final int height,
                                        final int[] pixels,
                                        final int[] palette
                                        ) throws IOException
    {
		int padding = paddedRowBytes(width, 4) - unpaddedRowBytes(width, 4);
		BitReader bits = new BitReader(in, 4);
		for (int y = 0, q = topRow * width; y < height; y++, q += rowStep * width)
		{
			for (int x = 0; x < width; x++) {
				pixels[q + x] = palette[bits.readValue()];
			}
			bits.alignToByte();
            for (int i = 0; i < padding; i++) {
                bits.readByte();
            }
		}
	}

    private static void readRle4(final BinaryReader in,
                                 final int width,
                                 final int height,
                                 final int[] pixels,
                                 final int[] palette
                                 ) throws IOException
    {
		BitReader bits = new BitReader(in, 4);
		int x = 0;
		int y = (height-1) * width;

		while (true) {
			int count = bits.readByte();
			if (count == 0) {
				int b = bits.readByte();
				switch (b) {
				case 0: x = 0; y -= width; continue;
				case 1: return;
				case 2: x += bits.readByte(); y -= bits.readByte() * width; continue;
				default:
					for (int i = 0; i < b; i++) {
						setPixel(pixels, x++, y, palette[bits.readValue()], width);
					}
					bits.alignToByte();
					if (b % 4 == 1 || b % 4 == 2) {
						bits.readByte();
					}
					break;
				}
			} else {
				int first = palette[bits.readValue()];
				int second = palette[bits.readValue()];
				for (int j = 0, n = count / 2; j < n; j++) {
					setPixel(pixels, x++, y, first, width);
					setPixel(pixels, x++, y, second, width);
				}
				if (count % 2 == 1) {
					setPixel(pixels, x++, y, first, width);
				}
			}
		}
	}

    private static void readPackedRows8(final BinaryReader in,
                                        final int topRow,
                                        final int rowStep,
                                        final int width,
                                        final int height,
                                        final int[] pixels,
                                        final int[] palette
                                        ) throws IOException
    {
		int padding = paddedRowBytes(width, 8) - unpaddedRowBytes(width, 8);

        for (int y = 0, q = topRow * width; y < height; y++, q += rowStep * width) {
			for (int x = 0; x < width; x++) {
				pixels[q + x] = palette[in.readUnsignedByte()];
			}
            for (int i = 0; i < padding; i++) {
                in.readUnsignedByte();
            }
        }
    }

    private static void readRle8(final BinaryReader in,
                                 final int width,
                                 final int height,
                                 final int[] pixels,
                                 final int[] palette
                                 ) throws IOException
    {
        int x = 0;
        int y = (height-1) * width;

		while (true) {
			int count = in.readUnsignedByte();
			int b = in.readUnsignedByte();
			if (count == 0) {
				switch (b) {
				case 0: x = 0; y -= width; continue;
				case 1: return;
				case 2: x += in.readUnsignedByte(); y -= in.readUnsignedByte() * width; continue;
				default:
			        for (int i = 0; i < b; i++) {
			            int color = palette[in.readUnsignedByte()];
			            int index = y + x++;
			            if (index >= 0 && index < pixels.length) {
			                pixels[index] = color;
			            }
                    }
					if (b % 2 > 0) {
						in.readUnsignedByte();
					}
                	break;
				}
			} else {
		        int color = palette[b];
		        for (int i = 0; i < count; i++) {
		            int index = y + x++;
		            if (index >= 0 && index < pixels.length) {
		                pixels[index] = color;
		            }
		        }
			}
		}
	}

    private static void readRgb16(final BinaryReader in,
                                  final int topRow,
                                  final int rowStep,
                                  final int width,
                                  final int height,
                                  final int redMask,
                                  final int greenMask,
                                  final int blueMask,
                                  final int[] pixels
                                  ) throws IOException
    {
		int padding = paddedRowBytes(width, 16) - unpaddedRowBytes(width, 16);
		int rShift = countTrailingZeros(redMask);
		int gShift = countTrailingZeros(greenMask);
		int bShift = countTrailingZeros(blueMask);

        for (int y = 0, q = topRow * width; y < height; y++, q += rowStep * width) {
			for (int x = 0; x < width; x++) {
				int w = in.readUnsignedShort();
				pixels[q + x] = 0xff000000 | 
                                (scale(w, redMask, rShift) << 16) | 
                                (scale(w, greenMask, gShift) << 8) | 
                                scale(w, blueMask, bShift);
			}
			for (int i = 0; i < padding; i++) {
                in.readUnsignedByte();
            }
        }
    }

    private static void readRgb24(final BinaryReader in,
                                  final int topRow,
                                  final int rowStep,
                                  final int width,
                                  final int height,
                                  final int[] pixels
                                  ) throws IOException
    {
		int padding = paddedRowBytes(width, 24) - unpaddedRowBytes(width, 24);

		for (int y = 0, q = topRow * width; y < height; y++, q += rowStep * width) {
			for (int x = 0; x < width; x++) {
				int b = in.readUnsignedByte();
				int g = in.readUnsignedByte();
				int r = in.readUnsignedByte();
                pixels[q + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
			for (int i = 0; i < padding; i++) {
                in.readUnsignedByte();
            }
        }
    }

    private static void readRgb32(final BinaryReader in,
                                  final int topRow,
                                  final int rowStep,
                                  final int width,
                                  final int height,
                                  final int redMask,
                                  final int greenMask,
                                  final int blueMask,
                                  final int[] pixels
                                  ) throws IOException
    {
		int rShift = countTrailingZeros(redMask);
		int gShift = countTrailingZeros(greenMask);
		int bShift = countTrailingZeros(blueMask);

        for (int y = 0, q = topRow * width; y < height; y++, q += rowStep * width) {
			for (int x = 0; x < width; x++) {
				int w = in.readInt();
				pixels[q + x] = 0xff000000 | 
                               ((w & redMask) >> rShift << 16) | 
                               ((w & greenMask) >> gShift << 8) | 
                               ((w & blueMask) >> bShift);
            }
        }
	}

    private static void setPixel(final int[] pixels,
                                 final int x,
                                 final int y,
                                 final int color,
                                 final int width
                                 )
    {
        if (x < width && y >= 0) {
			pixels[y+x] = color;
		}
	}

    /** Widens the masked field of w to 0..255 (a 5-bit 31 gives 255). */
    private static int scale(final int w, final int mask, final int shift) {
        int max = mask >>> shift;
        return max == 0 ? 0 : (((w & mask) >>> shift) * 255 + max / 2) / max;
    }

    private static final int paddedRowBytes(final int width, final int bitsPerPixel) {
		return 4 * ((width * bitsPerPixel + 31)/32);
	}

    private static final int unpaddedRowBytes(final int width, final int bitsPerPixel) {
		return (width * bitsPerPixel + 7) / 8;
    }

    private static final int countTrailingZeros (int n) {
        int count = 0;
        if (n != 0) {
			while ((n & 1) == 0) {
				n >>= 1;
				count++;
			}
		}
        return count;
	}
}
