package com.cmcm.onews.commonlibrary;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * A one-shot or repeating timer on the main thread (RxJava); cancel() stops it.
 */
public class RxTimer {
    private Disposable disposable;

    public void timer(long millis, final Runnable action) {
        cancel();
        disposable = Observable.timer(millis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> action.run());
    }

    public void interval(long millis, final Runnable action) {
        cancel();
        disposable = Observable.interval(millis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> action.run());
    }

    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
    }
}
