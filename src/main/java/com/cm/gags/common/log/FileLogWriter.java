/*
 * Writes log strings as UTF-8 bytes to a file, creating the file if needed. Existing content is
 * either appended to or truncated, depending on the append flag given at construction.
 */
package com.cm.gags.common.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import com.cm.gags.common.log.Logger.LogWriter;

public class FileLogWriter implements LogWriter {
    private FileOutputStream stream;
    private String filePath;
    private boolean append;

    public FileLogWriter(String filePath, boolean append) {
        this.filePath = filePath;
        this.append = append;
    }

    private boolean openFile() {
        boolean succ = true;

        try {
            File file = new File(filePath);
            if(!file.exists())
            {
                file.createNewFile();
            }
            // If the file cannot be created or opened, stream stays null, so open returns false
            // and later writes do nothing.
            stream = new FileOutputStream(file, append);
        } catch(Exception e) {
            succ = false;
            stream = null;
        }

        return succ;
    }

    @Override
    public boolean open() {
        return openFile();
    }

    @Override
    public void write(String str) {
        if(stream != null && str != null && str.length() > 0) {
            try {
                stream.write(str.getBytes("utf-8"));
            } catch (UnsupportedEncodingException e) {
            } catch(IOException e) {
                // After an I/O error the stream is closed and dropped, so every later write is
                // ignored rather than failing again.
                try{
                    stream.close();
                } catch(Exception e2){}
                stream = null;
            }
        }
    }

    @Override
    public boolean close() {
        try {
            if(stream != null)
                stream.close();
        } catch (Exception e) {
        }

        stream = null;

        return true;
    }
}
