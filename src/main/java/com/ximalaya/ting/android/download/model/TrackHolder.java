/*
 * Abstract DownloadListener2 bound to a Track; its equality and hash code follow that track, so
 * holders for equal tracks count as one in hashed collections.
 */
package com.ximalaya.ting.android.download.model;

import com.ximalaya.ting.android.opensdk.model.track.Track;

public abstract class TrackHolder implements DownloadListener2 {
    private Track track;

    public TrackHolder(Track track) {
        this.track = track;
    }

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    @Override
    public final boolean equals(Object o) {
        if (o != null && o instanceof TrackHolder) {
            TrackHolder temp = (TrackHolder) o;
            // False whenever the other holder has no track; otherwise the other track's equals
            // decides.
            return temp.getTrack() != null ? temp.getTrack().equals(track) : false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        if (track != null) {
            return track.hashCode();
        }

        return super.hashCode();
    }
}
