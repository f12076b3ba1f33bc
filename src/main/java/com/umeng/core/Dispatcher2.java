/*
 * Static wrapper that hands dispatching, queue checks, flushing and session listener registration
 * straight to DispatchQueue, adding no state or logic of its own.
 */
package com.umeng.core;

import android.content.Context;

public class Dispatcher2 {

    public static void dispatch(
            Context context, int dispatchType, EnvelopeSender sender, Object data) {
        DispatchQueue.dispatch(context, dispatchType, sender, data);
    }

    public static boolean isQueued(int dispatchType) {
        return DispatchQueue.isQueued(dispatchType);
    }

    public static void flush() {
        DispatchQueue.flush();
    }

    public static void register(SessionListener sessionListener) {
        DispatchQueue.register(sessionListener);
    }
}
