/*
 * Copies characters or bytes from one stream to another through a fixed-size buffer until end of
 * input, and reads a whole InputStream into a String through an InputStreamReader, which uses the
 * platform default charset. None of the methods close the streams they are given.
 */
package com.alterel.security.accessibilitysuper.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class StreamUtils {
    public static final void copyChars(Reader in, Writer out, int bufferSize) throws IOException {
        char[] cbuf = new char[bufferSize];
        int nRead;
        while (-1 != (nRead = in.read(cbuf)))
            out.write(cbuf, 0, nRead);
    }

    public static final void copyBytes(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte[] buf = new byte[bufferSize];
        int nRead;
        // bufferSize must be above zero: with an empty buffer, InputStream.read returns 0 and
        // never -1, so the loop would not end.
        while (-1 != (nRead = in.read(buf)))
            out.write(buf, 0, nRead);
    }

    public static final String readToString(final InputStream inputStream) throws IOException {
        StringWriter output = null;
        try {
            // available() is only a capacity hint; 0 or a negative value falls back to 16, and the
            // StringWriter grows as needed.
            int available = inputStream.available();
            if (available <= 0) {
                available = 16;
            }
            output = new StringWriter(available);
            copyChars(new InputStreamReader(inputStream), output, 1024);
            return output.toString();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
