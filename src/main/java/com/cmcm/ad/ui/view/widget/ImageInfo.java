/*
 * Holds one image record, an integer id and type plus url, imagePath and title strings, as a plain
 * mutable bean: values go in through the five-argument constructor or the setters and come back
 * unchanged through the getters.
 */
package com.cmcm.ad.ui.view.widget;

public class ImageInfo {

    private int id;
    private int type;
    private String url;
    private String imagePath;
    private String title;

    /**
     * Leaves both ints at 0 and the strings null until setters fill them.
     */
    public ImageInfo() {
    }

    public ImageInfo(int id, int type, String url, String imagePath, String title) {
        this.id = id;
        this.type = type;
        this.url = url;
        this.imagePath = imagePath;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
