/*
 * Hands the IBinder delivered to onServiceConnected over to a thread blocked in takeBinder,
 * through an unbounded blocking queue. Each waiter serves one takeBinder call; disconnects are
 * ignored.
 */
package com.cmcm.ad.data.ipc.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class BinderWaiter implements ServiceConnection{
    /**
     * Set by the first takeBinder call; any later call throws IllegalStateException before
     * touching the queue.
     */
    boolean used = false;
    private final BlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>();
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try{
            binderQueue.put(service);
        }catch(InterruptedException e){
            //do nothing
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        //空实现
    }

    /**
     * 接收到回调前阻塞当前线程
     *
     * @return 从remote service拿到的binder实例
     * @throws InterruptedException 中断异常
     */
    public IBinder takeBinder() throws InterruptedException {
        //单次使用
        if (used) {
            throw new IllegalStateException();
        }
        used = true;
        return binderQueue.take();
    }
}
