/*
 * Declares single-byte read and write operations, each of which may throw IOException.
 */
package com.dranetor.Utilities;

import java.io.IOException;

public interface ByteStream {

    int  readByte() throws IOException;

    void writeByte(int data) throws IOException;

}
