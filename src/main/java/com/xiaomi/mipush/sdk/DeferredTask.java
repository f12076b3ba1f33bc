/*
 * Runnable that runs PushInitializer.init on MiPushClient.appContext, read when the task runs.
 */
package com.xiaomi.mipush.sdk;

import com.xiaomi.push.PushInitializer;

final class DeferredTask
  implements Runnable
{
    public void run()
  {
      PushInitializer.init(MiPushClient.appContext);
  }
}
