/*
 * Replaces the Handler path with a multi-process client: start initializes MultiProcessClient
 * once, and post forwards each item's getData() to it only after start, ignoring earlier posts.
 */
package com.bytedance.sdk.openadsdk.worker;

import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.multipro.client.MultiProcessClient;

import java.util.concurrent.atomic.AtomicBoolean;

public class MultiProcessWorker extends MessageWorker<AdData> {
    private AtomicBoolean started=new AtomicBoolean(false);
    @Override
    public void start(){
        if (!started.getAndSet(true)) {
            MultiProcessClient.init();
        }
    };
    @Override
    public void post(@NonNull AdData data){
        if (started.get()) {
            MultiProcessClient.dispatch(data.getData());
        }
    }
}
