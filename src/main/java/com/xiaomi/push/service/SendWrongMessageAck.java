/*
 * A service task that acknowledges a push message as wrong: it keeps error and reason texts from
 * construction, and run builds the ack for the message, adds both texts to its meta info, then
 * sends it on the service.
 */
package com.xiaomi.push.service;

import com.xiaomi.common.utils.logger.Logger;
import com.xiaomi.push.PushException;
import com.xiaomi.push.PushMessage;

final class SendWrongMessageAck extends XMPushService.ServiceTask {
    final String error;
    final PushMessage message;
    final String reason;
    final XMPushService service;

    SendWrongMessageAck(int type, XMPushService pushService, PushMessage pushMessage, String errorText, String reasonText) {
        super(type);
        this.service = pushService;
        this.message = pushMessage;
        this.error = errorText;
        this.reason = reasonText;
    }

    @Override // com.xiaomi.push.service.XMPushService.ServiceTask
    public void run() {
        try {
            PushMessage ack = MessageAckHelper.createAckMessage(this.service, this.message);
            // Both texts are written straight into the ack's metaInfo field under the keys error
            // and reason, after the ack is built and before it is sent, as passed and without
            // checks.
            ack.metaInfo.put("error", this.error);
            ack.metaInfo.put("reason", this.reason);
            PushSender.send(this.service, ack);
        } catch (PushException e) {
            Logger.error(e);
            this.service.disconnect(10, e);
        }
    }

    @Override // com.xiaomi.push.service.XMPushService.ServiceTask
    public String getDescription() {
        return "send wrong message ack for message.";
    }
}
