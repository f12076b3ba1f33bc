/*
 * Holds a video's URL, whether it is cached, and its title. All three are set once in the
 * constructor and only read afterwards.
 */
package com.cm.gags.video.player;

public class VideoItem {
    private String  url;
    private boolean cached;
    private String  title;

    public VideoItem(String url, boolean cached, String title) {
        this.url = url;
        this.cached = cached;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCached() {
        return cached;
    }

    public String getTitle() {
        return title;
    }
}
