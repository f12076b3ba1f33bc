/*
 * Android bound service that exposes ad operations over AIDL. onBind gives every client the same
 * stub, and each stub method forwards to an AdServiceLocator component or starts UI work. The
 * three posID methods do nothing when their locator lookup returns null. playRewardVideo sends its
 * result out as a broadcast instead of returning it.
 */
package com.cmcm.stimulate.service;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.stimulate.aidl.IWebBussinessAidlInterface;
import com.cmcm.stimulate.turntable.activity.UIInterstitialActivity;

public class WebBussinessAidlInterface extends Service {

    IWebBussinessAidlInterface.Stub mIBinder = new IWebBussinessAidlInterface.Stub() {

        @Override
        public void preLoadAD(String posID) throws RemoteException {
            if (AdServiceLocator.getSdk() != null) {
                // Calls the SDK's showAd for posID, with null as the second argument.
                AdServiceLocator.getSdk().showAd(posID, null);
            }
        }

        @Override
        public void preloadFullScreenVideoAd(String posID) throws RemoteException {
            if (AdServiceLocator.getDownloadManager() != null) {
                AdServiceLocator.getDownloadManager().preloadAd(posID, 1, null);
            }
        }

        @Override
        public void preloadRewardVideoAd(String posID) throws RemoteException {
            if (AdServiceLocator.getImageLoader() != null) {
                AdServiceLocator.getImageLoader().preloadAdBySource(posID, 1, null);
            }
        }

        @Override
        public void showInterstitialActivity(int from, boolean isAutoJump, long time, int scene) throws RemoteException {
            UIInterstitialActivity.showInterstitialActivity(from, isAutoJump, time, scene);
        }

        @Override
        public void playRewardVideo(int type, int exchangeRate) throws RemoteException {

            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The broadcast carries only this action and two extras, so a receiver must filter on
            // this action and read the keys "adtype" and "exchangeRate".
            intent.setAction("com.nornelia.stepformoney.ad");
            intent.putExtra("adtype", type);
            intent.putExtra("exchangeRate", exchangeRate);
            sendBroadcast(intent);
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mIBinder;
    }

    /**
     * This override and onDestroy only delegate to the superclass.
     */
    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
