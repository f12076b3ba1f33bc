/*
 * Report item for one share action, carrying the video, channel, pass-through packs and the button
 * used. It can only be built through createShareVideoReport, which fixes the action to the share
 * code and vtype to the video view code. ReportMan never deduplicates it.
 */
package com.cmcm.toupai.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareReport extends ReportItem {
    @Expose
    @SerializedName("abid")
    private String mAbid;
    @Expose
    @SerializedName("pid")
    private String mPid;

    @Expose
    @SerializedName("vid")
    private String mVid;
    @Expose
    @SerializedName("cid")
    private String mChannelID;
    @Expose
    @SerializedName("cpack")
    private String mCpack;
    @Expose
    @SerializedName("button")
    private String mButton;

    /**
     * Values for the button argument, naming the share target.
     */
    public static final String BUTTON_QQ        = "qq";
    public static final String BUTTON_QZONE     = "qzone";
    public static final String BUTTON_WECHAT    = "wechat";
    public static final String BUTTON_MOMENTS    = "moments";
    public static final String BUTTON_WWIBO    = "weibo";

    /**
     * No field of this class takes these values; the factory always reports a video share.
     */
    public static final String TYPE_SHARE_VIDEO     = "video";
    public static final String TYPE_SHARE_SPECIAL   = "special";
    public static final String TYPE_SHARE_PUBLISHER = "publisher";

    public static ShareReport createShareVideoReport(String pos, String channel, String vid, String button, String cPack, String uPack) {
        // Passes caller values straight through; channel becomes cid and cPack and uPack are sent
        // unchanged.
        return new ShareReport(ReportConst.ACTION_SHARE_CONTENT, pos, channel, vid, button, cPack, ReportConst.VTYPE_VIDEO_VIEW, uPack);
    }

    private ShareReport(
            String action, String pos, String channel, String vid, String button, String cPack,
            String vtype, String uPack) {
        mAction = action;
        mPosition = pos;
        mVType = vtype;
        mCpack = cPack;
        mChannelID = channel;
        mVid = vid;
        mButton = button;
        mUPack = uPack;
    }

    @Override
    public String toJsonString() {
        return getJsonString(this);
    }

    @Override
    public String getReportKey() {
        return null;
    }
}
