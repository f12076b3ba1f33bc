/*
 * Inflates a zlib-compressed byte array into a new array, draining the inflater through a 4 KB
 * buffer until it reports the stream finished.
 */
package com.ishumei.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class Decompressor {
    public static byte[] decompress(byte[] data) throws DataFormatException {
         byte[] buffer = new byte[1024 * 4];
         ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);
         Inflater inflater = new Inflater();
         inflater.setInput(data, 0, data.length);
         while (!inflater.finished()) {
             int count = inflater.inflate(buffer);
             // Zero means the inflater wants more input or a dictionary; since all input was set
             // at once, truncated data stops here with partial output.
             if (count <= 0) {
                 break;
             }
             outputStream.write(buffer, 0, count);
         }
         inflater.end();
         return outputStream.toByteArray();
     }
}
