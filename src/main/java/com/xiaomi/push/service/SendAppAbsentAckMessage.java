/*
 * A service task that acknowledges a push message whose target app is not present: run builds the
 * usual ack for the stored message, tags it with the absent package name, and sends it on the
 * stored service.
 */
package com.xiaomi.push.service;

import com.xiaomi.common.utils.logger.Logger;
import com.xiaomi.push.PushException;
import com.xiaomi.push.PushMessage;

final class SendAppAbsentAckMessage extends XMPushService.ServiceTask {
    final PushMessage message;
    final XMPushService service;
    final String targetPackage;

    SendAppAbsentAckMessage(int type, XMPushService pushService, PushMessage pushMessage, String absentPackage) {
        super(type);
        this.service = pushService;
        this.message = pushMessage;
        this.targetPackage = absentPackage;
    }

    @Override // com.xiaomi.push.service.XMPushService.ServiceTask
    public void run() {
        try {
            PushMessage ack = MessageAckHelper.createAckMessage(this.service, this.message);
            // The tag goes in after the ack is built and before it is sent, so the outgoing ack
            // carries the package name exactly as it was passed to the constructor, with no
            // checks.
            ack.getMetaInfo().put("absent_target_package", this.targetPackage);
            PushSender.send(this.service, ack);
        } catch (PushException e) {
            Logger.error(e);
            this.service.disconnect(10, e);
        }
    }

    @Override // com.xiaomi.push.service.XMPushService.ServiceTask
    public String getDescription() {
        return "send app absent ack message for message.";
    }
}
