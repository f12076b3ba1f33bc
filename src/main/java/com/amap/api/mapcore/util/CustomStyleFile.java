/*
 * Holds the id, checksum, path and file name of a custom style file; of these, only the path can
 * be read back.
 */
package com.amap.api.mapcore.util;

public class CustomStyleFile {
    private String customId;
    private String md5;
    private String path;
    private String fileName;

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
