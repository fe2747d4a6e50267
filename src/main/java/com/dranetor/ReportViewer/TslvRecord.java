/*
 * Holds one record's header values and its payload bytes, and reads the payload through the
 * DataInput methods. It adds helpers for the file's compact integers, zero-terminated strings and
 * colors. setData installs the payload, optionally XOR-decoding it with the tag's low byte, so tag
 * must be set first for that case. It also replaces the stream and resets the byte counter. Each
 * reading method adds its byte count to bytesRead, which remainingBytes, readRemaining and clone
 * rely on. Before setData with a non-null array, reads throw EOFException.
 */
package com.dranetor.ReportViewer;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class TslvRecord implements DataInput
{
    public static final int END_MARKER = -1;
    
    public int header;
    /**
     * Its low byte is the XOR key in setData, and toString prints it in hex.
     */
    public int tag;
    public int recordFlags;
    public int recordId;
    /**
     * setData decodes in place, so the array passed in is itself modified.
     */
    protected byte[] data;
    /**
     * When set, readString expects a 4-byte presence marker before each string.
     */
    protected boolean hasNullFlag;
    protected DataInputStream stream;
    /**
     * Incremented before the underlying read, so a read that fails still advances the count.
     */
    protected int bytesRead;

    public TslvRecord()
    {
    }

    /**
     * Passing null data leaves no stream, so later reads throw EOFException and remainingBytes
     * returns 0.
     */
    public void setData(byte[] value, boolean xor, boolean hasNull)
    {
        data = value;
        if (xor && data != null)
        {
            // Only the low 8 bits of the tag are used. XOR with the same key again restores the
            // bytes.
            byte key = (byte) tag;
            int length = data.length;
            for (int i = 0; i < length; ++i)
            {
                data[i] ^= key;
            }
        }
        hasNullFlag = hasNull;
        // The previous stream is closed and dropped, so reading always restarts at the first byte
        // of the new data.
        if (stream != null)
        {
            try
            {
                stream.close();
            }
            catch (IOException e)
            {
                // ignore
            }
            stream = null;
        }
        if (data != null)
        {
            stream = new DataInputStream(new ByteArrayInputStream(data));
        }

        bytesRead = 0;
    }

    public InputStream getStream()
    {
        return stream;
    }

    public String toString()
    {
        return com.dranetor.Utilities.HexFormatter.toHex(tag);
    }

    /**
     * The copy receives its own array and is not decoded again. Reading bytesRead bytes then puts
     * its stream at the same position as this record.
     */
    public Object clone()
    {
        TslvRecord copy = new TslvRecord();
        copy.header = header;
        copy.tag = tag;
        copy.recordFlags = recordFlags;
        copy.recordId = recordId;
        byte[] copiedBytes = null;
        if (data != null)
        {
            copiedBytes = (byte[]) data.clone();
        }
        // xor is false because the copied bytes are already decoded.
        copy.setData(copiedBytes, false, hasNullFlag);
        if (bytesRead > 0)
        {
            try
            {
                copy.readFully(new byte[bytesRead]);
            }
            catch (IOException e)
            {
            }
        }

        return copy;
    }

    // //////////////////////////////////////////////////////
    // Implementation of DataInput
    // //////////////////////////////////////////////////////
    public boolean readBoolean() throws IOException
    {
        if (stream == null)
        {
            throw new EOFException();
        }
        ++bytesRead;
        return stream.readBoolean();
    }

    public byte readByte() throws IOException
    {
        if (stream == null)
        {
            throw new EOFException();
        }
        ++bytesRead;
        return stream.readByte();
    }

    public char readChar() throws IOException
    {
        if (stream == null)
        {
            throw new EOFException();
        }
        bytesRead += 2;
        return stream.readChar();
    }

    public double readDouble() throws IOException
    {
        if (stream == null)
        {
            throw new EOFException();
        }
        bytesRead += 8;
        return stream.readDouble();
    }

    public float readFloat() throws IOException
    {
        if (stream == null)
        {
            throw new EOFException();
        }
        bytesRead += 4;
        return stream.readFloat();
    }

    public void readFully(byte buffer[]) throws IOException
    {
        if (stream == null)
        {
            throw new EOFException();
        }
        bytesRead += buffer.length;
        stream.readFully(buffer);
    }

    public void readFully(byte buffer[], int offset, int length) throws IOException
    {
        if (stream == null)
        {
            throw new EOFException();
        }
        bytesRead += length;
        stream.readFully(buffer, offset, length);
    }

    public int readInt() throws IOException
    {
        if (stream == null)
        {
            throw new EOFException();
        }
        bytesRead += 4;
        return stream.readInt();
    }

    /**
     * readLine and readUTF always throw; strings in this format go through readString.
     */
    public String readLine() throws IOException
    {
        throw new IOException("TSLVRecord: 'readLine' not implemented.");
    }

    public long readLong() throws IOException
    {
        if (stream == null)
        {
            throw new EOFException();
        }
        bytesRead += 8;
        return stream.readLong();
    }

    public short readShort() throws IOException
    {
        if (stream == null)
        {
            throw new EOFException();
        }
        bytesRead += 2;
        return stream.readShort();
    }

    public int readUnsignedByte() throws IOException
    {
        if (stream == null)
        {
            throw new EOFException();
        }
        ++bytesRead;
        return stream.readUnsignedByte();
    }

    public int readUnsignedShort() throws IOException
    {
        if (stream == null)
        {
            throw new EOFException();
        }
        bytesRead += 2;
        return stream.readUnsignedShort();
    }

    public String readUTF() throws IOException
    {
        throw new IOException("TSLVRecord: 'readUTF' not implemented.");
    }

    public int skipBytes(int count) throws IOException
    {
        if (stream == null)
        {
            throw new EOFException();
        }
        bytesRead += count;
        return stream.skipBytes(count);
    }

    // //////////////////////////////////////////////////////
    // Methods added for Cyrstal Report files
    // (Formats these data encoded in a TSLV record)
    // //////////////////////////////////////////////////////
    public String readString() throws IOException
    {
        if (hasNullFlag)
        {
            if (readInt() == 0)
            {
                return null;
            }
        }

        StringBuffer sb = new StringBuffer();

        while (true)
        {
            int ch = readUnsignedByte();
            if (ch == 0)
            {
                break;
            }
            sb.append((char) ch);
        }

        return com.dranetor.Utilities.StringEncoder.decode(sb.toString());
    }

    /**
     * A set top bit marks a 4-byte value holding 31 bits. Bytes 00 05 give 5, and bytes 80 01 00
     * 02 give (1 << 16) + 2 = 65538.
     */
    public int readCompactInt() throws IOException
    {
        int result = readUnsignedShort();
        if ((result & 0x8000) != 0)
        {
            result = ((result & 0x7FFF) << 16) + readUnsignedShort();
        }
        return result;
    }

    /**
     * A set top bit marks a 2-byte value holding 15 bits. Bytes 05 give 5, and bytes 81 02 give (1
     * << 8) + 2 = 258.
     */
    public int readCompactShort() throws IOException
    {
        int result = readUnsignedByte();
        if ((result & 0x80) != 0)
        {
            result = ((result & 0x7F) << 8) + readUnsignedByte();
        }
        return result;
    }

    /**
     * Four bytes are always consumed: a flag, then blue, green and red. A nonzero flag returns
     * null but still skips the three color bytes.
     */
    public Color readColor() throws IOException
    {
        int flag = readUnsignedByte();
        int blue = readUnsignedByte();
        int green = readUnsignedByte();
        int red = readUnsignedByte();
        if (flag == 0)
        {
            return new Color(red, green, blue);
        }
        else
        {
            return null;
        }
    }

    public int remainingBytes()
    {
        if (data == null)
        {
            return 0;
        }
        // Based on the counter, not the stream, so it relies on every read going through these
        // methods.
        return data.length - bytesRead;
    }

    /**
     * Returns null when there is no data or nothing is left; otherwise it reads and returns the
     * rest of the payload.
     */
    public byte[] readRemaining() throws IOException
    {
        if (data == null)
        {
            return null;
        }

        int len = data.length - bytesRead;
        if (len <= 0)
        {
            // nothing left in the record
            return null;
        }
        byte[] remainingBytes = new byte[len];
        readFully(remainingBytes);
        return remainingBytes;
    }
}
