/*
 * Turns batch load callbacks into AdViewReport rows. Item state is read first: the source code,
 * whether a show was already reported, and whether the item was displayed. After each sent row the
 * item is marked as report-shown, so the next row for the same item reports repeat state 2. Action
 * 2 sends nothing.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.data.cache2.AdDataInterface;
import com.cmcm.ad.provider.ProviderHolder;
import com.cmcm.ad.f.callback.BatchAdCallback;

public class LoadReportImpl implements BatchAdCallback {

    @Override
    public void onBatchLoadedWithCount(String strPosId, int adSource, int adType, int action, NativeAd item, int clickCount) {
        reportLoad(strPosId, adSource, adType, action, item, clickCount);
    }

    @Override
    public void onBatchLoaded(String strPosId, int adSource, int adType, int action, NativeAd item) {
        // Without a count, the click field is 0.
        reportLoad(strPosId, adSource, adType, action, item, 0);
    }

    private void reportLoad(String strPosId, int adSource, int adType, int action, NativeAd item, int clickCount) {
        int loadedCount = getAdSourceCode(item);
        int repeatLoad = getReportShowState(item);
        int displayed = getDisplayState(item);
        // The func id is looked up even when action 2 later skips the report.
        String funId = ProviderHolder.getInstance().getProvider().formatValue(strPosId);

        if (action != 2) {

            int resType = item != null ? item.getResType() : 0;          // 广告资源类型
            // The click count is cut to a byte, so 300 would go out as 44; a null item gives res
            // type 0 and zero states.
            new AdViewReport()
                .setPosId(strPosId)
                .setAdType(adSource)
                .setAdDetail(adType)
                .setAction(action)
                .setAdSource(loadedCount)
                .setAdRepeatShow(repeatLoad)
                .setAdDisplayed(displayed)
                .setFuncId(funId)
                .setResType(resType)
                .setAdClick((byte) clickCount)
                .report();
            // Runs after report, so this row still carries the state that was read before marking.
            markReportShowed(item);
        }
    }

    /**
     * Maps the item's source type to a report code: 1 and 2 give 1, 3 gives 2, 4 gives 3, 5 gives
     * 4, and 6 gives 5; null items and any other type give 0.
     */
    private int getAdSourceCode(NativeAd item) {
        int adSourceCode = 0;
        int adSourceType = (item != null ? item.getAdSourceType() : 0);
        switch(adSourceType) {
            case 1:
            case 2:
                adSourceCode = 1;
                break;
            case 3:
                adSourceCode = 2;
                break;
            case 4:
                adSourceCode = 3;
                break;
            case 5:
                adSourceCode = 4;
                break;
            case 6:
                adSourceCode = 5;
                break;
            default:
                break;
        }
        return adSourceCode;
    }


    /**
     * 1 未上报展示    2 已上报展示
     */
    private int getReportShowState(NativeAd item) {
        int reportShowState = 0;
        // Items that are null or not AdDataInterface give 0, which keeps them apart from the 1 and
        // 2 states.
        if (item != null && item instanceof AdDataInterface) {
            if (((AdDataInterface) item).isAdHasReportShowed(true)) {
                reportShowState = 2;
            } else {
                reportShowState = 1;
            }
        }
        return reportShowState;
    }

    /**
     * 1 没显示过  2 显示过
     */
    private int getDisplayState(NativeAd item) {
        int state = 0;
        if (item != null && item instanceof AdDataInterface) {
            if (((AdDataInterface) item).isAdHasDisplayed()) {
                state = 2;
            } else {
                state = 1;
            }
        }
        return state;
    }

    private void markReportShowed(NativeAd item){
        if (item != null && item instanceof AdDataInterface) {
           ((AdDataInterface) item).setAdReportShowd(true);
        }
    }
}
