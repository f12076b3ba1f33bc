package com.cmcm.download.framework;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cmcm.download.db.DownloadProvider;
import com.cmcm.download.file.BackgroundHandlerThread;
import com.cmcm.download.file.DownloadLogger;
import com.cmcm.download.task.DownloadState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadManager2 {
    private List<DownloadChangeListener> listeners;
    private DownloadListenerRegistry registry;
    private Context context;
    private List<DownloadState> downloads;
    private Handler handler;
    private InstallStateListener installListener;
    private HashMap<String, DownloadState> apkTasks;

    public DownloadManager2() {
        listeners = new ArrayList<DownloadChangeListener>();
        registry = new DownloadListenerRegistry();
        context = null;
        installListener = null;
        apkTasks = new HashMap<String, DownloadState>();
    }

    /**
     * Returns true as soon as context is non-null. The first query and the observer registration
     * happen later on the background thread, so downloads stays null until then.
     */
    public boolean init(final Context context) {
        if (context != null) {
            this.context = context;
            // Bound to the main looper, so handleTasks, apkTasks and the listener callbacks all
            // run on the UI thread.
            handler = new Handler(Looper.getMainLooper());
            BackgroundHandlerThread.post(new Runnable() {
                @Override
                public void run() {
                    // Baseline snapshot. Each later change is compared against the most recent
                    // snapshot.
                    downloads = DownloadDBProxy.queryAllItems(DownloadManager2.this.context);

                    // Handler() takes the looper of the thread running this runnable, so onChange
                    // runs there rather than on the UI thread.
                    ContentObserver downloadObserver = new ContentObserver(new Handler()) {
                        @Override
                        public void onChange(boolean selfChange) {
                            super.onChange(selfChange);
                            List<DownloadState> temp = DownloadDBProxy.queryAllItems(DownloadManager2.this.context);
                            // A null query calls onNoTasks directly on the observer's thread and
                            // keeps the previous snapshot.
                            if (temp == null) {
                                if (installListener != null) {
                                    installListener.onNoTasks();
                                }
                            } else {
                                // only the entries that differ from the previous query are dispatched
                                final List<DownloadState> added = new ArrayList<DownloadState>(temp);
                                if (downloads != null) {
                                    // Relies on DownloadState.equals, so an entry that still
                                    // compares equal is not dispatched, and rows removed from the
                                    // table are never reported. Example: previous {A, B}, new {A,
                                    // B', C} gives {B', C} when B' is not equal to B.
                                    added.removeAll(downloads);
                                }
                                downloads = temp;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleTasks(added);
                                    }
                                });
                            }
                        }
                    };

                    final ContentResolver resolver = DownloadManager2.this.context.getContentResolver();
                    try {
                        if (resolver != null) {
                            // Passing true also reports changes to URIs beneath the provider's
                            // content URI.
                            resolver.registerContentObserver(
                                    DownloadProvider.getContentUri(DownloadManager2.this.context), true,
                                    downloadObserver);
                        }
                    } catch (Exception e) {
                        Log.e("Download", e.toString());
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * register {@link DownloadFilter} with specified category
     *
     * @param category the registry category
     * @param listener instance of {@link DownloadFilter} class
     */
    public void registerFilter(String category, DownloadFilter listener) {
        if (registry != null)
            registry.addListener(category, listener);
    }

    /**
     * un-register {@link DownloadFilter} which added in {@link #registerFilter(String, DownloadFilter)}
     *
     * @param category the registry category
     * @param listener instance of {@link DownloadFilter} class
     */
    public void unregisterFilter(String category, DownloadFilter listener) {
        if (registry != null)
            registry.removeListener(category, listener);
    }

    /**
     * remove a category of registry
     *
     * @param category the registry category
     */
    public void removeFilters(String category) {
        if (registry != null)
            registry.removeListeners(category);
    }

    /**
     * add a {@link DownloadChangeListener} which will notify a changed download task.
     *
     * @param listener instance of {@link DownloadChangeListener} class
     */
    synchronized public void addListener(DownloadChangeListener listener) {
        // Duplicates by equals are ignored, so each listener hears a change once.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * remove {@link DownloadChangeListener} which registered by invoked {@link #addListener(DownloadChangeListener)}
     *
     * @param listener instance of {@link DownloadChangeListener} class
     */
    synchronized public void removeListener(DownloadChangeListener listener) {
        if (listener == null || !listeners.contains(listener)) {
            return;
        }
        listeners.remove(listener);
    }

    private void handleTasks(List<DownloadState> array) {
        for (final DownloadState change : array) {
            if (change == null)
                continue;
            // Only APK entries are tracked for install state; every entry still reaches the
            // listeners and the registry below.
            if ("application/vnd.android.package-archive".equalsIgnoreCase(change.message)) {
                int status = change.getState();
                String key = change.getFileKey();
                // A key stays in apkTasks only while its latest state is 2; any other state drops
                // it.
                if (status == 2) {
                    apkTasks.put(key, change);
                } else if (apkTasks.containsKey(key)) {
                    apkTasks.remove(key);
                }

                DownloadLogger.logError("sxy", "名字：" + change.getTitle() + " ----   " + change.getState()+"----"+apkTasks.size());
                notifyInstallState(key, apkTasks);
            }
            notifyListeners(change);
            forwardToRegistry(change);
        }
    }

    /**
     * Holds the instance lock while calling out; it walks a copy of the list, so a listener may
     * add or remove listeners from its callback (the game downloads drop theirs when done).
     */
    synchronized public void notifyListeners(DownloadState info) {
        for (DownloadChangeListener listener : new ArrayList<DownloadChangeListener>(listeners)) {
            if (listener != null) {
                listener.onDownloadChanged(info);
            }
        }
    }

    private void forwardToRegistry(DownloadState info) {
        if (registry != null)
            registry.dispatchEvent(info);
    }

    /**
     * Null is ignored, so a listener, once set, cannot be cleared.
     */
    public void setInstallListener(InstallStateListener listener) {
        if (listener != null) {
            this.installListener = listener;
        }
    }

    /**
     * The map size picks the callback: 0 gives onNoTasks, 1 gives onSingleTask with its only
     * entry, more gives onMultipleTasks with apkTasks itself, not a copy.
     */
    private void notifyInstallState(String key, HashMap<String, DownloadState> tasks) {
        if (installListener == null || key == null)
            return;
        if (tasks.size() == 1) {
            installListener.onSingleTask(tasks.values().iterator().next());
        } else if (tasks.size() > 1) {
            installListener.onMultipleTasks(tasks);
        } else {
            installListener.onNoTasks();
        }
    }

}
