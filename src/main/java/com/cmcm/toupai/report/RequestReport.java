/*
 * Report item that records the outcome and duration of a network request, for actions such as the
 * 900-series request codes.
 */
package com.cmcm.toupai.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestReport extends ReportItem {

    @Expose
    @SerializedName("ret")
    private String mRet;
    @Expose
    @SerializedName("rtime")
    private String mDuration;

    public static final String RET_SUCC = "1";
    public static final String RET_ERR_TIMEOUT = "10";
    public static final String RET_ERR_OTHER = "99";

   public RequestReport(String action, String ret, int duration) {
       mAction = action;
       mRet = ret;
       // The duration is sent as a decimal string, so 350 becomes "350".
       mDuration = String.valueOf(duration);
   }

    @Override
    public String toJsonString() {
        return getJsonString(this);
    }

    @Override
    public String getReportKey() {
        return "";
    }
}
