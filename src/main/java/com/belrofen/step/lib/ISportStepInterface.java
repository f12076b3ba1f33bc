package com.belrofen.step.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The step service's interface (as the AIDL tool writes it): today's steps, the step records of a day and the
 * steps of a date range as JSON arrays, and where the steps come from.
 */
public interface ISportStepInterface extends IInterface {

    /** Steps counted today. */
    int getTodayStep() throws RemoteException;

    /** Today's records of the day "yyyy-MM-dd": [{sportDate, km, kaluli, allStep}], oldest first. */
    String getDailySummary(String date) throws RemoteException;

    /** One entry a bucket of bucketUnit seconds from startDate to endDate ("yyyy-MM-dd", both included). */
    String getStepsInRange(int bucketUnit, String startDate, String endDate, int bucketSize) throws RemoteException;

    /** The step source: 1 step-counter sensor, 2 step-detector sensor, 0 none. */
    int getStepSource() throws RemoteException;

    abstract class Stub extends Binder implements ISportStepInterface {
        private static final String DESCRIPTOR = "com.belrofen.step.lib.ISportStepInterface";
        static final int TRANSACTION_getTodayStep = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getDailySummary = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getStepsInRange = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getStepSource = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISportStepInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISportStepInterface) {
                return (ISportStepInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getTodayStep:
                    data.enforceInterface(DESCRIPTOR);
                    int steps = getTodayStep();
                    reply.writeNoException();
                    reply.writeInt(steps);
                    return true;
                case TRANSACTION_getDailySummary:
                    data.enforceInterface(DESCRIPTOR);
                    String summary = getDailySummary(data.readString());
                    reply.writeNoException();
                    reply.writeString(summary);
                    return true;
                case TRANSACTION_getStepsInRange:
                    data.enforceInterface(DESCRIPTOR);
                    String range = getStepsInRange(data.readInt(), data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeString(range);
                    return true;
                case TRANSACTION_getStepSource:
                    data.enforceInterface(DESCRIPTOR);
                    int source = getStepSource();
                    reply.writeNoException();
                    reply.writeInt(source);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISportStepInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    data.recycle();
                }
                return reply;
            }

            private Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public int getTodayStep() throws RemoteException {
                Parcel reply = call(TRANSACTION_getTodayStep, request());
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getDailySummary(String date) throws RemoteException {
                Parcel data = request();
                data.writeString(date);
                Parcel reply = call(TRANSACTION_getDailySummary, data);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getStepsInRange(int bucketUnit, String startDate, String endDate, int bucketSize) throws RemoteException {
                Parcel data = request();
                data.writeInt(bucketUnit);
                data.writeString(startDate);
                data.writeString(endDate);
                data.writeInt(bucketSize);
                Parcel reply = call(TRANSACTION_getStepsInRange, data);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getStepSource() throws RemoteException {
                Parcel reply = call(TRANSACTION_getStepSource, request());
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
