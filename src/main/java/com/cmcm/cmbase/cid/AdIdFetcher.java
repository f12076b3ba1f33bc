/*
 * Binds to the Google Play services advertising-ID service, asks it for the ID over a raw binder
 * transaction, strips the dashes, and hands the result to the callback. The callback gets null
 * when the bind is refused, when setting up the bind throws, or when the transaction fails. The
 * static connection field holds the latest connection until its callback has run and the service
 * has been unbound.
 */
package com.cmcm.cmbase.cid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

public class AdIdFetcher {

    /**
     * Latest connection made by fetchAdvertisingId. A later call overwrites it, and a connection
     * clears it only while it still holds that connection.
     */
    private static ServiceConnection serviceConnection;

    public static void fetchAdvertisingId(final Context context, final AdIdCallback callback) {
        try {
            Intent adIdIntent = new Intent("com.google.android.gms.ads.identifier.service.START");
            adIdIntent.setPackage("com.google.android.gms");

            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    String advertisingId = null;
                    try {
                        // Get Ad Identifier Id
                        final AdIdProxy adIdProxy = new AdIdProxy(service);
                        // Any exception from the proxy, including a RemoteException rethrown from
                        // the reply, is turned into a null result below.
                        advertisingId = adIdProxy.getAdvertisingId();
                        // the dash character should be removed from the advertising Id
                        if (advertisingId != null && !TextUtils.isEmpty(advertisingId)) {
                            // For example, 38400000-8cf0-11bd-b23e-10b96e40000d becomes
                            // 384000008cf011bdb23e10b96e40000d.
                            advertisingId = advertisingId.replace("-", "");
                        }
                    } catch (Exception e) {
                        advertisingId = null;
                    }

                    try {
                        callback.onResult(advertisingId);
                    } finally {
                        // unbind
                        context.unbindService(this);
                        // This guard keeps a connection stored by a newer fetch from being
                        // cleared.
                        if (serviceConnection == this) {
                            serviceConnection = null;
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };

            // A false return means no onServiceConnected will follow, so the callback is answered
            // here instead.
            if (!context.bindService(adIdIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                try {
                    callback.onResult(null);
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ex) {
            callback.onResult(null);
        }
    }

    private static final class AdIdProxy implements IInterface {

        private IBinder binder;

        public AdIdProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        /**
         * Writes only the interface token, sends transaction code 1, and reads the reply's
         * exception header before its single string result.
         */
        public String getAdvertisingId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
                String interfaceToken = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
                data.writeInterfaceToken(interfaceToken);
                binder.transact(1, data, reply, 0);

                reply.readException();
                return reply.readString();
            } finally {
                // Both parcels are recycled in finally, so they return to the pool even when the
                // transaction throws.
                reply.recycle();
                data.recycle();
            }
        }
    }
}
