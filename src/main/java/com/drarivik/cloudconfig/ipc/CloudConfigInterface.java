/*
 * Defines a Binder IPC contract for a configuration service: an implementation subclasses Stub and
 * supplies the four methods, and Stub.onTransact unpacks each incoming Parcel by transaction code,
 * calls the matching method and writes its result into the reply. Every call carries the interface
 * token, which is checked before any argument is read.
 */
package com.drarivik.cloudconfig.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.drarivik.cloudconfig.deepcloudconfig.ConfigInfo;

import java.util.List;

public interface CloudConfigInterface extends IInterface {
    public static abstract class Stub extends Binder implements CloudConfigInterface{
        /**
         * Callers must write this exact string as the interface token, or enforceInterface rejects
         * the transaction with a SecurityException.
         */
        private static final String DESCRIPTOR = "com.drarivik.cloudconfig.ipc.ICloudConfigService";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION; a caller must send the same numbers, so
         * renumbering them breaks callers that use the old codes.
         */
        static final int TRANSACTION_getValue = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getList = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_syncConfig = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_reportEvent = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public Stub() {
            // Registers this object under the descriptor, so a same-process queryLocalInterface
            // lookup gets it directly instead of going through a Parcel.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getValue:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the caller wrote them: the int config type
                    // first, then the key string.
                    String _result_getValue = getConfigValue(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeString(_result_getValue);
                    return true;
                case TRANSACTION_getList:
                    data.enforceInterface(DESCRIPTOR);
                    List<ConfigInfo> _result = getConfigList(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                case TRANSACTION_syncConfig:
                    data.enforceInterface(DESCRIPTOR);
                    syncConfig();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_reportEvent:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    reportEvent(_arg0);
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    List<ConfigInfo> getConfigList(int iConfigType, String key) ;

    String getConfigValue(int iConfigType, String key) ;

    void syncConfig();

    void reportEvent(String configType);
}
