package com.dranetor.png;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;

/**
 * The PngChunk class provides functionality to write a PNG chunk to an
 * output stream.
 */
class PngChunk
{
    public static final String TYPE_IHDR = "IHDR";
    public static final String TYPE_PLTE = "PLTE";
    public static final String TYPE_TRNS = "tRNS";
    public static final String TYPE_IDAT = "IDAT";
    public static final String TYPE_IEND = "IEND";

    private ByteArrayOutputStream data;
    private String type;
    private byte[] intBytes = new byte[4];
    private byte[] shortBytes = new byte[2];

    PngChunk(String type)
    {
        this.type = type;

        // The type must be exactly four characters, because writeChunk writes four. Each one is
        // written as its low eight bits, so it needs to be ASCII.
        if (type == null || type.length() != 4)
        {
            throw new IllegalArgumentException(
                "Invalid PNG chunk type: " + type);
        }
        // Chunk data is buffered until writeChunk so that its length can be written ahead of it.
        this.data = new ByteArrayOutputStream(1024);
    }

    /**
     * Writes an int value to the chunk data.
     *
     * @param value the value to write
     */
    void writeInt(int value)
    {
        data.write(toIntBytes(value), 0, 4);
    }

    /**
     * Writes a dimension value to the chunk data.
     *
     * @param value The dimension value to write.
     */
    void writeDimension(int value)
    {
        writeInt(value);
    }

    /**
     * Writes a short value to the chunk data.
     *
     * @param value the value to write
     */
    void writeShort(short value)
    {
        data.write(toShortBytes(value), 0, 2);
    }

    /**
     * Writes an unsigned short value to the chunk data.
     *
     * @param value The value to write.
     */
    void writeUnsignedShort(int value)
    {
        // Only the low 16 bits are kept, so 0 to 65535 round-trip; 65535 becomes FF FF.
        writeShort((short)value);
    }

    /**
     * Writes a byte value to the chunk data.
     *
     * @param value the value to write
     */
    void writeByte(byte value)
    {
        data.write(value);
    }

    /**
     * Writes a byte value specified as an integer to the chunk data.
     *
     * @param value The byte value to write.
     */
    void writeByteFromInt(int value)
    {
        // Only the low eight bits are kept, so 256 is written as 0.
        writeByte((byte)value);
    }

    /**
     * Writes an array of bytes to the chunk data.
     *
     * @param value the bytes to write
     */
    void writeBytes(byte[] value)
    {
        data.write(value, 0, value.length);
    }

    /**
     * @return A ByteArrayOutputStream representing the chunk data.
     */
    ByteArrayOutputStream getData()
    {
        return data;
    }

    /**
     * Writes the data for this chunk to an output stream.
     *
     * @param outStream The OutputStream to write to.
     *
     * @throws IOException If a problem occurs writing out the data.
     */
    void writeChunk(OutputStream outStream) throws IOException
    {
        // The CRC covers the type and the data but not the length. Its 32-bit value survives the
        // cast to int when written.
        CRC32 crc = new CRC32();
        // The length field counts data bytes only.
        byte[] bData = data.toByteArray();

        // Data size
        outStream.write(toIntBytes(bData.length));

        // Chunk type
        for (int i = 0; i < 4; i++)
        {
            crc.update(type.charAt(i));
            outStream.write(type.charAt(i));
        }

        // Data
        crc.update(bData);
        outStream.write(bData);

        // CRC
        outStream.write(toIntBytes((int)crc.getValue()));
    }

    /**
     * Converts an integer into an array of 4 bytes. The bytes will be
     * converted into network byte order. The bytes array is reused and
     * should therefore not be modified.
     *
     * @param v The integer value to convert to bytes.
     *
     * @return An array of 4 bytes.
     */
    private byte[] toIntBytes(int v)
    {
        // Big-endian order: 0x12345678 becomes 12 34 56 78. The shared array works only because
        // each result is written out before the next conversion.
        intBytes[0] = (byte)(((v & 0xFF000000) >>> 24));
        intBytes[1] = (byte)(((v & 0x00FF0000) >>> 16));
        intBytes[2] = (byte)(((v & 0x0000FF00) >>>  8));
        intBytes[3] = (byte)(((v & 0x000000FF)));

        return intBytes;
    }

    /**
     * Converts a short into an array of 2 bytes. The bytes will be
     * converted into network byte order. The bytes array is reused and
     * should therefore not be modified.
     *
     * @param v The short value to convert to bytes.
     *
     * @return An array of 2 bytes.
     */
    private byte[] toShortBytes(short v)
    {
        shortBytes[0] = (byte)(((v & 0xFF00) >>>  8));
        shortBytes[1] = (byte)(((v & 0x00FF)));

        return shortBytes;
    }

    /**
     * Closes the resources held by this object. After close has been called,
     * this object should no longer be used.
     */
    void close()
    {
        try
        {
            data.close();
        }
        catch (IOException e)
        {
            // ignore
        }

        // Any later write, getData use or writeChunk call fails with a NullPointerException.
        data = null;
    }
}
