/*
 * Builds one row for the quzouzou_onebuck_campaign report table: the constructor sets the table
 * and gives each column a default, chained setters overwrite columns, and reportAsync hands
 * report() to a background thread. Columns that no setter touches keep their defaults.
 */
package com.nornelia.stepformoney.task.withdraw.stat;

import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class OneBuckCampaignStat extends BaseReport {
    public static byte STATE_IDLE = 0;
    public static byte STATE_LOGGED_IN = 1;
    public static byte STATE_WITHDRAWN = 2;
    public static byte TYPE_ONEBUCK = 4;
    public static byte TYPE_CASH = 5;
    public static byte TYPE_OTHER = 6;
    public static byte TYPE_ALL = 7;

    public static byte RESULT_SUCCESS = 1;
    public static byte RESULT_FAIL = 2;
    public static byte RESULT_PENDING = 3;
    public static byte RESULT_CANCEL = 4;

    public OneBuckCampaignStat() {
        setTableName("quzouzou_onebuck_campaign");
        initDefaults();
    }

    /**
     * 99 stands for a byte column the caller did not set and pagename defaults to empty, so every
     * column has a value before any setter runs.
     */
    private void initDefaults() {
        setAction((byte) 99);
        setLogin((byte) 99);
        setWithdraw((byte) 99);
        setTaskType((byte) 99);
        setPageName("");
    }

    /**
     * Each setter returns this, e.g. new
     * OneBuckCampaignStat().setAction(a).setPageName(p).reportAsync().
     */
    public OneBuckCampaignStat setAction(byte action) {
        set("action", action);
        return this;
    }

    public OneBuckCampaignStat setLogin(byte login) {
        set("login", login);
        return this;
    }

    public OneBuckCampaignStat setWithdraw(byte withdraw) {
        set("withdraw", withdraw);
        return this;
    }

    public OneBuckCampaignStat setTaskType(byte taskType) {
        set("tasktype", taskType);
        return this;
    }

    public OneBuckCampaignStat setPageName(String pageName) {
        set("pagename", pageName);
        return this;
    }

    /**
     * report() runs on AdBackgroundThread, so the calling thread is not blocked by sending.
     */
    public void reportAsync() {
        AdBackgroundThread.post(() -> report());
    }
}
