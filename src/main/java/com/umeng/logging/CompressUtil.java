/*
 * Converts between strings or byte arrays and zlib-format data with java.util.zip's Deflater and
 * Inflater. compressString encodes the text in the given charset and deflates it, and
 * inflateToString undoes that. Null or empty input gives null, not an empty array. deflate also
 * stores the number of bytes it produced in the static compressedLength, which is reset at the
 * start of each call with non-empty input.
 */
package com.umeng.logging;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class CompressUtil {

    /**
     * Output size in bytes of the most recent deflate call with non-empty input. A call with null
     * or empty input leaves it unchanged.
     */
    public static int compressedLength;

    public static byte[] compressString(String data, String charset) throws IOException {
        return TextUtils.isEmpty(data) ? null : deflate(data.getBytes(charset));
    }

    public static byte[] deflate(byte[] data) throws IOException {
        byte[] result = null;
        if (data != null && data.length > 0) {
            Deflater compressor = new Deflater();
            compressor.setInput(data);
            // finish() marks the input as complete, so the loop below drains output until
            // finished() turns true instead of waiting for more input.
            compressor.finish();

            byte[] buff = new byte[0x2000];
            compressedLength = 0;
            ByteArrayOutputStream bos = null;
            try {
                bos = new ByteArrayOutputStream();
                while (!compressor.finished()) {
                    int size = compressor.deflate(buff);
                    compressedLength += size;
                    bos.write(buff, 0, size);
                }
                compressor.end();
            } finally {
                if (bos != null) {
                    bos.close();
                }
            }

            // ByteArrayOutputStream keeps its contents after close, so reading it here still
            // returns everything written in the loop.
            result = bos.toByteArray();
        }
        return result;
    }

    public static String inflateToString(byte[] data, String charset)
            throws UnsupportedEncodingException, DataFormatException {
        byte[] result = inflate(data);
        return result != null ? new String(result, charset) : null;
    }

    public static byte[] inflate(byte[] data) throws UnsupportedEncodingException,
            DataFormatException {
        byte[] result = null;
        if (data != null && data.length != 0) {
            final Inflater decompresser = new Inflater();
            decompresser.setInput(data, 0, data.length);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final byte[] buf = new byte[1024];
            // Loops until the inflater has finished or can make no further progress. Malformed data
            // raises DataFormatException.
            try {
                while (!decompresser.finished()) {
                    final int count = decompresser.inflate(buf);
                    // A zero count with needsInput means the data ended before the stream's end
                    // marker, as with truncated input. The loop stops and the output gathered so
                    // far is returned; the same happens when a preset dictionary is needed.
                    if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                        break;
                    }
                    byteArrayOutputStream.write(buf, 0, count);
                }
            } finally {
                decompresser.end();
            }
            result = byteArrayOutputStream.toByteArray();
        }

        return result;
    }
}
