/*
 * A service task that acknowledges one received push message: run builds the ack from the stored
 * service and message, then sends it on that same service.
 */
package com.xiaomi.push.service;

import com.xiaomi.common.utils.logger.Logger;
import com.xiaomi.push.PushException;
import com.xiaomi.push.PushMessage;

final class SendAckMessage extends XMPushService.ServiceTask {
    final PushMessage message;
    final XMPushService service;

    SendAckMessage(int type, XMPushService pushService, PushMessage pushMessage) {
        super(type);
        this.service = pushService;
        this.message = pushMessage;
    }

    @Override // com.xiaomi.push.service.XMPushService.ServiceTask
    public void run() {
        try {
            PushMessage ack = MessageAckHelper.createAckMessage(this.service, this.message);
            PushSender.send(this.service, ack);
        } catch (PushException e) {
            Logger.error(e);
            // A PushException from building or sending is logged first, then the connection is
            // ended with code 10 and the cause; this task makes no retry.
            this.service.disconnect(10, e);
        }
    }

    @Override // com.xiaomi.push.service.XMPushService.ServiceTask
    public String getDescription() {
        return "send ack message for message.";
    }
}
