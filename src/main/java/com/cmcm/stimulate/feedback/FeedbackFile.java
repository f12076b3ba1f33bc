/*
 * Holds a file and a name; getFileName reads the File's own name, not the stored name, so setFile
 * must be called first.
 */
package com.cmcm.stimulate.feedback;

import java.io.File;

public class FeedbackFile {
    private File file;
    private String name;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return file.getName();
    }
}
