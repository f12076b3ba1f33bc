/*
 * Declares the cross-process configuration interface and implements its binder plumbing by hand,
 * in the AIDL style. Stub is the server side: CloudConfigService extends it, and onTransact
 * decodes each incoming Parcel by transaction code, calls the matching method and writes the
 * result. Proxy2 is the client side: each method writes an interface token and its arguments into
 * a Parcel, sends it with the same code and reads the reply. asInterface chooses between the local
 * object and a Proxy2, and every argument must be written and read in the same order on both
 * sides.
 */
package com.drarivik.cloudconfig.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.drarivik.cloudconfig.deepcloudconfig.ConfigInfo;

import java.util.List;

/**
 * 远程服务接口声明
 *
 */
public interface ICloudConfigService extends IInterface {
    /**
     * Subclasses implement the interface methods, and the Stub supplies the Binder that routes
     * remote calls to them.
     */
    public static abstract class Stub extends Binder implements ICloudConfigService {
        /**
         * Identifies this interface on both ends: proxies write it as the interface token, the
         * stub checks it, and queryLocalInterface looks up the local object by it.
         */
        private static final String DESCRIPTOR = "com.drarivik.cloudconfig.ipc.ICloudConfigService";
        
        /**
         * Each code selects one method in onTransact and in Proxy2. A code must be unique and the
         * same on both sides, or calls reach the wrong case or fall through to Binder.
         */
        static final int TRANSACTION_getConfigValue = 2;
        static final int TRANSACTION_getConfigInfos = 3;
        static final int TRANSACTION_refresh = 4;
        static final int TRANSACTION_resetConfig = 5;
        static final int TRANSACTION_getConfigNames2=6;
        static final int TRANSACTION_getStringValue=7;
        static final int TRANSACTION_getIntValue=8;
        static final int TRANSACTION_getLongValue=9;
        static final int TRANSACTION_getBooleanValue=10;
        static final int TRANSACTION_getDoubleValue=11;
        
        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface in the same
            // process returns it directly.
            attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Returns null for a null binder and the object itself when the binder lives in this
         * process. Otherwise it returns a Proxy2 that marshals every call through transact.
         */
        public static ICloudConfigService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof ICloudConfigService) {
                return (ICloudConfigService)iInterface;
            }

