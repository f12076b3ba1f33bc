/*
 * Requests a full-screen video ad for one position id as soon as it is constructed. It keeps the
 * ad passed to the load callback and shows it on the activity when showAd is called. Events on the
 * loaded ad are sent through reportAction with the codes below, and the close event also calls the
 * activity's onRewardVideoClosed.
 */
package com.cmcm.cmgame.ad.tt;

import android.util.Log;

import com.bytedance.sdk.openadsdk.a_2;
import com.bytedance.sdk.openadsdk.aa;
import com.bytedance.sdk.openadsdk.q;
import com.bytedance.sdk.openadsdk.s;
import com.cmcm.cmgame.activity.H5GameActivity;
import com.cmcm.cmgame.report.AdActionReport;
import com.cmcm.cmgame.util.AppGlobals;

public class FullScreenVideoAd {
    private a_2 fullScreenAd;
    private q rewardVideoAd;
    private aa loadedAd = null;

    private static String TAG = "FullScreenVideoAd";

    private H5GameActivity activity = null;
    private String posId = "";

    public FullScreenVideoAd(H5GameActivity ac, String posId){
        this.activity = ac;
        this.posId = posId;
        loadAd();
    }


    /**
     * Does nothing for an empty posId or when no loader is returned. The loader and request are
     * built once and reused, so a later call only issues a new load.
     */
    public void loadAd(){
        if(posId.isEmpty())
        {
            return;
        }

        if(rewardVideoAd == null)
        {
            rewardVideoAd = s.do__3().if__6(AppGlobals.getAppContext());
            if(rewardVideoAd == null)
                return;
        }

        if(fullScreenAd == null)
            fullScreenAd = new a_2.a_3()
                    .do__2(posId)
                    .do__4(true)
                    .do__3(1080,1920)
                    .for__2(1)
                    .do__6();

        rewardVideoAd.do__2(fullScreenAd, new q.d() {
            @Override
            public void do__3(int code, String message) {
                Log.d(TAG, "Show prize diaLog : " + message);
            }
            @Override
            public void do__4(aa ad) {
                Log.d(TAG, "FullVideoAd loaded");
                // Only the latest loaded ad is kept, and showAd keeps using it until another load
                // replaces it.
                loadedAd = ad;
                loadedAd.do__5(new aa.a_2() {
                    @Override
                    public void do__2() {
                        Log.d(TAG, "FullVideoAd show");
                        reportAction((byte) 1);
                    }

                    @Override
                    public void if__2() {
                        Log.d(TAG, "FullVideoAd bar click");
                        reportAction((byte) 2);
                    }

                    @Override
                    public void for_() {
                        Log.d(TAG, "FullVideoAd close");
                        reportAction((byte) 20);
                        // Close is the only event that reaches the activity.
                        activity.onRewardVideoClosed();
                    }
                    @Override
                    public void int_() {
                        Log.d(TAG, "FullVideoAd complete");
                        reportAction((byte) 22);
                    }

                    @Override
                    public void new_() {
                        Log.d(TAG, "FullVideoAd skipped");
                        reportAction((byte) 25);
                    }
                });
            }

            @Override
            public void do__2() {
                Log.d(TAG, "FullVideoAd video cached");
            }
        });
    }

    public void reportAction(byte type)
    {
        // Every action goes out under the same fixed labels; only type changes.
        new AdActionReport().report("key_ad_tt", posId, "", type, "快乐小游戏_转盘", "", "全屏视频", "今日头条");
    }

    public void showAd()
    {
        // Until the load callback has run, loadedAd is null and nothing is shown.
        if(loadedAd != null)
        {
            loadedAd.do__3(activity);
        }
    }
}
