/*
 * Buffers table-name and parameter pairs in a single process-wide instance until disable is called
 * or a flush drains the list, then replays them through KInfocClient on a background thread. Every
 * list access is synchronized on the instance, so add may run while a flush thread polls.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache for reports made before KInfocClient config ready.
 * Report them when config ready.
 */
public class ReportCache {
    private static ReportCache instance = null;
    private List<Record> pending = null;
    /**
     * Once false, add drops new records; disable or a poll that finds the list empty sets it, and
     * nothing sets it back to true.
     */
    private boolean accepting = true;

    private ReportCache() {
    }

    public synchronized static ReportCache getInstance() {
        if (instance == null) {
            instance = new ReportCache();
        }
        return instance;
    }

    public synchronized void disable() {
        accepting = false;
    }

    public synchronized void add(String tableName, String parms) {
        // Records with an empty table name or parameters are ignored.
        if (accepting && !TextUtils.isEmpty(tableName)
                && !TextUtils.isEmpty(parms)) {
            if (pending == null) {
                pending = new ArrayList<Record>();
            }
            Record item = new Record(tableName, parms);
            pending.add(item);
        }
    }

    public synchronized void flushAsync() {
        if (pending == null || pending.isEmpty()) {
            return;
        }
        new Thread() {
            public void run() {
                // Each flush thread sends at most 200 records; any left over wait for another
                // flushAsync call.
                for (int i = 0; i < 200; i++) {
                    Record item = poll();
                    if (item == null) {
                        return;
                    }
                    sendRecord(item);
                }
            }
        }.start();
    }

    private synchronized Record poll() {
        Record item = null;
        if (pending == null) {
            accepting = false;
        } else {
            int count = pending.size();
            if (count <= 0) {
                accepting = false;
            } else {
                // Records are taken from the end of the list, so the newest one is sent first.
                item = pending.remove(count - 1);
            }
        }
        return item;
    }

    private void sendRecord(Record item) {
        if (item == null || TextUtils.isEmpty(item.event)
                || TextUtils.isEmpty(item.payload)) {
            return;
        }
        KInfocClient.getInstance().report(item.event, item.payload);
    }

    private class Record {
        public String event;
        public String payload;

        public Record(String event, String payload) {
            this.event = event;
            this.payload = payload;
        }
    }

}
