/*
 * Contract for a record-logging service built on Android's IInterface, so it can be offered across
 * a binder. Four methods declare RemoteException, and callers must handle it for those.
 */
package com.cm.base.infoc.core;

import android.content.ContentValues;
import android.os.IInterface;
import android.os.RemoteException;

public interface InfocService extends IInterface {
	int insert(ContentValues values);
	void flush();
	String getName();
	boolean isEnabled();
	int insertRecord(ContentValues values) throws RemoteException;
	void clearCache() throws RemoteException;
	boolean isInitialized() throws RemoteException;
	String getDeviceId() throws RemoteException;
}
