// Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: the ad manager and loader behind the stand-in. Feed ads: no ad (code 20001). Reward
// and full-screen videos: a blank ad that, when shown, reports shown, complete (and reward) and closed.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

final class StubAdManager implements o, q {

    static final int NO_AD = 20001;

    private final Handler handler = new Handler(Looper.getMainLooper());

    StubAdManager(Context context) {
    }

    @Override
    public TTAdNative createAdNative(Context context) {
        return this;
    }

    @Override
    public void for_(Context context) {
    }

    @Override
    public q if__6(Context context) {
        return this;
    }

    @Override
    public void do__3(AdSlot slot, final TTAdNative.c_2 listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.do__2(NO_AD, "no ad");
            }
        });
    }

    @Override
    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(new BlankRewardVideoAd());
                listener.onRewardVideoCached();
            }
        });
    }

    @Override
    public void do__2(a_2 slot, final q.d listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.do__4(new BlankFullScreenAd());
                listener.do__2();
            }
        });
    }

    static final class BlankRewardVideoAd implements TTRewardVideoAd {
        private RewardAdInteractionListener listener;

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        @Override
        public int do__2() {
            return 3;
        }

        @Override
        public void do__4(Activity activity, boolean mute) {
            if (listener != null) {
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onRewardVerify(true, 1, "");
                listener.onAdClose();
            }
        }

        @Override
        public void do__7(boolean mute) {
        }
    }

    static final class BlankFullScreenAd implements aa {
        private aa.a_2 listener;

        @Override
        public int do__2() {
            return 3;
        }

        @Override
        public void do__5(aa.a_2 listener) {
            this.listener = listener;
        }

        @Override
        public void do__6(TTAppDownloadListener downloadListener) {
        }

        @Override
        public void do__4(Activity activity, boolean skip) {
            if (listener != null) {
                listener.do__2();
                listener.int_();
                listener.for_();
            }
        }

        @Override
        public void do__7(boolean muted) {
        }
    }
}
