package com.cmcm.toupai.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A video list shown (the list page, action ACTION_VIDEO_LIST) or one video row shown in it.
 */
public class ListViewReport extends ReportItem {
    @Expose
    @SerializedName("cid")
    private String mChannelID;
    @Expose
    @SerializedName("vid")
    private String mVid;
    @Expose
    @SerializedName("cpack")
    private String mCpack;

    public static ListViewReport createHomeListReport(String pos, String channel, String uPack) {
        return new ListViewReport(ReportConst.ACTION_VIDEO_LIST, pos, channel, null, null, null, uPack);
    }

    public static ListViewReport createVideoReport(String pos, String action, String vid, String cPack, String vtype,
                                                   String uPack) {
        return new ListViewReport(action, pos, null, vid, cPack, vtype, uPack);
    }

    private ListViewReport(String action, String pos, String channel, String vid, String cPack, String vtype,
                           String uPack) {
        mAction = action;
        mPosition = pos;
        mChannelID = channel;
        mVid = vid;
        mCpack = cPack;
        mVType = vtype;
        mUPack = uPack;
    }

    @Override
    public String toJsonString() {
        return getJsonString(this);
    }

    @Override
    public String getReportKey() {
        return mAction + "_" + mPosition + "_" + mVid;
    }
}
