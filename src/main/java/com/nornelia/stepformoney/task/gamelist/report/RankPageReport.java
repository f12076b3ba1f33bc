/*
 * Builds one row for the quzouzou_cpl_rank_page report table using BaseReport's key/value set
 * calls. The constructor names the table, calls setForceReportEnabled and zeroes every column. The
 * chained setters then overwrite columns before reportAsync sends the row. The ACTION_, SOURCE_
 * and PRIZE_ constants are the byte codes meant for the matching setters.
 */
package com.nornelia.stepformoney.task.gamelist.report;

import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class RankPageReport extends BaseReport {

    public static final byte ACTION_1 = 1;

    public static final byte ACTION_2 = 2;

    public static final byte ACTION_3 = 3;

    public static final byte ACTION_4 = 4;

    public static final byte ACTION_5 = 5;

    public static final byte ACTION_6 = 6;

    public static final byte ACTION_7 = 7;

    public static final byte ACTION_8 = 8;

    public static final byte SOURCE_1 = 1;

    public static final byte SOURCE_2 = 2;

    public static final byte SOURCE_3 = 3;

    public static final byte SOURCE_4 = 4;

    public static final byte PRIZE_1 = 1;

    public static final byte PRIZE_2 = 2;

    public static final byte PRIZE_3 = 3;

    public RankPageReport() {
        setTableName("quzouzou_cpl_rank_page");
        setForceReportEnabled();

        // Zeroing every column first means any column the caller never sets is still sent as 0.
        initDefaults();
    }

    private void initDefaults() {
        set("action", 0);
        set("source", 0);
        set("is_prizw", 0);
        set("user_rank", 0);
        set("user_coin", 0);
    }

    public RankPageReport setAction(byte action) {
        set("action", action);
        return this;
    }

    public RankPageReport setSource(byte source) {
        set("source", source);
        return this;
    }

    /**
     * The key is spelled is_prizw and must stay equal to the column name the table uses.
     */
    public RankPageReport setPrizeFlag(byte flag) {
        set("is_prizw", flag);
        return this;
    }

    public RankPageReport setUserRank(int rank) {
        set("user_rank", rank);
        return this;
    }

    public RankPageReport setUserCoin(int coin) {
        set("user_coin", coin);
        return this;
    }

    /**
     * report() runs later on AdBackgroundThread, not on the caller's thread. All columns should be
     * set before this call, because the runnable reads the same object when it runs.
     */
    public void reportAsync() {
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }
}
