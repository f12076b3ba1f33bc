/*
 * Base class for one report event: subclasses set the shared fields in their constructors and
 * supply their own JSON and dedup key, which ReportMan uses to queue and batch events.
 */
package com.cmcm.toupai.report;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

abstract public class ReportItem {
    @Expose
    @SerializedName("ctime")
    protected int mTime;
    @Expose
    @SerializedName("upack")
    protected String mUPack;
    @Expose
    @SerializedName("vtype")                    // 视频类型
    protected String mVType;
    @Expose
    @SerializedName("pos")                      // 页面位置
    protected String mPosition;
    @Expose
    @SerializedName("ac")                       // 上报行为
    protected String mAction;

    abstract public String toJsonString();
    abstract public String getReportKey();

    protected ReportItem() {
        // Stamped at construction, not at send time, in whole seconds since the epoch.
        mTime = (int) (System.currentTimeMillis() / 1000);
    }

    public String getJsonString(Object entity) {
        Gson gson = new Gson();
        return gson.toJson(entity);
    }
}
