/*
 * Buffers (table, record) pairs in a process-wide singleton and hands them to KInfocClient on a
 * background thread. enqueue accepts only non-empty pairs while enabled. flush starts one thread
 * that sends up to 200 entries, newest first. Once that thread finds the list empty, the queue
 * disables itself, so later enqueues are dropped until enable() is called.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportQueue {
    private static ReportQueue instance = null;
    private List<QueuedReport> pending = null;
    private boolean enabled = true;

    private ReportQueue() {
    }

    public static synchronized ReportQueue getInstance() {
        if (instance == null) {
            instance = new ReportQueue();
        }
        return instance;
    }

    public synchronized void enable() {
        enabled = true;
    }

    public synchronized void disable() {
        enabled = false;
    }

    public synchronized void enqueue(String table, String record) {
        if (enabled && !TextUtils.isEmpty(table) && !TextUtils.isEmpty(record)) {
            if (pending == null) {
                pending = new ArrayList<QueuedReport>();
            }
            QueuedReport report = new QueuedReport(table, record);
            pending.add(report);
        }
    }

    public synchronized void flush() {
        if (pending != null && !pending.isEmpty()) {
            new Thread() {
                public void run() {
                    // Caps one flush at 200 sends; entries beyond that stay queued for the next
                    // flush, and the queue stays enabled.
                    int n = 0, limit = 200;
                    while (n < limit) {
                        QueuedReport report = dequeue();
                        if (report == null) {
                            break;
                        }
                        ++n;
                        send(report);
                    }
                }
            }.start();
        }
    }

    /**
     * Removes the last entry, giving last-in-first-out order; an empty or absent list switches the
     * queue off.
     */
    private synchronized QueuedReport dequeue() {
        if (pending == null) {
            enabled = false;
            return null;
        }
        int n = pending.size();
        if (n <= 0) {
            enabled = false;
            return null;
        }
        return pending.remove(n - 1);
    }

    private void send(QueuedReport report) {
        if (report == null || TextUtils.isEmpty(report.key) || TextUtils.isEmpty(report.value)) {
            return;
        }
        KInfocClient.getInstance().report(report.key, report.value);
    }

    private class QueuedReport {
        public String key = null;
        public String value = null;

        public QueuedReport(String table, String record) {
            this.key = table;
            this.value = record;
        }
    }
}
