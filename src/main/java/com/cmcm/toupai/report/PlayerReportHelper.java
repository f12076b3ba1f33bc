package com.cmcm.toupai.report;

import android.os.SystemClock;

import com.cmcm.toupai.protocol.model.ChannelVideoInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Follows one video's playback in a list row and reports it: the start (StartVideoReport) and,
 * when it stops, how long it played, how far it got and why it ended.
 */
public class PlayerReportHelper {

    /** The end-of-play row (action ACTION_PLAYER_REPORT_IN_LIST). */
    static class PlayReport extends ReportItem {
        @Expose @SerializedName("cid") String cid;
        @Expose @SerializedName("vid") String vid;
        @Expose @SerializedName("cpack") String cpack;
        @Expose @SerializedName("playtime") long playMillis;
        @Expose @SerializedName("loadtime") long loadMillis;
        @Expose @SerializedName("duration") long duration;
        @Expose @SerializedName("maxpos") long maxPosition;
        @Expose @SerializedName("auto") int auto;
        @Expose @SerializedName("result") int result;
        @Expose @SerializedName("err") String error;
        @Expose @SerializedName("url") String url;

        @Override
        public String toJsonString() {
            return getJsonString(this);
        }

        @Override
        public String getReportKey() {
            return mAction + "_" + vid + "_" + mTime;
        }
    }

    /** result: finished, stopped by the user, failed. */
    public static final int RESULT_COMPLETE = 1;
    public static final int RESULT_STOP = 2;
    public static final int RESULT_ERROR = 3;

    private final String position;
    private final ChannelVideoInfo video;
    private String channelId;
    private boolean autoPlay;
    private long duration;
    private String sourceUrl;
    private long loadStartedAt;
    private long loadMillis;
    private long playStartedAt;
    private long playedMillis;
    private boolean started;

    private PlayerReportHelper(String position, ChannelVideoInfo video) {
        this.position = position;
        this.video = video;
    }

    public static PlayerReportHelper create(String position, ChannelVideoInfo video) {
        return new PlayerReportHelper(position, video);
    }

    public void setChannelID(String channelId) {
        this.channelId = channelId;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setVideoDuration(long duration) {
        this.duration = duration;
    }

    public void setSourceUrl(String url) {
        this.sourceUrl = url;
    }

    public void onStartLoading() {
        loadStartedAt = SystemClock.elapsedRealtime();
    }

    public void onPrepared() {
        if (loadStartedAt > 0) {
            loadMillis = SystemClock.elapsedRealtime() - loadStartedAt;
            loadStartedAt = 0;
        }
        resumeClock();
    }

    /** The play start, reported once per video. */
    public void reportStart() {
        if (started || video == null) {
            return;
        }
        started = true;
        ReportMan.getInstance().report(StartVideoReport.createPlayReportRequest(position, channelId,
                video.getVideoID(), video.getCPack(), autoPlay, video.getUPack()), false);
    }

    public void onPause(long maxPosition) {
        pauseClock();
    }

    public void onRestart() {
        resumeClock();
    }

    public void onComplete() {
        finish(RESULT_COMPLETE, duration, null);
    }

    public void onStop(long maxPosition) {
        finish(RESULT_STOP, maxPosition, null);
    }

    public void onError(int what, int extra) {
        finish(RESULT_ERROR, -1, what + "_" + extra);
    }

    private void resumeClock() {
        if (playStartedAt == 0) {
            playStartedAt = SystemClock.elapsedRealtime();
        }
    }

    private void pauseClock() {
        if (playStartedAt > 0) {
            playedMillis += SystemClock.elapsedRealtime() - playStartedAt;
            playStartedAt = 0;
        }
    }

    private void finish(int result, long maxPosition, String error) {
        pauseClock();
        if (video == null) {
            return;
        }
        PlayReport r = new PlayReport();
        r.mAction = ReportConst.ACTION_PLAYER_REPORT_IN_LIST;
        r.mPosition = position;
        r.mUPack = video.getUPack();
        r.cid = channelId;
        r.vid = video.getVideoID();
        r.cpack = video.getCPack();
        r.playMillis = playedMillis;
        r.loadMillis = loadMillis;
        r.duration = duration;
        r.maxPosition = maxPosition;
        r.auto = autoPlay ? 1 : 0;
        r.result = result;
        r.error = error;
        r.url = sourceUrl;
        ReportMan.getInstance().report(r, false);
        playedMillis = 0;
        started = false;
    }
}
