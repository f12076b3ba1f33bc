/*
 * A service task that acknowledges a push message that was not recognized: run builds the ack for
 * the stored message, marks it with miui_message_unrecognized set to 1 in meta info, and sends it.
 */
package com.xiaomi.push.service;

import com.xiaomi.common.utils.logger.Logger;
import com.xiaomi.push.PushException;
import com.xiaomi.push.PushMessage;

final class SendUnrecognizedMiuiAckMessage extends XMPushService.ServiceTask {
    final PushMessage message;
    final XMPushService service;

    SendUnrecognizedMiuiAckMessage(int type, XMPushService pushService, PushMessage pushMessage) {
        super(type);
        this.service = pushService;
        this.message = pushMessage;
    }

    @Override // com.xiaomi.push.service.XMPushService.ServiceTask
    public void run() {
        try {
            PushMessage ack = MessageAckHelper.createAckMessage(this.service, this.message);
            ack.getMetaInfo().put("miui_message_unrecognized", "1");
            PushSender.send(this.service, ack);
        } catch (PushException e) {
            Logger.error(e);
            // A PushException from building or sending is logged, then the service disconnects
            // with code 10 and that exception.
            this.service.disconnect(10, e);
        }
    }

    @Override // com.xiaomi.push.service.XMPushService.ServiceTask
    public String getDescription() {
        return "send ack message for unrecognized new miui message.";
    }
}
