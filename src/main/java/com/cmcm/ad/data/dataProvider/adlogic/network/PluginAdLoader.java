package com.cmcm.ad.data.dataProvider.adlogic.network;

import android.content.Context;
import android.view.View;

import com.baidu.mobads.BaiduNative;
import com.baidu.mobads.NativeResponse;
import com.e.d.AdListener;
import com.e.d.AdStatus;
import com.e.d.NativeAd;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads native ads from the GDT and Baidu SDKs and hands them on as plugin NativeAds (the SDK's
 * own ad object is the extra). Failures reach the listener as an AdStatus with the SDK's code.
 */
public class PluginAdLoader {

    private Context context;

    private String gdtAppId;
    private String gdtPosId;
    private AdListener gdtListener;
    private int gdtBrowserType;
    private boolean gdtMultiProcess;

    private String baiduPosId;
    private AdListener baiduListener;
    private int baiduImgWidth;
    private int baiduImgHeight;
    private boolean baiduWithApp;
    private boolean baiduWithBigPic;

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void initGdtAd(String appId, String posId, AdListener listener) {
        this.gdtAppId = appId;
        this.gdtPosId = posId;
        this.gdtListener = listener;
    }

    public void setGdtBrowserType(int browserType) {
        this.gdtBrowserType = browserType;
    }

    public void setGdtMultiProcess(boolean multiProcess) {
        this.gdtMultiProcess = multiProcess;
    }

    public void loadGdtAd(int count) {
        if (gdtListener == null) {
            return;
        }
        NativeUnifiedAD loader = new NativeUnifiedAD(context, gdtAppId, gdtPosId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> ads) {
                List<NativeAd> result = new ArrayList<>();
                if (ads != null) {
                    for (NativeUnifiedADData data : ads) {
                        result.add(new GdtNativeAd(data));
                    }
                }
                gdtListener.onAdsLoaded(result);
            }

            @Override
            public void onNoAD(AdError error) {
                gdtListener.onStatusChanged(failed(error.getErrorCode(), error.getErrorMsg()));
            }
        });
        loader.setBrowserType(gdtBrowserType);
        loader.loadData(count);
    }

    public void initBaiduAd(String posId, AdListener listener) {
        this.baiduPosId = posId;
        this.baiduListener = listener;
    }

    public void setBaiduImgWidth(int width) {
        this.baiduImgWidth = width;
    }

    public void setBaiduImgHeight(int height) {
        this.baiduImgHeight = height;
    }

    public void setBaiduWithApp(boolean withApp) {
        this.baiduWithApp = withApp;
    }

    public void setBaiduWithBigPic(boolean withBigPic) {
        this.baiduWithBigPic = withBigPic;
    }

    public void loadBaiduAd(int count) {
        if (baiduListener == null) {
            return;
        }
        BaiduNative loader = new BaiduNative(context, baiduPosId, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> ads) {
                List<NativeAd> result = new ArrayList<>();
                if (ads != null) {
                    for (NativeResponse response : ads) {
                        if (baiduWithApp || !response.isDownloadApp()) {
                            result.add(new BaiduNativeAd(response));
                        }
                    }
                }
                baiduListener.onAdsLoaded(result);
            }

            @Override
            public void onNativeFail(int errorCode) {
                baiduListener.onStatusChanged(failed(errorCode, "baidu no ad"));
            }
        });
        loader.setImageSize(baiduImgWidth, baiduImgHeight);
        loader.makeRequest(count);
    }

    private static AdStatus failed(int code, String message) {
        AdStatus status = new AdStatus(code);
        status.setMessage(message);
        return status;
    }

    static final class GdtNativeAd extends NativeAd {
        GdtNativeAd(NativeUnifiedADData data) {
            setTitle(data.getTitle());
            setDescription(data.getDesc());
            setIconUrl(data.getIconUrl());
            setImageUrl(data.getImgUrl());
            setVisible(data.isAppAd());
            setExtra(data);
        }

        @Override
        public void bindView(View targetView) {
        }

        @Override
        public void unbindView(View targetView) {
        }

        @Override
        public boolean isGdt() {
            return true;
        }

        @Override
        public boolean isBaidu() {
            return false;
        }
    }

    static final class BaiduNativeAd extends NativeAd {
        private final NativeResponse response;

        BaiduNativeAd(NativeResponse response) {
            this.response = response;
            setTitle(response.getTitle());
            setDescription(response.getDesc());
            setIconUrl(response.getIconUrl());
            setImageUrl(response.getImageUrl());
            setClickable(response.isDownloadApp());
            setExtra(response);
        }

        @Override
        public void bindView(View targetView) {
            response.recordImpression(targetView);
        }

        @Override
        public void unbindView(View targetView) {
        }

        @Override
        public boolean isGdt() {
            return false;
        }

        @Override
        public boolean isBaidu() {
            return true;
        }
    }
}
