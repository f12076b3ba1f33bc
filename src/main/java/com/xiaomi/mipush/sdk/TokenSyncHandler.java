/*
 * Handles message 19 on the client's looper to retry syncing a token-bound push action with the
 * service. Each message carries the token in obj and an action ordinal in arg1. The sync state
 * store decides whether the token still needs syncing and how many attempts it has had. Any other
 * message code is ignored.
 */
package com.xiaomi.mipush.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TokenSyncHandler extends Handler {
    final MessengerClient client;

    TokenSyncHandler(MessengerClient messengerClient, Looper looper) {
        super(looper);
        this.client = messengerClient;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 19:
                String token = (String) msg.obj;
                int actionCode = msg.arg1;
                // Holding the class lock keeps the check, the send and the retry-count increment
                // together against other code that locks the same class.
                synchronized (SyncStateStore.class) {
                    if (SyncStateStore.getInstance(this.client.context).needsSync(token)) {
                        // Up to ten attempts are made: while the count is 0 through 9 a send may
                        // happen and the count rises, and at 10 the token is marked failed
                        // instead.
                        if (SyncStateStore.getInstance(this.client.context).getRetryCount(token) < 10) {
                            // A send happens only when arg1 matches an action and that action's
                            // stored state is "syncing"; an unmatched pair still counts as an
                            // attempt below.
                            if (PushAction.DISABLE_PUSH.ordinal() == actionCode && "syncing".equals(SyncStateStore.getInstance(this.client.context).getState(PushAction.DISABLE_PUSH))) {
                                this.client.performAction(token, PushAction.DISABLE_PUSH, true, null);
                            } else if (PushAction.ENABLE_PUSH.ordinal() == actionCode && "syncing".equals(SyncStateStore.getInstance(this.client.context).getState(PushAction.ENABLE_PUSH))) {
                                this.client.performAction(token, PushAction.ENABLE_PUSH, true, null);
                            } else if (PushAction.UPLOAD_HUAWEI_TOKEN.ordinal() == actionCode && "syncing".equals(SyncStateStore.getInstance(this.client.context).getState(PushAction.UPLOAD_HUAWEI_TOKEN))) {
                                // Token uploads pass false and the stored push info for their
                                // matching push type, whereas enable and disable pass true and no
                                // info.
                                this.client.performAction(token, PushAction.UPLOAD_HUAWEI_TOKEN, false, PushDispatcher.getPushInfo(this.client.context, AssemblePushType.ASSEMBLE_PUSH_HUAWEI));
                            } else if (PushAction.UPLOAD_FCM_TOKEN.ordinal() == actionCode && "syncing".equals(SyncStateStore.getInstance(this.client.context).getState(PushAction.UPLOAD_FCM_TOKEN))) {
                                this.client.performAction(token, PushAction.UPLOAD_FCM_TOKEN, false, PushDispatcher.getPushInfo(this.client.context, AssemblePushType.ASSEMBLE_PUSH_FCM));
                            } else if (PushAction.UPLOAD_COS_TOKEN.ordinal() == actionCode && "syncing".equals(SyncStateStore.getInstance(this.client.context).getState(PushAction.UPLOAD_COS_TOKEN))) {
                                this.client.performAction(token, PushAction.UPLOAD_COS_TOKEN, false, PushDispatcher.getPushInfo(this.client.context, AssemblePushType.ASSEMBLE_PUSH_COS));
                            } else if (PushAction.UPLOAD_FTOS_TOKEN.ordinal() == actionCode && "syncing".equals(SyncStateStore.getInstance(this.client.context).getState(PushAction.UPLOAD_FTOS_TOKEN))) {
                                this.client.performAction(token, PushAction.UPLOAD_FTOS_TOKEN, false, PushDispatcher.getPushInfo(this.client.context, AssemblePushType.ASSEMBLE_PUSH_FTOS));
                            }
                            SyncStateStore.getInstance(this.client.context).incrementRetryCount(token);
                        } else {
                            SyncStateStore.getInstance(this.client.context).markFailed(token);
                        }
                    }
                }
                return;
            default:
                return;
        }
    }
}
