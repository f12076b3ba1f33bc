/*
 * Feeds items to a WorkerThread2 through an Android Handler bound to that thread's looper. start
 * must run first: it launches the thread once, builds the Handler with the worker as its message
 * callback, and queues a what-5 message. post then queues each item as a what-1 message, and items
 * posted before start are silently dropped.
 */
package com.bytedance.sdk.openadsdk.worker;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.core.AdLoader;

import java.util.concurrent.atomic.AtomicBoolean;

public class MessageWorker<T> {
    private WorkerThread2<T> worker;
    private Handler handler;
    private AtomicBoolean started2; // 默认为false

    public MessageWorker(DataStore<T> poolLoader,AdLoader<T> loader, WorkerThread2.DownloadConfig downloadConfig, final WorkerThread2.ErrorHandler errorHandler){
        worker=new WorkerThread2<>(poolLoader,loader,downloadConfig,errorHandler);
        started2=new AtomicBoolean(false);
    }
    MessageWorker(){

    }
    synchronized public void start(){
        if (started2 == null || !started2.get()) {

            // 如果已经存在一个 Looper,那么也就等同于一个正常的线程了,不需要再次创建.
            if (worker.getLooper() != null || started2 == null) {
                return;
            }

            // Guard 一下尝试的多次启动控制流
            if (!started2.getAndSet(true)) {
                worker.start();
                // The looper is read only after worker.start(), so the Handler runs its messages
                // on the worker thread, and the worker itself handles them.
                handler = new Handler(worker.getLooper(), worker);

                // 线程启动后立即向其发送一条 what 为 5 的消息.
                Message msg = handler.obtainMessage();
                msg.what = 5;
                handler.sendMessage(msg);
            }
        }
    }
    synchronized public void post(@NonNull T data){
        if (started2.get()) {
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }
}
