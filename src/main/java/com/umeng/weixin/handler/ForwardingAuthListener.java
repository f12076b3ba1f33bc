/*
 * Auth callback adapter bound to one handler and one caller listener. Cancel and error go straight
 * to the listener that the handler returns for the caller, and start is ignored. Completion hands
 * an AuthCompleteRunnable to a_2.do__3 so the handler can carry on.
 */
package com.umeng.weixin.handler;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.c.d;
import com.umeng.socialize.d.a_2;

import java.util.Map;

class ForwardingAuthListener
    implements UMAuthListener {
    final UmengWXHandler handler;
    final UMAuthListener listener;

    ForwardingAuthListener(UmengWXHandler umengwxhandler, UMAuthListener umauthlistener) {
        handler = umengwxhandler;
        listener = umauthlistener;
    }

    @Override
    public void onCancel(d platform, int i) {
        handler.getAuthListener(listener).onCancel(platform, i);
    }

    @Override
    public void onComplete(d platform, int i, Map map) {
        // The platform, code and result map are dropped here; the runnable carries only this
        // object back to handler.handleAuthComplete.
        a_2.do__3(new AuthCompleteRunnable(this), true);
    }

    @Override
    public void onError(d platform, int i, Throwable throwable) {
        handler.getAuthListener(listener).onError(platform, i, throwable);
    }

    @Override
    public void onStart(d platform) {
    }
}