            return new Proxy2(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int functionId, Parcel data, Parcel reply, int flags) throws RemoteException {
            

            switch(functionId) {
                // Standard framework query for the interface name; it is answered with DESCRIPTOR
                // without checking a token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                
                case TRANSACTION_getConfigValue: {
                    // Reads the token that the proxy wrote first and throws SecurityException when
                    // it is not DESCRIPTOR, so arguments are read only from Parcels built for this
                    // interface.
                    data.enforceInterface(DESCRIPTOR);

                    int id = data.readInt();
                    String name = data.readString();

                    String value = this.getConfigValue(id, name);
                    // Marks the reply as successful before the result is written; Proxy2's
                    // readException consumes this header before reading the value.
                    reply.writeNoException();
                    reply.writeString(value);

                    return true;
                }
                
                case TRANSACTION_getConfigInfos: {
                	data.enforceInterface(DESCRIPTOR);

                	int id = data.readInt();
                	String name = data.readString();

                	List<ConfigInfo> infos = this.getConfigInfos(id,name);
                	reply.writeNoException();
                	// A null list is written with length -1, which createTypedArrayList on the
                	// proxy side turns back into null.
                	reply.writeTypedList(infos);

                	return true;
                }
                
                case TRANSACTION_refresh: {
                	data.enforceInterface(DESCRIPTOR);
                    
                    this.refresh();
                    reply.writeNoException();
                    
                    return true;
                }
                
                case TRANSACTION_resetConfig: {
					data.enforceInterface(DESCRIPTOR);

					String configMd5 = data.readString();
					this.resetConfig(configMd5);
					reply.writeNoException();

					return true;
				}
                
                case TRANSACTION_getConfigNames2:{
                	data.enforceInterface(DESCRIPTOR);
                	int id = data.readInt();
                	String name = data.readString();
                	List<String> names = this.getConfigNames(id, name);
                	reply.writeNoException();
                	// Same null handling as typed lists: a null names list arrives as null, not as
                	// an empty list.
                	reply.writeStringList(names);
                	return true;
                }
                
                case TRANSACTION_getStringValue:{
                	data.enforceInterface(DESCRIPTOR);
                	int typeId = data.readInt();
                	String typeName = data.readString();
                	String optKey = data.readString();
                	String dfValue = data.readString();
                	String value = this.getStringValue(typeId, typeName, optKey, dfValue);
                	reply.writeNoException();
                	reply.writeString(value);
                	return true;
                }
                
                case TRANSACTION_getIntValue:{
                	data.enforceInterface(DESCRIPTOR);
                	int typeId = data.readInt();
                	String typeName = data.readString();
                	String optKey = data.readString();
                	int dfValue = data.readInt();
                	int value = this.getIntValue(typeId, typeName, optKey, dfValue);
                	reply.writeNoException();
                	reply.writeInt(value);
                	return true;
                }
                
                case TRANSACTION_getLongValue:{
                	data.enforceInterface(DESCRIPTOR);
                	int typeId = data.readInt();
                	String typeName = data.readString();
                	String optKey = data.readString();
                	long dfValue = data.readLong();
                	long value = this.getLongValue(typeId, typeName, optKey, dfValue);
                	reply.writeNoException();
                	reply.writeLong(value);
                	return true;
                }
                
                case TRANSACTION_getBooleanValue:{
                	data.enforceInterface(DESCRIPTOR);
                	int typeId = data.readInt();
                	String typeName = data.readString();
                	String optKey = data.readString();
                	// Booleans travel as ints, and any nonzero value reads as true, matching the
                	// proxy's 1/0 encoding; for example, false is sent as 0 and read back as
                	// false.
                	boolean dfValue = data.readInt()!=0?true:false;
                	boolean value = this.getBooleanValue(typeId, typeName, optKey, dfValue);
                	reply.writeNoException();
                	reply.writeInt(value==true?1:0);
                	return true;
                }
                
                case TRANSACTION_getDoubleValue:{
                	data.enforceInterface(DESCRIPTOR);
                	int typeId = data.readInt();
                	String typeName = data.readString();
                	String optKey = data.readString();
                	double dfValue = data.readDouble();
                	double value = this.getDoubleValue(typeId, typeName, optKey, dfValue);
                	reply.writeNoException();
                	reply.writeDouble(value);
                	return true;
                }

            }

            // Unknown codes go to Binder, which handles framework transactions and returns false
            // for the rest.
            return super.onTransact(functionId, data, reply, flags);
        }
        
        /**
         * Client-side implementation used for a binder in another process; its only state is that
         * binder.
         */
        private static class Proxy2 implements ICloudConfigService {
            private IBinder binder;

            Proxy2(IBinder binder) {
                this.binder = binder;
            }
            
            @Override
            public IBinder asBinder() {
                return binder;
            }
            
