/*
 * Wraps one packet in a service task of type 4 that sends it through XMPushService, and does
 * nothing if the packet is null.
 */
package com.xiaomi.push.service;

import com.xiaomi.common.log.internal.Logger;
import com.xiaomi.push.ConnectionException;
import com.xiaomi.push.PushPacket;

class SendMessageTask extends XMPushService.ServiceTask
{
  private XMPushService xmPushService = null;
  private PushPacket message;

  public SendMessageTask(XMPushService paramXMPushService, PushPacket paramPacket)
  {
    super(4);
    this.xmPushService = paramXMPushService;
    this.message = paramPacket;
  }

  @Override
  public String getDescription()
  {
    return "send a message.";
  }

  @Override
  public void run()
  {
    try
    {
      if (this.message != null)
        this.xmPushService.sendPacket(this.message);
      return;
    }
    catch (ConnectionException localException)
    {
      // A send failure is logged, then the connection is torn down with reason code 10 and the
      // exception passed along.
      Logger.error(localException);
      this.xmPushService.disconnect(10, localException);
    }
  }
}
