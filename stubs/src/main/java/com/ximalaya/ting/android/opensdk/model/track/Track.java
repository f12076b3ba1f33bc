// Stand-in for the Ximalaya open SDK's track.
package com.ximalaya.ting.android.opensdk.model.track;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;

public class Track extends PlayableModel implements Parcelable {
    @SerializedName("track_title")
    private String trackTitle;
    @SerializedName("duration")
    private int duration;
    @SerializedName("play_count")
    private long playCount;
    @SerializedName("order_num")
    private int orderNum;
    @SerializedName("cover_url_large")
    private String coverUrlLarge;
    @SerializedName("cover_url_middle")
    private String coverUrlMiddle;
    @SerializedName("play_url_32")
    private String playUrl32;
    @SerializedName("updated_at")
    private long updatedAt;
    @SerializedName("is_paid")
    private boolean isPaid;
    @SerializedName("is_free")
    private boolean isFree;
    @SerializedName("authorized")
    private boolean isAuthorized;
    @SerializedName("has_sample")
    private boolean isHasSample;
    @SerializedName("sample_duration")
    private int sampleDuration;
    @SerializedName("is_audition")
    private boolean isAudition;
    @SerializedName("subordinated_album")
    private SubordinatedAlbum album;
    @SerializedName("announcer")
    private Announcer announcer;

    public String getTrackTitle() { return trackTitle; }
    public void setTrackTitle(String trackTitle) { this.trackTitle = trackTitle; }
    public int getDuration() { return duration; }
    public long getPlayCount() { return playCount; }
    public int getOrderNum() { return orderNum; }
    public String getCoverUrlLarge() { return coverUrlLarge; }
    public String getCoverUrlMiddle() { return coverUrlMiddle; }
    public String getPlayUrl32() { return playUrl32; }
    public void setPlayUrl32(String playUrl32) { this.playUrl32 = playUrl32; }
    public long getUpdatedAt() { return updatedAt; }
    public boolean isPaid() { return isPaid; }
    public boolean isFree() { return isFree; }
    public boolean isAuthorized() { return isAuthorized; }
    public void setAuthorized(boolean authorized) { isAuthorized = authorized; }
    public boolean isHasSample() { return isHasSample; }
    public int getSampleDuration() { return sampleDuration; }
    public SubordinatedAlbum getAlbum() { return album; }
    public void setAlbum(SubordinatedAlbum album) { this.album = album; }
    public Announcer getAnnouncer() { return announcer; }
    /** Whether this track plays only its sample (an audition). */
    public boolean isAudition() { return isAudition; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), Track.class);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
