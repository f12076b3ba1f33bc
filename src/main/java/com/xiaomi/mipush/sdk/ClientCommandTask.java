/*
 * Runnable that calls MiPushClient.initialize with the shared app context and the app id and key
 * captured at construction.
 */
package com.xiaomi.mipush.sdk;

final class ClientCommandTask
  implements Runnable
{
  final String appId;
  final String appKey;

  ClientCommandTask(String appId, String appKey)
  {
    this.appId = appId;
    this.appKey = appKey;
  }

  public void run() {
      MiPushClient.initialize(MiPushClient.appContext, this.appId, this.appKey, null);
  }
}
