/*
 * Runnable that reports a user-info response map to the auth listener that the fetch task's
 * handler returns for the task's listener. A response with an errcode key becomes an error
 * callback; otherwise the whole map is delivered as completion.
 */
package com.umeng.weixin.handler;

import com.umeng.socialize.c.d;
import com.umeng.socialize.c.g;

import java.util.Map;

class UserInfoNotifier implements Runnable {
    final UserInfoFetchTask fetchTask;
    final Map response;

    UserInfoNotifier(UserInfoFetchTask userinfofetchtask, Map map) {
        this.fetchTask = userinfofetchtask;
        this.response = map;
    }

    @Override
    public void run() {
        // Any non-null errcode counts as failure, even 0. The Throwable message is the
        // RequestForUserProfileFailed text followed by errmsg.
        if (this.response.get("errcode") != null) {
            Throwable throwable = new Throwable((new StringBuilder()).append(g.RequestForUserProfileFailed.do__2()).append((String)this.response.get("errmsg")).toString());
            this.fetchTask.wxHandler.getAuthListener(this.fetchTask.authListener).onError(d.WEIXIN, 0, throwable);
            return;
        } else {
            this.fetchTask.wxHandler.getAuthListener(this.fetchTask.authListener).onComplete(d.WEIXIN, 0, this.response);
            return;
        }
    }
}
