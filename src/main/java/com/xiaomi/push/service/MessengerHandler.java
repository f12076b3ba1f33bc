/*
 * Gives VastAd a Messenger reply handler bound to a chosen looper; handleMessage only calls the
 * base Handler, so incoming replies trigger nothing.
 */
package com.xiaomi.push.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MessengerHandler extends Handler
{
  final VastAd owner;

  MessengerHandler(VastAd paramVastAd, Looper paramLooper)
  {
    super(paramLooper);
    this.owner = paramVastAd;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
  }
}