            /**
             * Not part of the interface; it reports DESCRIPTOR, which every method writes as its
             * token.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getConfigValue(int id, String name) throws RemoteException {
            	// Parcels come from the framework pool and go back to it in the finally block,
            	// whether the call returns or throws.
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    
                    data.writeInt(id);
                    data.writeString(name);
                    
                    // Flag 0 makes the call synchronous: the thread blocks until onTransact on the
                    // server has filled the reply.
                    this.binder.transact(TRANSACTION_getConfigValue, data, reply, 0);
                    // Rethrows an exception that the server wrote into the reply; otherwise it
                    // skips the no-exception header so the result can be read.
                    reply.readException();
                    
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public List<ConfigInfo> getConfigInfos(int id, String name) throws RemoteException {
            	Parcel data = Parcel.obtain();
            	Parcel reply = Parcel.obtain();
            	
            	try {
            		data.writeInterfaceToken(DESCRIPTOR);
            		
            		data.writeInt(id);
            		data.writeString(name);
            		
            		this.binder.transact(TRANSACTION_getConfigInfos, data, reply, 0);
            		reply.readException();
            		
            		// Rebuilds each ConfigInfo through its CREATOR, and returns null when the
            		// server sent a null list.
            		return reply.createTypedArrayList(ConfigInfo.CREATOR);
            	} finally {
            		reply.recycle();
            		data.recycle();
            	}
            }
            
            @Override
            public void refresh() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                
                try {
                    data.writeInterfaceToken(ICloudConfigService.Stub.DESCRIPTOR);
                    
                    // Sends no arguments beyond the token, and the reply carries only the
                    // exception header.
                    binder.transact(ICloudConfigService.Stub.TRANSACTION_refresh, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

			@Override
			public void resetConfig(String configMd5) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken(ICloudConfigService.Stub.DESCRIPTOR);

					// The hash string is the only argument, so the stub reads exactly one string
					// after the token.
					data.writeString(configMd5);
					binder.transact(ICloudConfigService.Stub.TRANSACTION_resetConfig, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public List<String> getConfigNames(int id, String name)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(id);
					data.writeString(name);
					this.binder.transact(TRANSACTION_getConfigNames2, data, reply, 0);
					reply.readException();
					// createStringArrayList is the read counterpart of the writeStringList used in
					// the stub.
					return reply.createStringArrayList();
				}finally{
					reply.recycle();
					data.recycle();
				}
				
			}

			@Override
			public String getStringValue(int typeId, String typeName,
					String optKey, String dfValue) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(typeId);
					data.writeString(typeName);
					data.writeString(optKey);
					data.writeString(dfValue);
					this.binder.transact(TRANSACTION_getStringValue, data, reply, 0);
					reply.readException();
					return reply.readString();
				}finally{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getIntValue(int typeId, String typeName, String optKey,
					int dfValue) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Write order must mirror the reads in onTransact. For getIntValue(3, "a",
					// "b", 30) the Parcel holds the token, int 3, string a, string b and int 30,
					// and the stub reads them back in that sequence.
					data.writeInt(typeId);
					data.writeString(typeName);
					data.writeString(optKey);
					data.writeInt(dfValue);
					this.binder.transact(TRANSACTION_getIntValue, data, reply, 0);
					reply.readException();
					return reply.readInt();
				}finally{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long getLongValue(int typeId, String typeName, String optKey,
					long dfValue) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(typeId);
					data.writeString(typeName);
					data.writeString(optKey);
					data.writeLong(dfValue);
					this.binder.transact(TRANSACTION_getLongValue, data, reply, 0);
					reply.readException();
					return reply.readLong();
				}finally{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean getBooleanValue(int typeId, String typeName,
					String optKey, boolean dfValue) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(typeId);
					data.writeString(typeName);
					data.writeString(optKey);
					// Encoded as 1 or 0 because the stub reads an int for the default.
					data.writeInt(dfValue?1:0);
					this.binder.transact(TRANSACTION_getBooleanValue, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0?true:false;
				}finally{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public double getDoubleValue(int typeId, String typeName,
					String optKey, double dfValue) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(typeId);
					data.writeString(typeName);
					data.writeString(optKey);
					data.writeDouble(dfValue);
					this.binder.transact(TRANSACTION_getDoubleValue, data, reply, 0);
					reply.readException();
					return reply.readDouble();
				}finally{
					reply.recycle();
					data.recycle();
				}
			}
        }
    }
    
	/**
	 * Returns the configuration value for the id and name; the stub writes it with writeString, so
	 * a null value comes back as null.
	 */
	String getConfigValue(int id, String name) throws RemoteException;
	
	List<ConfigInfo> getConfigInfos(int id, String name) throws RemoteException;
    
    /**
     * Asks the implementation to reload; CloudConfigService forwards this to ConfigManager2.
     */
    void refresh() throws RemoteException;
    
    void resetConfig(String configMd5) throws RemoteException;
    
    /**
     * Returns one string per matching ConfigInfo; in CloudConfigService it returns null when there
     * are none.
     */
    List<String> getConfigNames(int id,String name) throws RemoteException;
    
    /**
     * Each typed getter takes a default that is sent across with the key and comes back as the
     * result when the implementation chooses it.
     */
    String getStringValue(int typeId, String typeName,
			String optKey, String dfValue) throws RemoteException;
    
    int getIntValue(int typeId, String typeName,
			String optKey, int dfValue) throws RemoteException;
    
    long getLongValue(int typeId, String typeName,
			String optKey, long dfValue) throws RemoteException;
    
    boolean getBooleanValue(int typeId, String typeName,
			String optKey, boolean dfValue) throws RemoteException;
    
    double getDoubleValue(int typeId, String typeName,
			String optKey, double dfValue) throws RemoteException;
}
