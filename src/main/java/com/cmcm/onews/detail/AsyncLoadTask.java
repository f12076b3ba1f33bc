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
