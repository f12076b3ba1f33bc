/*
 * Runnable that passes its stored context to MessageHandleService.processMessages when run.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

final class MessageHandleTask
  implements Runnable
{
  final Context context;

  MessageHandleTask(Context context)
  {
    this.context = context;
  }

  public void run()
  {
    MessageHandleService.processMessages(this.context);
  }
}
