/*
 * Report item for starting a video, either played in a player (automatically or not) or clicked in
 * a list. Both factories go through one constructor, which always sets the click action and turns
 * the two booleans into "1"/"0" strings. getReportKey joins the channel, an optional extra key and
 * the video id, so ReportMan sends each start once until reset.
 */
package com.cmcm.toupai.report;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StartVideoReport extends ReportItem {
    @Expose
    @SerializedName("vid")        // 视频ID
    private String mVideoID;
    @Expose
    @SerializedName("cid")                      // 视频栏目
    private String mChannelID;

    @Expose
    @SerializedName("auto")                     // 是否自动播放
    private String mAuto;
    @Expose
    @SerializedName("click")                    // 点击播放
    private String mIsClick;
    @Expose
    @SerializedName("cpack")                    // 请求时，服务器传入的透传字段
    private String mCPack;

    /**
     * Transient, so Gson leaves it out of the JSON; it only makes the dedup key more specific.
     */
    public transient String mRelaventKey;

    public static StartVideoReport createPlayReportRequest(String pos, String cid, String vid, String cPack, boolean auto, String uPack) {
        // Player start: click is "0", vtype is the video view code, and auto records whether
        // playback began by itself.
        return new StartVideoReport(pos, cid, vid, cPack, auto, false, "", ReportConst.VTYPE_VIDEO_VIEW, uPack);
    }

    public static StartVideoReport createListClickRequest(String pos, String cid, String vid, String cPack, String vtype, String uPack) {
        // List click: auto is "0", click is "1", and the caller's vtype goes into both vtype
        // slots.
        return new StartVideoReport(pos, cid, vid, cPack, false, true, vtype, vtype, uPack);
    }

    private StartVideoReport(String pos, String cid, String vid, String cPack, boolean auto, boolean click, String vtype, String type, String uPack) {
        mAction = ReportConst.ACTION_CLICK;
        // mVType comes from the type argument.
        mVType = type;
        mPosition = pos;
        mChannelID = cid;
        mVideoID = vid;
        mCPack = cPack;
        mUPack = uPack;

        mAuto = (auto) ? "1" : "0";
        mIsClick = (click) ? "1" : "0";
    }

    @Override
    public String toJsonString() {
        return getJsonString(this);
    }

    @Override
    public String getReportKey() {
        // Empty parts are skipped: cid "1", no extra key and vid "abc" give "start1abc"; with all
        // three empty the key is just "start", so only the first such report gets through.
        StringBuilder key = new StringBuilder();
        key.append("start");
        if (!TextUtils.isEmpty(mChannelID)) {
            key.append(mChannelID);
        }
        if (!TextUtils.isEmpty(mRelaventKey)) {
            key.append(mRelaventKey);
        }
        if (!TextUtils.isEmpty(mVideoID)) {
            key.append(mVideoID);
        }
        return key.toString();
    }

}
