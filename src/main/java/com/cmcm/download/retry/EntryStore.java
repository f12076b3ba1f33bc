/*
 * Holds pending retry entries in a map keyed by URL, and one lock object guards every access.
 * putEntry refuses empty keys and keys already present, so each URL has at most one entry.
 * takeRetryList is the worker's periodic pass: it removes entries that are finished and returns
 * those to restart now.
 */
package com.cmcm.download.retry;

import android.text.TextUtils;

import com.cmcm.download.file.AppContextHolder;
import com.cmcm.download.file.DownloadHelper;
import com.cmcm.download.framework.DownloadDBProxy;
import com.cmcm.download.task.DownloadState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 待重试任务list
 */
public class EntryStore {
    /**
     * Guards entries. findEntry takes no lock and is called only from methods here that already
     * hold it.
     */
    private Object lock = new Object();
    private Map<String, RetryEntry> entries = new HashMap<>();

    public RetryEntry getEntry(String key) {
        if(TextUtils.isEmpty(key)) {
            return null;
        }
        synchronized (lock) {
            return findEntry(key);
        }
    }

    private RetryEntry findEntry(String key) {
        if(entries == null || entries.size() == 0) {
            return null;
        }
        RetryEntry ret = entries.get(key);
        return ret != null ? ret : null;
    }

    public boolean putEntry(RetryEntry entry) {
        boolean success = false;
        if(entry == null) {
            return success;
        }

        String key = entry.getKey();
        if(TextUtils.isEmpty(key)) {
            return success;
        }

        synchronized (lock) {
            RetryEntry retryEntry = findEntry(key);
            if(retryEntry == null) {
                entries.put(key, entry);
                success = true;
            }
        }
        return success;
    }

    public int size() {
        synchronized (lock) {
            return entries.size();
        }
    }

    /**
     * 获取待重试list，并把已结束的节点移除队列。
     */
    public List<RetryEntry> takeRetryList() {
        // An entry that is not yet due is left untouched, even if it is exhausted or its download
        // has ended. It is handled on a later pass, once 5 s have passed since its last attempt.
        List<RetryEntry> retryList = new ArrayList<>();
        synchronized (lock) {
            Iterator<Map.Entry<String, RetryEntry>> iterator = entries.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, RetryEntry> entry = iterator.next();
                if(entry == null) {
                    continue;
                }
                RetryEntry re = entry.getValue();
                if(re == null) {
                    continue;
                }
                if (!re.isDue()) {
                    continue;
                }
                DownloadHelper.fileNameFromUrl(re.getKey());
                // Once two attempts have been made, the entry is dropped without a database
                // lookup.
                if(re.isExhausted()) {
                    iterator.remove();
                    continue;
                }

                // The database row for the URL decides the rest: a missing row, STATE_DONE or
                // STATE_ERROR removes the entry.
                DownloadState state = DownloadDBProxy.queryItemByUrl(AppContextHolder.getAppContext(), re.getKey());
                if(state == null) {
                    iterator.remove();
                    continue;
                }

                int state2 = state.getState();
                if(state2 == DownloadState.STATE_DONE || state2 == DownloadState.STATE_ERROR) {
                    iterator.remove();
                    continue;
                }

                // QUEUED and WAITING entries stay stored but are not restarted on this pass. Any
                // other state, such as PAUSED or RUNNING, is returned for another attempt.
                if(state2 != DownloadState.STATE_QUEUED && state2 != DownloadState.STATE_WAITING) {
                    retryList.add(entry.getValue());
                }
            }
            return retryList;
        }
    }
}
