/*
 * Lets a caller trigger ad actions in WebBussinessAidlInterface without keeping a connection open.
 * Each public method binds to that service with BIND_AUTO_CREATE, makes one call through the AIDL
 * proxy once connected, and then unbinds that same connection. Every method writes the one
 * mService field of the singleton on connect and clears it on disconnect. Each method returns
 * right after bindService, and the remote call happens later in the connection callback.
 */
package com.cmcm.stimulate.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cmcm.stimulate.aidl.IWebBussinessAidlInterface;

public class WebBussinessAIDLUtil {

    /**
     * Holds the proxy from the most recent connection of any method. Each callback assigns it and
     * calls through it at once, and onServiceDisconnected sets it to null.
     */
    private IWebBussinessAidlInterface mService;

    private WebBussinessAIDLUtil() {

    }

    /**
     * The JVM initializes the holder class only on first access, so the instance is created lazily
     * and only once, even when the first calls run at the same time.
     */
    public static WebBussinessAIDLUtil getInstance() {
        return SingletonInstance.INSTANCE;
    }


    public void preLoadAD(final String posID, final Context context) {
        Intent intent = new Intent(context, WebBussinessAidlInterface.class);
        // A new ServiceConnection per call keeps each request's binding separate. The parameters
        // are final so the callback can capture them.
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IWebBussinessAidlInterface.Stub.asInterface(service);
                try {
                    mService.preLoadAD(posID);
                } catch (RemoteException ex) {
                    // A RemoteException is only logged, so that request is dropped and the unbind
                    // below still runs.
                    ex.printStackTrace();
                }
                // Unbinding with this releases only this request's binding; once no bindings
                // remain, the system may destroy the auto-created service.
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Runs only if the service's process goes away while still bound; clearing the
                // field stops a dead proxy from staying stored.
                mService = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }


    /**
     * Passes all four arguments unchanged to the service's showInterstitialActivity.
     */
    public void showInterstitialActivity(final int from, final boolean isAutoJump, final long time, final int scene, final Context context) {
        Intent intent = new Intent(context, WebBussinessAidlInterface.class);
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IWebBussinessAidlInterface.Stub.asInterface(service);
                try {
                    mService.showInterstitialActivity(from, isAutoJump, time, scene);
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Same bind, call and unbind pattern, forwarding posID to preloadFullScreenVideoAd.
     */
    public void preloadFullScreenVideoAd(final String posID, final Context context) {
        Intent intent = new Intent(context, WebBussinessAidlInterface.class);
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IWebBussinessAidlInterface.Stub.asInterface(service);
                try {
                    mService.preloadFullScreenVideoAd(posID);
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    public void preloadRewardVideoAd(final String posID, final Context context) {
        Intent intent = new Intent(context, WebBussinessAidlInterface.class);
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IWebBussinessAidlInterface.Stub.asInterface(service);
                try {
                    mService.preloadRewardVideoAd(posID);
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Forwards type and exchangeRate, which the service sends on as a broadcast.
     */
    public void playRewardVideo(final int type, final int exchangeRate, final Context context) {
        Intent intent = new Intent(context, WebBussinessAidlInterface.class);
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IWebBussinessAidlInterface.Stub.asInterface(service);
                try {
                    mService.playRewardVideo(type, exchangeRate);
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    private static class SingletonInstance {
        private final static WebBussinessAIDLUtil INSTANCE = new WebBussinessAIDLUtil();
    }
}
