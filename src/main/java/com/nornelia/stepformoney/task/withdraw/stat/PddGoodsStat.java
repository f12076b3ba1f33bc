/*
 * Builds one row for the quzouzou_onebuck_pdd table; PddGoodsListFragment fills it on a goods tap
 * with ACTION_CLICK, its source byte, the goods id and the group price, then sends it through
 * reportAsync on a background thread.
 */
package com.nornelia.stepformoney.task.withdraw.stat;

import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class PddGoodsStat extends BaseReport {
    public static byte SOURCE_GOODS_LIST = 0;

    public static byte ACTION_CLICK = 1;

    public PddGoodsStat() {
        setTableName("quzouzou_onebuck_pdd");
        initDefaults();
    }

    /**
     * Byte columns default to 99, goodsid to an empty string and groupprice to 0, so each column
     * has a value even if never set.
     */
    private void initDefaults() {
        setAction((byte) 99);
        setSource((byte) 99);
        setGoodsId("");
        setGroupPrice(0);
    }

    public PddGoodsStat setSource(byte source) {
        set("source", source);
        return this;
    }

    public PddGoodsStat setAction(byte action) {
        set("action", action);
        return this;
    }

    public PddGoodsStat setGoodsId(String goodsId) {
        set("goodsid", goodsId);
        return this;
    }

    public PddGoodsStat setGroupPrice(int groupPrice) {
        set("groupprice", groupPrice);
        return this;
    }

    /**
     * report() is posted to AdBackgroundThread, so a tap handler can call this without waiting.
     */
    public void reportAsync() {
        AdBackgroundThread.post(() -> report());
    }
}
