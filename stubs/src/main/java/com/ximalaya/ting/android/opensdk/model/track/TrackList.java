// Stand-in for the Ximalaya open SDK's track page.
package com.ximalaya.ting.android.opensdk.model.track;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrackList {
    @SerializedName("album_id")
    private long albumId;
    @SerializedName("tracks")
    private List<Track> tracks;
    @SerializedName("current_page")
    private int currentPage;
    @SerializedName("total_page")
    private int totalPage;
    @SerializedName("total_count")
    private int totalCount;

    public long getAlbumId() { return albumId; }
    public List<Track> getTracks() { return tracks; }
    public int getCurrentPage() { return currentPage; }
    public int getTotalPage() { return totalPage; }
    public int getTotalCount() { return totalCount; }
}
