/*
 * Bundles an output path, its open FileOutputStream and an int mode in public fields filled by the
 * constructor.
 */
package com.cmcm.download.task;

import java.io.FileOutputStream;

public class FileTarget {
    public String path = null;
    public FileOutputStream stream = null;
    public int mode;

    public FileTarget(String path, FileOutputStream stream, int mode) {
        this.path = path;
        this.stream = stream;
        this.mode = mode;
    }
}
