/*
 * Holds lazily created process-wide singletons: the application context, request worker, ad
 * loader, material manager, event manager and report uploader. Each component getter uses
 * double-checked locking on a volatile field, so creation happens once even when calls run
 * concurrently. When MultiProcessHelper reports a multi-process run, the request worker, material
 * manager and uploader come from different classes. Several components are built from the
 * appContext field as it stands, so the context should be set through initContext or getAppContext
 * before they are first requested.
 */
package com.bytedance.sdk.openadsdk.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.bytedance.sdk.openadsdk.core.config.EventManager;
import com.bytedance.sdk.openadsdk.material.EmptyMaterialManager;
import com.bytedance.sdk.openadsdk.material.MaterialCache;
import com.bytedance.sdk.openadsdk.material.MaterialManager;
import com.bytedance.sdk.openadsdk.material.MaterialManagerImpl;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessHelper;
import com.bytedance.sdk.openadsdk.report.upload.ProcessReportUploader;
import com.bytedance.sdk.openadsdk.report.upload.ReportQueue;
import com.bytedance.sdk.openadsdk.report.upload.ReportUploader;
import com.bytedance.sdk.openadsdk.util.NetworkUtils;
import com.bytedance.sdk.openadsdk.worker.AdData;
import com.bytedance.sdk.openadsdk.worker.MessageWorker;
import com.bytedance.sdk.openadsdk.worker.MultiProcessWorker;
import com.bytedance.sdk.openadsdk.worker.WorkerHandler;
import com.bytedance.sdk.openadsdk.worker.WorkerThread2;

import java.lang.reflect.Method;

public class GlobalComponents {

    @SuppressLint("StaticFieldLeak")
    private static volatile Context appContext;
    private static volatile MessageWorker<AdData> requestManager;
    private static volatile AdLoader<AdData> adLoader;
    private static volatile MaterialManager materialManager;
    private static volatile EventManager eventManager;
    private static volatile ReportUploader videoManager;

    /**
     * Falls back to initContext(null), which can only fill the context from the Application found
     * by reflection. If that also fails, this returns null.
     */
    public static Context getAppContext() {
        if (appContext == null) {
            initContext(null);
        }
        return appContext;
    }

    /**
     * Synchronized so that concurrent first calls set the context only once, and an existing
     * context is never replaced. The reflected Application takes priority over the passed context.
     * A non-null context is reduced to its application context before it is stored.
     */
    public static synchronized void initContext(Context context) {
        if (appContext == null) {
            if (ApplicationHolder.getApplication() != null) {
                try {
                    appContext = ApplicationHolder.getApplication();
                    if (appContext != null) {
                        return;
                    }
                } catch (Throwable ignored) {
                }
            }
            if (context != null) {
                appContext = context.getApplicationContext();
            }
        }
    }

    /**
     * The real worker is built from a handler, the shared ad loader, the download config singleton
     * and a network check. getAdLoader takes the same class lock while this one is held; Java
     * monitors are reentrant, so the nested call does not block.
     */
    public static MessageWorker<AdData> getRequestManager() {
        if (requestManager == null) {
            synchronized (GlobalComponents.class) {
                if (requestManager == null) {
                    // Secondary processes get a stub implementation
                    if (MultiProcessHelper.isMultiProcess()) {
                        requestManager = new MultiProcessWorker();
                    } else {
                        // Reads the appContext field directly rather than calling getAppContext,
                        // so a null context is passed on if none has been set yet.
                        requestManager = new MessageWorker<AdData>(new WorkerHandler(appContext), getAdLoader(), createDownloadConfig(), createPermissionChecker(appContext));
                    }
                }
            }
        }
        return requestManager;
    }

    public static AdLoader<AdData> getAdLoader() {
        if (adLoader == null) {
            synchronized (GlobalComponents.class) {
                if (adLoader == null) {
                    adLoader = new AdLoaderImpl(appContext);
                }
            }
        }
        return adLoader;
    }

    public static MaterialManager getMaterialManager() {
        if (materialManager == null) {
            // Locks on MaterialManager.class rather than GlobalComponents.class, so this creation
            // does not contend with the request worker or the loader.
            synchronized (MaterialManager.class) {
                if (materialManager == null) {
                    if (MultiProcessHelper.isMultiProcess()) {
                        materialManager = new EmptyMaterialManager();
                    } else {
                        materialManager = new MaterialManagerImpl(appContext, new MaterialCache(appContext));
                    }
                }
            }
        }
        return materialManager;
    }

    private static WorkerThread2.DownloadConfig createDownloadConfig() {
        return WorkerThread2.DownloadConfig.getInstance();
    }

    /**
     * The returned handler answers true only while NetworkUtils finds a network available for the
     * captured context.
     */
    private static WorkerThread2.ErrorHandler createPermissionChecker(final Context context) {
        return new WorkerThread2.ErrorHandler() {

            @Override
            public boolean shouldHandle() {
                return NetworkUtils.isNetworkAvailable(context);
            }
        };
    }

    /**
     * Resolves the running Application through reflection on ActivityThread.
     */
    private static class ApplicationHolder {

        @SuppressLint({"StaticFieldLeak"})
        private static volatile Application application;

        static {
            // Runs once, on first use of this holder. Any failure is caught and leaves application
            // null, so getApplication then returns null. This includes a null ActivityThread,
            // which makes getClass throw.
            try {
                Object currentActivityThread = getActivityThread();
                application = (Application) currentActivityThread.getClass().getMethod("getApplication", new Class[0]).invoke(currentActivityThread, new Object[0]);
                Log.e("MyApplication", "application get success");
            } catch (Throwable e) {
                e.printStackTrace();
                Log.e("MyApplication", "application get failed", e);
            }
        }

        @Nullable
        public static Application getApplication() {
            return application;
        }

        /**
         * Returns null when the reflective lookup or call fails; the static block above then meets
         * a null and catches the resulting exception.
         */
        private static Object getActivityThread() {
            try {
                Class<?> cls = Class.forName("android.app.ActivityThread");
                Method declaredMethod = cls.getMethod("currentActivityThread", new Class[0]);
                declaredMethod.setAccessible(true);
                return declaredMethod.invoke(null, new Object[0]);
            } catch (Throwable e) {
                Log.e("MyApplication", "ActivityThread get error, maybe api level <= 4.2.2", e);
                return null;
            }
        }
    }

    public static EventManager getEventManager() {
        if (eventManager == null) {
            // Locks on EventManager.class; unlike the other components, the same class is used in
            // every process mode.
            synchronized (EventManager.class) {
                if (eventManager == null) {
                    eventManager = new EventManager();
                }
            }
        }
        return eventManager;
    }

    public static ReportUploader getVideoManager() {
        if (videoManager == null) {
            // Locks on ReportQueue.class. A multi-process run gets a ProcessReportUploader;
            // otherwise a ReportQueue is created.
            synchronized (ReportQueue.class) {
                if (videoManager == null) {
                    if (MultiProcessHelper.isMultiProcess()) {
                        videoManager = new ProcessReportUploader();
                    } else {
                        videoManager = new ReportQueue();
                    }
                }
            }
        }
        return videoManager;
    }
}
