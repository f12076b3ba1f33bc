package com.cmcm.onews.detail;

import android.os.AsyncTask;

import com.cmcm.onews.listener.CallbackItem;
import com.cmcm.onews.listener.NewsCallback;

/**
 * A background load that can also hear a NewsCallback's progress; the callbacks do nothing unless
 * a task overrides them.
 */
public abstract class AsyncLoadTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
        implements NewsCallback {

    private Params[] requests;

    /** Requests to run when load() is called without any. */
    public void setRequests(Params[] requests) {
        this.requests = requests;
    }

    /** Runs the requests in the background, in parallel with other loads. */
    @SafeVarargs
    public final AsyncLoadTask<Params, Progress, Result> load(Params... params) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params != null && params.length > 0 ? params : requests);
        return this;
    }

    /** On the main thread, before the background work. */
    protected void onLoadStart() {
    }

    /** On the main thread, with the background work's result. */
    protected void onLoadFinish(Result result) {
    }

    @Override
    protected void onPreExecute() {
        onLoadStart();
    }

    @Override
    protected void onPostExecute(Result result) {
        onLoadFinish(result);
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onItemsChanged(CallbackItem... items) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
