/*
 * Keeps reports in an in-memory list mirrored to a ReportStore and uploads them on a single
 * background thread. send() wraps each payload in an Entry with a random UUID and runs a SendTask
 * on the executor. That task puts the entry at the head of the list and stores it. When the
 * network is available, it tries to upload every queued entry, dropping those that succeed and
 * updating the stored copies of those that fail. loadPending() uses the same executor, so it runs
 * in order with the sends submitted around it.
 */
package com.bytedance.sdk.openadsdk.report.upload;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.GlobalComponents;
import com.bytedance.sdk.openadsdk.report.params.ReportPayload;
import com.bytedance.sdk.openadsdk.util.NetworkUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ReportQueue implements ReportUploader
{
    /**
     * Pairs a report's JSON with the id that tracks it in the store; entries with a null payload
     * or empty id are skipped by the upload loop and stay queued.
     */
    public static class Entry
    {
        public final String id;
        public final JSONObject payload;

        public Entry(String id, JSONObject payload)
        {
            this.id = id;
            this.payload = payload;
        }
    }

    private final ReportStore store;
    private final List<Entry> entries;
    private final ExecutorService executor;

    /**
     * Passed unchanged to the ad loader's upload check on every attempt; subclasses can override
     * it.
     */
    protected int getMaxSize()
    {
        return 5;
    }

    public ReportQueue()
    {
        this.entries = Collections.synchronizedList(new LinkedList<Entry>());
        // One worker thread means loading and sending tasks never overlap and run in submission
        // order.
        this.executor = Executors.newSingleThreadExecutor();
        this.store = ReportStore.create();
    }

    @Override
    public void loadPending()
    {
        this.executor.execute(new Runnable() {
            @Override
            public void run()
            {
                // Entries saved by earlier runs are appended behind any already queued, then the
                // store is saved.
                final List<Entry> pending = ReportQueue.this.store.loadPending();
                if (pending != null)
                {
                    ReportQueue.this.entries.addAll(pending);
                }
                ReportQueue.this.store.save();
            }
        });
    }

    @Override
    public void send(ReportPayload payload)
    {
        // A null payload is ignored, so nothing is queued or stored.
        if (payload != null)
        {
            // toJson() runs here on the caller's thread, so later changes to the builder do not
            // affect this entry.
            final Entry e = new Entry(UUID.randomUUID().toString(), payload.toJson());
            new SendTask(e).executeOnExecutor(executor, new Void[0]);
        }
    }


    class SendTask extends AsyncTask
    {
        Entry entry;

        SendTask(Entry entry)
        {
            this.entry = entry;
        }

        protected Void sendEntry(Void... unused)
        {
            // The newest entry goes first, so it is attempted before older pending ones; it is
            // added to the store before any upload attempt.
            ReportQueue.this.entries.add(0, this.entry);
            ReportQueue.this.store.add(this.entry);
            // send and remove from queue
            if (NetworkUtils.isNetworkAvailable(GlobalComponents.getAppContext())) {
                // Without network this block is skipped and every entry, including the new one,
                // waits for a later send.
                final int maxSize = ReportQueue.this.getMaxSize();
                final Iterator<Entry> iterator = ReportQueue.this.entries.iterator();
                while (iterator.hasNext()) {
                    final Entry candidate = iterator.next();
                    if (candidate.payload == null) {
                        continue;
                    }
                    if (TextUtils.isEmpty(candidate.id)) {
                        continue;
                    }
                    // 是否上传成功
                    final boolean result = GlobalComponents.getAdLoader().isUploaded(candidate.payload, maxSize);
                    // Success removes the entry from both the list and the store; failure keeps it
                    // in the list and updates and saves its stored copy, so it is retried on the
                    // next send.
                    if (result) {
                        iterator.remove();
                        ReportQueue.this.store.remove(candidate);
                    } else {
                        // 处理失败的上报
                        ReportQueue.this.store.update(candidate);
                        ReportQueue.this.store.save();
                    }
                }
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            // Adapts AsyncTask's raw Object[] signature to sendEntry; send() always starts the
            // task with an empty Void array.
            return sendEntry((Void[])params);
        }
    }
}
