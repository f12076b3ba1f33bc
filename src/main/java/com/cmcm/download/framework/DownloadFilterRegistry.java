/*
 * Keeps a list of DownloadFilter objects per URL key and, when a download state arrives, removes
 * every filter under that state's URL whose matches call returns true. Registration and dispatch
 * share one lock, so the map and its lists are only changed under it. A matching filter is dropped
 * after that single dispatch and must be registered again to match later states.
 */
package com.cmcm.download.framework;

import android.text.TextUtils;

import com.cmcm.download.task.DownloadState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public  class DownloadFilterRegistry {

    private final Object lock = new Object();

    private  Map<String, List<DownloadFilter>> filtersByKey = new HashMap<>();

    public  void register(String _key,DownloadFilter _filter) {
        synchronized (lock) {
            List<DownloadFilter> filters = filtersByKey.get(_key);
            if (filters == null) {
                filters = new ArrayList<>();
                filtersByKey.put(_key, filters);
            }
            // Duplicates are checked by reference (==), so one instance registered twice under a
            // key is stored once, while distinct but equal filters are both kept.
            if (! containsFilter(filters, _filter)) {
                filters.add(_filter);
            }
        }
    }

    private static boolean containsFilter(List<DownloadFilter> filters, DownloadFilter filter) {
        if (filters != null) {
            for (DownloadFilter filterItem : filters) {
                if (filterItem == filter) return true;
            }
        }
        return false;
    }

    public void dispatch(DownloadState state) {
        if (null == state) return;
        String url = state.getUrl();
        // A null or empty URL returns before taking the lock, since no key could be looked up.
        if (TextUtils.isEmpty(url)) return;
        synchronized (lock) {
            List<DownloadFilter> downloadFilterList = filtersByKey.get(url);
            if (downloadFilterList == null || downloadFilterList.size() == 0) return;
            Iterator<DownloadFilter> downloadFilterIterator = downloadFilterList.iterator();

            if (downloadFilterIterator != null) {
                while (downloadFilterIterator.hasNext()) {
                    DownloadFilter downloadFilter = downloadFilterIterator.next();
                    if (downloadFilterList != null && downloadFilter.matches(state)) {
                        // Removing through the iterator rather than the list avoids a
                        // ConcurrentModificationException during the loop.
                        downloadFilterIterator.remove();
                    }
                }
            }
        }
    }
}
