/*
 * A service task that acknowledges a push message judged obsolete: run builds the normal ack for
 * the stored message, flags it in meta info, and sends it on the stored service.
 */
package com.xiaomi.push.service;

import com.xiaomi.common.utils.logger.Logger;
import com.xiaomi.push.PushException;
import com.xiaomi.push.PushMessage;

final class SendObsoletedAckMessage extends XMPushService.ServiceTask {
    final PushMessage message;
    final XMPushService service;

    SendObsoletedAckMessage(int type, XMPushService pushService, PushMessage pushMessage) {
        super(type);
        this.service = pushService;
        this.message = pushMessage;
    }

    @Override // com.xiaomi.push.service.XMPushService.ServiceTask
    public void run() {
        try {
            PushMessage ack = MessageAckHelper.createAckMessage(this.service, this.message);
            // The key message_obsleted with value 1 is the only thing that sets this ack apart
            // from the plain one that SendAckMessage sends.
            ack.getMetaInfo().put("message_obsleted", "1");
            PushSender.send(this.service, ack);
        } catch (PushException e) {
            Logger.error(e);
            this.service.disconnect(10, e);
        }
    }

    @Override // com.xiaomi.push.service.XMPushService.ServiceTask
    public String getDescription() {
        return "send ack message for obsleted message.";
    }
}
