/*
 * Fans each AdEventTracker call out to a set of registered trackers, which it holds only through
 * weak references. Every forwarding method walks the list in registration order. It removes
 * entries whose tracker has been collected and passes the same arguments to the rest, so pruning
 * happens lazily during calls rather than on registration. All public methods are synchronized on
 * the group, so registering, clearing and forwarding never interleave with one another.
 */
package com.bytedance.sdk.openadsdk.downloadnew.core;

import com.bytedance.sdk.openadsdk.AdEventTracker;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DownloadListenerGroup implements AdEventTracker {
    /**
     * Weak references mean the group never keeps a tracker reachable on its own. A LinkedList
     * makes the mid-list iterator removals done while forwarding cheap.
     */
    private final List<WeakReference<AdEventTracker>> listeners = Collections.synchronizedList(new LinkedList<WeakReference<AdEventTracker>>());

    public synchronized void addListener(AdEventTracker listener) {
        if (listener == null) {
            return;
        }

        // Duplicates are detected by reference identity, not equals, so adding the same tracker
        // twice keeps one entry. Entries already cleared are skipped here but not removed.
        for (WeakReference<AdEventTracker> wr : listeners) {
            if (wr != null && wr.get() != null) {
                if (wr.get() == listener) {
                    return;
                }
            }
        }

        listeners.add(new WeakReference<>(listener));
    }

    public synchronized void clearListeners() {
        if (!listeners.isEmpty()) {
            // Each reference is cleared before the list is emptied. Afterwards a forwarding call
            // reaches no tracker until addListener is called again.
            for (WeakReference<AdEventTracker> wr : listeners) {
                if (wr != null) {
                    wr.clear();
                }
            }
            listeners.clear();
        }
    }

    @Override
    public synchronized void flush() {
        // Removal goes through the iterator so the list can shrink mid-walk without a
        // ConcurrentModificationException. For example, with [A, collected B, C], B's entry is
        // dropped and A then C receive flush.
        for (Iterator<WeakReference<AdEventTracker>> iterator = listeners.iterator(); iterator.hasNext(); ) {
            WeakReference<AdEventTracker> wr = iterator.next();
            AdEventTracker listener = wr.get();
            if (listener == null) {
                iterator.remove();
                continue;
            }
            listener.flush();
        }
    }

    @Override
    public synchronized void trackEvent(long id, long idExt, String tag, String label) {
        // The same walk-and-prune loop as flush, forwarding all four arguments unchanged.
        for (Iterator<WeakReference<AdEventTracker>> iterator = listeners.iterator(); iterator.hasNext(); ) {
            WeakReference<AdEventTracker> wr = iterator.next();
            AdEventTracker listener = wr.get();
            if (listener == null) {
                iterator.remove();
                continue;
            }
            listener.trackEvent(id, idExt, tag, label);
        }
    }

    @Override
    public synchronized void trackDownloadComplete(long id, long idExt, String tag, String label) {
        for (Iterator<WeakReference<AdEventTracker>> iterator = listeners.iterator(); iterator.hasNext(); ) {
            WeakReference<AdEventTracker> wr = iterator.next();
            AdEventTracker listener = wr.get();
            if (listener == null) {
                iterator.remove();
                continue;
            }
            listener.trackDownloadComplete(id, idExt, tag, label);
        }
    }

    @Override
    public synchronized void trackShow(long id, long idExt, String tag, String label) {
        for (Iterator<WeakReference<AdEventTracker>> iterator = listeners.iterator(); iterator.hasNext(); ) {
            WeakReference<AdEventTracker> wr = iterator.next();
            AdEventTracker listener = wr.get();
            if (listener == null) {
                iterator.remove();
                continue;
            }
            listener.trackShow(id, idExt, tag, label);
        }
    }

    @Override
    public synchronized void addCustomParam(String key, String value) {
        for (Iterator<WeakReference<AdEventTracker>> iterator = listeners.iterator(); iterator.hasNext(); ) {
            WeakReference<AdEventTracker> wr = iterator.next();
            AdEventTracker listener = wr.get();
            if (listener == null) {
                iterator.remove();
                continue;
            }
            listener.addCustomParam(key, value);
        }
    }

    @Override
    public synchronized void trackClick(long adId, String tag, String label) {
        for (Iterator<WeakReference<AdEventTracker>> iterator = listeners.iterator(); iterator.hasNext(); ) {
            WeakReference<AdEventTracker> wr = iterator.next();
            AdEventTracker listener = wr.get();
            if (listener == null) {
                iterator.remove();
                continue;
            }
            listener.trackClick(adId, tag, label);
        }
    }
}
