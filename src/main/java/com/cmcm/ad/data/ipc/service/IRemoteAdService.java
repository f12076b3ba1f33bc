/*
 * Binder interface of a remote ad service that lets a client switch its preloading and read its
 * name.
 */
package com.cmcm.ad.data.ipc.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteAdService extends IInterface{
    /**
     * 设置预加载状态
     *
     * @param preloading 是否预加载
     */
    boolean setPreloading(boolean preloading) throws RemoteException;

    /**
     * 获取Service名称
     */
    String getServiceName() throws RemoteException;
}
