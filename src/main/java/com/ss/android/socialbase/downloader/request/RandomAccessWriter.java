/*
 * Writes downloaded bytes into a file opened read-write. Writes are buffered through a stream on
 * the file's own descriptor, while seek and setLength act on the RandomAccessFile directly.
 */
package com.ss.android.socialbase.downloader.request;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessWriter {
    private RandomAccessFile file;
    private FileDescriptor fileDescriptor;
    private BufferedOutputStream output;

    /**
     * Creates the file if absent; an IOException while opening is rethrown as
     * DownloadBaseException with the original as cause.
     */
    public RandomAccessWriter(File file) throws com.ss.android.socialbase.downloader.exception.DownloadBaseException {
        try {
            this.file = new RandomAccessFile(file, "rw");
            this.fileDescriptor = this.file.getFD();
            this.output = new BufferedOutputStream(new FileOutputStream(this.file.getFD()));
        } catch (IOException e) {
            throw new com.ss.android.socialbase.downloader.exception.DownloadBaseException(1039, e);
        }
    }

    public void write(byte[] buffer, int off, int len) throws IOException {
        this.output.write(buffer, off, len);
    }

    /**
     * Flushes the buffer into the file, then forces the descriptor's data to storage.
     */
    public void sync() throws IOException {
        if (this.output != null) {
            this.output.flush();
        }
        if (this.fileDescriptor != null) {
            this.fileDescriptor.sync();
        }
    }

    public void close() throws IOException {
        this.output.close();
        if (this.file != null) {
            this.file.close();
        }
    }

    /**
     * Buffered bytes land at the shared descriptor position when flushed, so call sync() before
     * seeking or earlier data may be written at the new offset.
     */
    public void seek(long pos) throws IOException {
        this.file.seek(pos);
    }

    public void setLength(long newLength) throws IOException {
        this.file.setLength(newLength);
    }
}
