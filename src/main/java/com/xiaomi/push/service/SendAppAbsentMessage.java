/*
 * A service task that reports an absent app: unlike the ack tasks, it does not acknowledge the
 * stored message, but builds a new message from just that message's package name and app id and
 * sends it on the service.
 */
package com.xiaomi.push.service;

import com.xiaomi.common.utils.logger.Logger;
import com.xiaomi.push.PushException;
import com.xiaomi.push.PushMessage;

final class SendAppAbsentMessage extends XMPushService.ServiceTask {
    final PushMessage message;
    final XMPushService service;

    SendAppAbsentMessage(int type, XMPushService pushService, PushMessage pushMessage) {
        super(type);
        this.service = pushService;
        this.message = pushMessage;
    }

    @Override // com.xiaomi.push.service.XMPushService.ServiceTask
    public void run() {
        try {
            PushSender.send(this.service, PushSender.createMessage(this.message.getPackageName(), this.message.getAppId()));
        } catch (PushException e) {
            Logger.error(e);
            // On failure the error is logged and the connection is dropped with code 10, the same
            // handling as the ack tasks.
            this.service.disconnect(10, e);
        }
    }

    @Override // com.xiaomi.push.service.XMPushService.ServiceTask
    public String getDescription() {
        return "send app absent message.";
    }
}
