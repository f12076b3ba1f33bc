/*
 * Hands out two process-wide dynamic proxies for DownloadServiceHost, one for each value of the
 * isLocal flag, each created once on first request. Every call on a proxy goes to its
 * ProxyHandler, which forwards it by reflection to a target fixed at construction. getProxy(true)
 * reaches an IpcDownloadManager and getProxy(false) a DownloadManagerProxy.
 */
package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.downloader.DownloadServiceHost;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class DownloaderProxy {

    /**
     * volatile so the double-checked lazy creation below publishes a fully built proxy to other
     * threads.
     */
    private static volatile DownloadServiceHost sLocalProxy;
    private static volatile DownloadServiceHost sRemoteProxy;

    public static DownloadServiceHost getProxy(boolean isLocal) {

        if (isLocal) {
            // The unlocked check keeps later calls lock-free. The second check inside the lock
            // stops two racing threads from each creating a proxy.
            if (sLocalProxy == null) {
                synchronized (DownloaderProxy.class) {
                    if (sLocalProxy == null) {
                        Class<?>[] interfaces = {DownloadServiceHost.class};
                        sLocalProxy = (DownloadServiceHost) Proxy.newProxyInstance(DownloaderProxy.class.getClassLoader(), interfaces, new ProxyHandler(true));
                    }
                }
            }
            return sLocalProxy;

        } else {
            if (sRemoteProxy == null) {
                synchronized (DownloaderProxy.class) {
                    if (sRemoteProxy == null) {
                        Class<?>[] interfaces = {DownloadServiceHost.class};
                        sRemoteProxy = (DownloadServiceHost) Proxy.newProxyInstance(DownloaderProxy.class.getClassLoader(), interfaces, new ProxyHandler(false));
                    }
                }
            }
            return sRemoteProxy;
        }
    }

    private static class ProxyHandler implements InvocationHandler {

        /**
         * Assigned once in the constructor and never changed in the shown code.
         */
        private volatile DownloadServiceHost target;

        public ProxyHandler(boolean isLocal) {
            // true selects IpcDownloadManager and false selects DownloadManagerProxy.
            if (!isLocal) {
                target = new DownloadManagerProxy();
            } else {
                target = new IpcDownloadManager();
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                // Forwards the same method and arguments to the target; the null branch returns
                // null for any method.
                return target != null ? method.invoke(target, args) : null;
            } catch (InvocationTargetException e) {
                // Rethrow the target's own exception instead of the reflection wrapper
                if (e.getCause() != null) {
                    e.getCause().printStackTrace();
                }
                // Unwraps InvocationTargetException so callers see the target's original exception
                // type rather than the reflection wrapper.
                throw e.getCause();
            }
        }
    }
}
