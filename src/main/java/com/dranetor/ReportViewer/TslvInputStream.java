package com.dranetor.ReportViewer;

/**
 * Encapsulates the methods necessary for reading a sequence of TSLV records
 * from an input stream.
 */
class TslvInputStream extends java.io.DataInputStream {
    public TslvInputStream(java.io.InputStream stream) {
        super(stream);
    }

    /**
     * Returns false only on end of stream before a header. A stream that ends inside a record
     * throws EOFException.
     */
    public final boolean readRecord(TslvRecord out) throws java.io.IOException {
        //read the header word or return false at end of file
        try {
            out.header = readUnsignedShort();
        } catch (java.io.EOFException e) {
            return false;
        }
        //read the rest of the header
        int sizeLength = (out.header & 0xc000) >> 14;
        boolean hasFlags = (out.header & 0x2000) != 0;
        boolean nullFlag = (out.header & 0x1000) != 0;
        boolean xorEncoded = (out.header & 0x800) != 0;
        boolean tagExt = (out.header & 0x400) != 0;
        if (tagExt) {
            out.tag = readUnsignedShort();
            out.recordId = out.header & 0x3ff;
        } else {
            out.tag = out.header & 0x3ff;
            out.recordId = 0;
        }
        // -1 means the record carried no flags.
        out.recordFlags = hasFlags ? readUnsignedShort() : -1;
        //read the data size
        int size = 0;
        switch (sizeLength) {
            case 0:
                size = 0;
                break;
            case 1:
                size = readUnsignedByte();
                break;
            case 2:
                size = readUnsignedShort();
                break;
            case 3:
                // An int size can be negative; readData rejects it.
                size = readInt();
                break;
        }
        //read the data
        if (size == 0) {
            out.setData(null, false, false);
        } else {
            byte[] data = readData(size);
            out.setData(data, xorEncoded, nullFlag);
        }
        //done with record
        return true;
    }

    /**
     * Reads a record body of the given size, growing the buffer only as the
     * bytes actually arrive from the stream.
     */
    private byte[] readData(int size) throws java.io.IOException {
        if (size < 0) {
            throw new java.io.IOException("Invalid TSLV record size: " + size);
        }
        // Reads in chunks of at most 8192, so a large declared size is not allocated up front.
        // 20000 bytes arrive as 8192, 8192, then 3616.
        int chunkSize = Math.min(size, 8192);
        java.io.ByteArrayOutputStream buffer =
                new java.io.ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = size;
        while (remaining > 0) {
            int count = Math.min(remaining, chunk.length);
            readFully(chunk, 0, count);
            buffer.write(chunk, 0, count);
            remaining -= count;
        }
        return buffer.toByteArray();
    }
}
