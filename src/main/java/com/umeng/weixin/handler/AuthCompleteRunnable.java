/*
 * Runnable that, when run, passes the forwarding listener's wrapped listener to that listener's
 * handler through handleAuthComplete.
 */
package com.umeng.weixin.handler;

class AuthCompleteRunnable implements Runnable {
    final ForwardingAuthListener parent;

    AuthCompleteRunnable(ForwardingAuthListener forwardingauthlistener) {
        parent = forwardingauthlistener;
    }

    @Override
    public void run() {
        parent.handler.handleAuthComplete(parent.listener);
    }
}
