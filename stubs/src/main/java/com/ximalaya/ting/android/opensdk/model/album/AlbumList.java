// Stand-in for the Ximalaya open SDK's album page.
package com.ximalaya.ting.android.opensdk.model.album;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumList {
    @SerializedName("albums")
    private List<Album> albums;
    @SerializedName("current_page")
    private int currentPage;
    @SerializedName("total_page")
    private int totalPage;
    @SerializedName("total_count")
    private int totalCount;

    public List<Album> getAlbums() { return albums; }
    public int getCurrentPage() { return currentPage; }
    public int getTotalPage() { return totalPage; }
    public int getTotalCount() { return totalCount; }
}
