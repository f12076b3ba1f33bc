package com.cmcm.onews.report;

import com.cmcm.onews.sdk.SdkLogger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Process-wide singleton that counts distinct read ids, view ids, read sources and view sources,
 * and keeps a running read number. Each add method ignores a duplicate string, so each count is
 * the number of distinct values added since the last clear. Callers get the one instance with
 * getInstance, record with the add methods, read with the getters, and reset everything with
 * clear.
 */
public class ReadStats {

    private List<String> readIds;
    private List<String> viewIds;
    private List<String> readSourceIds;
    private List<String> viewSourceIds;
    /**
     * Volatile, so getReadNum sees the latest value without locking, while addReadNum locks to
     * make the read-modify-write step whole.
     */
    private volatile int readNum = 0;

    /**
     * Volatile is needed for double-checked locking, so another thread never sees a reference to a
     * half-built instance.
     */
    private static volatile ReadStats instance = null;

    private ReadStats() {
        readIds = Collections.synchronizedList(new ArrayList<String>());
        viewIds = Collections.synchronizedList(new ArrayList<String>());
        readSourceIds = Collections.synchronizedList(new ArrayList<String>());
        viewSourceIds = Collections.synchronizedList(new ArrayList<String>());
    }

    public static ReadStats getInstance() {
        if (instance == null) {
            synchronized (ReadStats.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new ReadStats();
                }
            }
        }
        return instance;
    }

    public void addView(String id) {
        if (SdkLogger.enabled) SdkLogger.log("addView " + id);
        // A synchronizedList uses itself as its lock, so holding it here makes the contains check
        // and the add one step. Without this, two threads could both miss the id and add it twice.
        // A null id is counted once like any other value.
        synchronized (viewIds) {
            if (!viewIds.contains(id)) {
                viewIds.add(id);
            }
        }
    }

    public void addRead(String id) {
        if (SdkLogger.enabled) SdkLogger.log("addRead " + id);
        synchronized (readIds) {
            if (!readIds.contains(id)) {
                readIds.add(id);
            }
        }
    }

    public int getReadCount() {
        return readIds.size();
    }

    public int getViewCount() {
        return viewIds.size();
    }

    public void addViewSource(String source){
        if (SdkLogger.enabled) SdkLogger.log("addViewSource " + source);
        synchronized (viewSourceIds) {
            if (!viewSourceIds.contains(source)) {
                viewSourceIds.add(source);
            }
        }
    }

    public void addReadSource(String source){
        if (SdkLogger.enabled) SdkLogger.log("addReadSource " + source);
        synchronized (readSourceIds) {
            if (!readSourceIds.contains(source)) {
                readSourceIds.add(source);
            }
        }
    }

    public int getReadSourceCount(){
        return readSourceIds.size();
    }

    public int getViewSourceCount(){
        return viewSourceIds.size();
    }

    /**
     * += on a volatile int is not atomic, so the method is synchronized to keep two concurrent
     * adds from losing one. For example, readNum 3 plus d 2 gives 5.
     */
    public synchronized void addReadNum(int d){
        readNum += d;
    }

    public int getReadNum(){
        return readNum;
    }

    /**
     * Empties all four lists and resets readNum to 0, so every count and getReadNum return 0 until
     * new adds arrive.
     */
    public void clear() {
        readIds.clear();
        viewIds.clear();

        viewSourceIds.clear();
        readSourceIds.clear();

        readNum = 0;
    }

}
