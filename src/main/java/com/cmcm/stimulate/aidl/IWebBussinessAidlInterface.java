/*
 * Declares a binder interface for five ad calls (preloading by unit id, showing an interstitial,
 * playing a reward video) and both ends of its transport. Stub is the receiving side: a concrete
 * subclass implements the five methods, and onTransact unpacks each incoming Parcel and calls
 * them. Proxy is the sending side: it writes the same arguments into a Parcel and sends them with
 * a numeric transaction code. asInterface picks between the two for a given IBinder. Both ends
 * must agree on the codes and on the order and types in which arguments are written and read.
 */
package com.cmcm.stimulate.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWebBussinessAidlInterface extends IInterface {
	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends Binder implements IWebBussinessAidlInterface {
		/**
		 * Written as the interface token by every Proxy call and checked by the Stub, so both
		 * processes must use this exact string.
		 */
		private static final String DESCRIPTOR = "com.cmcm.stimulate.aidl.IWebBussinessAidlInterface";

		/**
		 * Transaction codes that pair each Proxy method with its case in onTransact; renumbering
		 * one side without the other sends calls to the wrong method.
		 */
		static final int TRANSACTION_preLoadAD = 1;
		static final int TRANSACTION_preloadFullScreenVideoAd = 2;
		static final int TRANSACTION_preloadRewardVideoAd = 3;
		static final int TRANSACTION_showInterstitialActivity = 4;
		static final int TRANSACTION_playRewardVideo = 5;

		/**
		 * Construct the stub at attach it to the interface.
		 */
		public Stub() {
			// Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
			// finds it when caller and service share a process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.cmcm.stimulate.aidl.IWebBussinessAidlInterface
		 * interface, generating a proxy if needed.
		 */
		public static IWebBussinessAidlInterface asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A non-null result means the binder lives in this process, so the object is returned
			// directly and no parceling happens; otherwise calls go through a Proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IWebBussinessAidlInterface))) {
				return ((IWebBussinessAidlInterface) iin);
			}
			return new IWebBussinessAidlInterface.Stub.Proxy(obj);
		}

		@Override public IBinder asBinder() {
			return this;
		}

		/** @hide */
		@Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Each case reads arguments in exactly the order the matching Proxy method wrote them,
			// calls the implementation, then writes an empty exception header that Proxy's
			// readException consumes.
			switch (code) {
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;

				case TRANSACTION_preLoadAD:
					// Throws SecurityException when the caller's token differs from DESCRIPTOR, so
					// a parcel meant for another interface is rejected before its data is read.
					data.enforceInterface(DESCRIPTOR);
					String _arg0;
					_arg0 = data.readString();
					this.preLoadAD(_arg0);
					reply.writeNoException();
					return true;

				case TRANSACTION_preloadFullScreenVideoAd:
					data.enforceInterface(DESCRIPTOR);
					String _arg00;
					_arg00 = data.readString();
					this.preloadFullScreenVideoAd(_arg00);
					reply.writeNoException();
					return true;

				case TRANSACTION_preloadRewardVideoAd:
					data.enforceInterface(DESCRIPTOR);
					String _arg000;
					_arg000 = data.readString();
					this.preloadRewardVideoAd(_arg000);
					reply.writeNoException();
					return true;

				case TRANSACTION_showInterstitialActivity:
					data.enforceInterface(DESCRIPTOR);
					int _arg1;
					_arg1 = data.readInt();
					boolean _arg2;
					// Booleans travel as ints: any nonzero value reads as true, matching the 1/0
					// that Proxy writes.
					_arg2 = (0 != data.readInt());
					long _arg3;
					_arg3 = data.readLong();
					int _arg4;
					_arg4 = data.readInt();
					this.showInterstitialActivity(_arg1, _arg2, _arg3, _arg4);
					reply.writeNoException();
					return true;

				case TRANSACTION_playRewardVideo:
					data.enforceInterface(DESCRIPTOR);
					int _arg01;
					_arg01 = data.readInt();
					int _arg11;
					_arg11 = data.readInt();
					this.playRewardVideo(_arg01, _arg11);
					reply.writeNoException();
					return true;
			}
			// Unknown codes go to Binder's default handling, which returns false for them.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Wraps a binder from another process; every method blocks until the remote call returns,
		 * because transact is called with flags 0 rather than FLAG_ONEWAY.
		 */
		private static class Proxy implements IWebBussinessAidlInterface {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			/**
			 * 加载广告
			 */
			@Override public void preLoadAD(String unitId) throws RemoteException {
				// Parcels come from a shared pool, so both are returned in the finally block even
				// when transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(unitId);
					mRemote.transact(Stub.TRANSACTION_preLoadAD, _data, _reply, 0);
					// Rethrows on this side any exception the remote implementation reported in
					// the reply.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override public void preloadFullScreenVideoAd(String unitId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(unitId);
					mRemote.transact(Stub.TRANSACTION_preloadFullScreenVideoAd, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override public void preloadRewardVideoAd(String unitId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(unitId);
					mRemote.transact(Stub.TRANSACTION_preloadRewardVideoAd, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override public void showInterstitialActivity(int source, boolean isVideo, long time, int type) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Write order source, isVideo, time, type must stay in step with the reads in
					// the showInterstitialActivity case of onTransact.
					_data.writeInt(source);
					_data.writeInt(((isVideo) ? (1) : (0)));
					_data.writeLong(time);
					_data.writeInt(type);
					mRemote.transact(Stub.TRANSACTION_showInterstitialActivity, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override public void playRewardVideo(int source, int isRewarded) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(source);
					_data.writeInt(isRewarded);
					mRemote.transact(Stub.TRANSACTION_playRewardVideo, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	/**
	 * 加载广告
	 */
	public void preLoadAD(String unitId) throws RemoteException;

	public void preloadFullScreenVideoAd(String unitId) throws RemoteException;

	public void preloadRewardVideoAd(String unitId) throws RemoteException;

	public void showInterstitialActivity(int source, boolean isVideo, long time, int type) throws RemoteException;

	public void playRewardVideo(int source, int isRewarded) throws RemoteException;
}
