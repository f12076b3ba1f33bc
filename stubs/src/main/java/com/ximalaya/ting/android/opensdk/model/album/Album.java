// Stand-in for the Ximalaya open SDK's album.
package com.ximalaya.ting.android.opensdk.model.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class Album implements Parcelable {
    @SerializedName("id")
    private long id;
    @SerializedName("album_title")
    private String albumTitle;
    @SerializedName("album_intro")
    private String albumIntro;
    @SerializedName("album_rich_intro")
    private String albumRichIntro;
    @SerializedName("cover_url_large")
    private String coverUrlLarge;
    @SerializedName("cover_url_middle")
    private String coverUrlMiddle;
    @SerializedName("include_track_count")
    private long includeTrackCount;
    @SerializedName("play_count")
    private long playCount;
    @SerializedName("subscribe_count")
    private long subscribeCount;
    @SerializedName("updated_at")
    private long updatedAt;
    @SerializedName("is_paid")
    private boolean isPaid;
    @SerializedName("composed_price_type")
    private int composedPriceType;
    /** JSON list of AlbumPriceTypeDetail. */
    @SerializedName("price_type_detail")
    private String priceTypeDetails;
    @SerializedName("announcer")
    private Announcer announcer;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getAlbumTitle() { return albumTitle; }
    public void setAlbumTitle(String albumTitle) { this.albumTitle = albumTitle; }
    public String getAlbumIntro() { return albumIntro; }
    public String getAlbumRichIntro() { return albumRichIntro; }
    public String getCoverUrlLarge() { return coverUrlLarge; }
    public String getCoverUrlMiddle() { return coverUrlMiddle; }
    public long getIncludeTrackCount() { return includeTrackCount; }
    public long getPlayCount() { return playCount; }
    public long getSubscribeCount() { return subscribeCount; }
    public long getUpdatedAt() { return updatedAt; }
    public boolean isPaid() { return isPaid; }
    public void setPaid(boolean paid) { isPaid = paid; }
    public int getComposedPriceType() { return composedPriceType; }
    public String getPriceTypeDetails() { return priceTypeDetails; }
    public void setPriceTypeDetails(String details) { this.priceTypeDetails = details; }
    public Announcer getAnnouncer() { return announcer; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), Album.class);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
