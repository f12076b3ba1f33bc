/*
 * Uploads the cached local runs of one type for the logged-in account and blocks until every
 * upload has been answered. The account comes from UserInfoStore and the runs come from
 * RunCacheStore. The method sends a ReuploadReport with the count, then loads each run's trace by
 * its tag, encodes it, and passes it to the sport service. A CountDownLatch sized to the list
 * holds the caller until each ResultCallback has fired. The single instance is created lazily by a
 * holder class.
 */
package com.nornelia.stepformoney.cache;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.nornelia.stepformoney.exercise.ReuploadReport;
import com.nornelia.stepformoney.sport2.ResultCallback;
import com.nornelia.stepformoney.sport2.ServiceManager;
import com.nornelia.stepformoney.utils.FormatUtils;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class RunHistoryManager {
    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_REMOTE = 2;

    private RunHistoryManager() {
    }

    public static RunHistoryManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns false when no account is logged in or when any step throws. It returns true when
     * there is nothing to upload or once every callback has arrived, whether the uploads succeeded
     * or failed. The calling thread stays blocked in latch.await for the whole time.
     */
    public boolean uploadLocalHistory(Context context, int type, int action) {

        String account = null;
        UserInfoBean loginUserInfo = UserInfoStore.getInstance(context).getLoginUserInfo();
        if (loginUserInfo != null) {
            account = loginUserInfo.getAccountId();
        }
        if (account == null) {
            return false;
        }
        RunCacheStore store = RunCacheStore.getInstance();
        List<RunHistory> runHistoryList = store.queryLocalHistory(context, type, account);
        // A null list counts as success. An empty list also succeeds, because a latch of 0 lets
        // await return at once.
        if (runHistoryList == null) {
            return true;
        }
        try {
            int size = runHistoryList.size();
            // type and action are cast to byte for the report, so values outside -128..127 wrap.
            new ReuploadReport().setEvent((byte) type).setCache(size).setAction((byte) action)
                    .reportAsync();

            final CountDownLatch latch = new CountDownLatch(size);
            for (int i = 0; i < size; i++) {
                RunHistory history = runHistoryList.get(i);
                String tag = history.getRunTag();
                double distance = history.getDistance();
                // runTime is cut to an int. Pace and calories are computed from the double
                // distance, and the distance is only cut to an int when it is passed to
                // startSport: for example, 1234.7 is sent as 1234.
                int runTime = (int) history.getRunTime();

                String pace = FormatUtils.formatPace(runTime, distance);
                int calories = FormatUtils.calcCaloriesInt(distance);
                long endTime = history.getEndTime();
                List<LatLng> list = RunCacheStore.getInstance()
                        .loadTrace(context.getContentResolver(), tag);
                String line = FormatUtils.encodeTrack(list);
                ServiceManager.getInstance().getService()
                        .startSport(type, tag, (int) distance, pace, runTime, calories,
                                line, 0L, endTime, new ResultCallback() {

                                    @Override
                                    public void onSuccess(Object o) {
                                        // Success and error both count down, so a failed upload
                                        // still releases the latch.
                                        latch.countDown();
                                    }

                                    @Override
                                    public void onResult(int errorCode, String error) {
                                        latch.countDown();
                                    }
                                });

            }
            // Waits with no timeout. If a callback never fires, this waits until the thread is
            // interrupted, and the catch below then returns false.
            latch.await();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;

    }

    /**
     * The JVM creates INSTANCE only when getInstance first touches this class, and class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static RunHistoryManager INSTANCE = new RunHistoryManager();
    }

}
