/*
 * Checks the permission steps reported by OneKeyPermissionHelper, lists them in the guide view and
 * decides what the guide shows next. showGuide first calls loadApps, which rebuilds the list and
 * recomputes the allGranted field; that field then picks the branch. When every step is enabled,
 * the outcome depends on LockerManager.checkAndFixPermission. Otherwise a FixStateListener reacts
 * when a fix starts and stops. fetchCoins posts to the coins endpoint and, on a zero result code,
 * tells the view on the UI thread that the lock screen is enabled.
 */
package com.nornelia.stepformoney.locker.presenter;

import android.app.Activity;
import android.content.Context;

import com.nornelia.stepformoney.locker.LockerManager;
import com.nornelia.stepformoney.locker.adapter.LockerGlideAdapter;
import com.nornelia.stepformoney.locker.guide.LockerGuideView;
import com.nornelia.stepformoney.model.BaseResponse;
import com.nornelia.stepformoney.permission.guide.AccessibilityGuide;
import com.nornelia.stepformoney.utils.net.ApiClient;
import com.alterel.security.accessibilitysuper.fix.FixStateHolder;
import com.alterel.security.accessibilitysuper.fix.FixStateListener;
import com.alterel.security.accessibilitysuper.modle.action.ActivityStep;
import com.alterel.security.accessibilitysuper.ui.OneKeyPermissionHelper;
import com.alterel.security.accessibilitysuper.ui.view.scanresult.ScanResultEntry;
import com.alterel.security.accessibilitysuper.ui.view.scanresult.ScanResultItem;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 用来检测是否开启了锁屏的那些权限
 */

public class LockerGuidePresenter {
    // 表示是否所有权限全部授予了
    private boolean allGranted = true;
    private LockerGuideView guideView;

    public LockerGuidePresenter(LockerGuideView view) {
        this.guideView = view;
    }

    /**
     * Judges every step afresh on each call, so a step granted since the last call counts.
     */
    public void loadApps(Context context) {
        isLockerEnabled(context);
        // The flag is a field kept between calls, so it is reset before the loop. Without the
        // reset, a step found missing in an earlier call would keep it false for good.
        allGranted = true;

        ArrayList<ScanResultItem> entries = new ArrayList<>();
        List<ActivityStep> steps = OneKeyPermissionHelper.getInstance(context).getSteps();
        // Entries are numbered from 1, so three steps get indexes 1, 2 and 3.
        int index = 0;
        for (ActivityStep step : steps) {
            ScanResultEntry e = new ScanResultEntry();
            index++;
            e.setIndex(index);
            e.setTimeout(step.getTimeout());
            e.setTitle(step.getSummary());
            entries.add(e);

            // One disabled step is enough to mark the whole set as not granted.
            if (!step.isEnabled()) {
                allGranted = false;
            }
        }
        LockerGlideAdapter adapter = new LockerGlideAdapter(entries, context);
        guideView.setAdapter(adapter);
    }


    private boolean isLockerEnabled(Context context) {
        return LockerManager.getInstance().checkAndFixPermission(context);
    }

    /**
     * loadCoins only matters on the all-granted path. When it is true, the view hears of success
     * only after fetchCoins succeeds; when it is false, onLockScreenEnabled is called at once.
     */
    public void showGuide(Activity activity, boolean loadCoins) {
        loadApps(activity);
        if (allGranted) {
            // A true result from checkAndFixPermission sends the view to its unauthorized state
            // instead of enabling the lock switch.
            if (isLockerEnabled(activity)) {
                guideView.showUnauthorized();
            } else {
                LockerManager.getInstance().enableSwitch(activity);

                if (loadCoins) {
                    fetchCoins(activity);
                } else {
                    guideView.onLockScreenEnabled();
                }
            }
        } else {
            // The listener is stored in the FixStateHolder singleton. Its onStop path enables the
            // switch and always fetches coins, whatever loadCoins was.
            FixStateHolder.getInstance().setListener(new FixStateListener() {
                @Override
                public void onStart() {
                    guideView.showUnauthorized();
                }

                @Override
                public void onStop() {
                    LockerManager.getInstance().enableSwitch(activity);
                    fetchCoins(activity);
                }
            });
        }
    }

    /**
     * The accessibility guide starts, with argument 3, only when checkAndFixPermission returns
     * true.
     */
    public void requestPermission(Context context) {
        if (isLockerEnabled(context)) {
            AccessibilityGuide.startGuide(context, 3);
        }
    }

    private void fetchCoins(Activity activity) {
        ApiClient.getInstance().post3("/4/api/tab/coins", activity, true, new HashMap<String, String>(), true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once, before the success check. onFailure does nothing, so
                // after a network failure the view is never told anything.
                String body = response.body().string();
                if (response.isSuccessful() && !body.isEmpty()) {
                    BaseResponse baseResponse = new Gson().fromJson(body, BaseResponse.class);
                    if (baseResponse != null && baseResponse.getCode() == 0) {
                        // runOnUiThread moves the view update onto the activity's main thread,
                        // whatever thread delivered the response.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                guideView.onLockScreenEnabled();
                            }
                        });
                    }
                }
            }
        });
    }
}
