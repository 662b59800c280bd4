/*
 * Reads an input stream to its end into a byte array, copying 1024 bytes at a time; the stream is
 * left open, and an empty stream gives an empty array.
 */
package com.daldato.toolbox.benchmark.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    public static byte[] readFully(InputStream is) throws IOException {
        ByteArrayOutputStream bao = new ByteArrayOutputStream(1024);
        byte[] buf = new byte[1024];
        while(true) {
            int count = is.read(buf, 0, buf.length);
            if(count == -1) {
                return bao.toByteArray();
            }
            bao.write(buf, 0, count);
        }
    }

}
