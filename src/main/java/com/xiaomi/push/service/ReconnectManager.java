/*
 * Schedules ConnectTask jobs on XMPushService with a backoff that grows with the number of
 * attempts since the last successful connect. onConnected resets the count and cancels queued jobs
 * of type 1, and tryReconnect either runs a task now or schedules one after nextDelay.
 */
package com.xiaomi.push.service;

import com.xiaomi.common.log.internal.Logger;
import com.xiaomi.push.ConnectionConfig;

class ReconnectManager
{
  private static int MAX_DELAY_MS = 300000;
  private int attemptCount = 0;
  private int currentDelay;
  private long lastConnectTime;
  private XMPushService xmPushService;

  public ReconnectManager(XMPushService paramXMPushService)
  {
    this.xmPushService = paramXMPushService;
    // Starting value for the quick-retry delay, in milliseconds, which grows by half at each
    // retry.
    this.currentDelay = 500;
    this.lastConnectTime = 0L;
  }

  // Backoff: fixed 5 minutes after many attempts, randomized minutes/seconds in between,
  // and a growing delay for the first attempts shortly after a successful connect.
  private int nextDelay()
  {
    int i = 0;
    if (this.attemptCount > 8)
    {
      i = 300000;
    }
    else
    {
      // d lies in [1, 3), so attempts 2 to 4 wait 10 to 30 seconds and attempts 5 to 8 wait 1 to 3
      // minutes.
      double d = 1.0D + 2.0D * Math.random();
      if (this.attemptCount > 4)
      {
        i = (int)(d * 60000.0D);
      }
      else if (this.attemptCount > 1)
      {
        i = (int)(d * 10000.0D);
      }
      else if (this.lastConnectTime != 0L)
      {
        if (System.currentTimeMillis() - this.lastConnectTime < 300000L)
        {
          // Shortly after a connect, successive calls return 500, 750, 1125 ms and so on, and
          // growth stops once the delay reaches MAX_DELAY_MS.
          i = this.currentDelay;
          if (this.currentDelay < MAX_DELAY_MS)
            this.currentDelay = (int)(this.currentDelay * 1.5D);
        }
        else
        {
          // After five quiet minutes the delay resets to 1000 and this call returns 0, so the
          // reconnect is scheduled with no wait.
          this.currentDelay = 1000;
        }
      }
    }
    return i;
  }

  public void onConnected()
  {
    this.lastConnectTime = System.currentTimeMillis();
    this.xmPushService.removeJobs(1);
    this.attemptCount = 0;
  }

  public void tryReconnect(boolean paramBoolean)
  {
    if (!this.xmPushService.shouldReconnect())
    {
      Logger.info("should not reconnect as no client or network.");
      return;
    }
    if (paramBoolean)
    {
      // The count rises only when no connect job is queued, so replacing a pending job is not
      // counted twice.
      if (!this.xmPushService.hasJob(1))
        this.attemptCount = (1 + this.attemptCount);
      this.xmPushService.removeJobs(1);
      this.xmPushService.executeJob(this.xmPushService.new ConnectTask());
      return;
    }
    // A reconnect that is already scheduled takes priority over a new delayed request.
    if (this.xmPushService.hasJob(1))
      return;
    int i = nextDelay();
    if (!this.xmPushService.hasJob(1))
      this.attemptCount = (1 + this.attemptCount);
    Logger.debug("schedule reconnect in " + i + "ms");
    this.xmPushService.scheduleJob(this.xmPushService.new ConnectTask(), i);
    // The fallback hooks fire only on the delayed path, at the second and third counted attempts.
    if ((this.attemptCount == 2) && (ConnectionConfig.getInstance().isFallbackEnabled()))
      ConnectionFallback.onSecondAttempt();
    if (this.attemptCount == 3)
      ConnectionFallback.onThirdAttempt();
  }
}
