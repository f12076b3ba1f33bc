/*
 * Delivers intents to a push service. It uses startService when that is allowed. On API 26 and
 * later, when starting services is not allowed, it binds to the service and sends each intent as a
 * Message with what 17. While a bind is pending, messages wait in pendingMessages, and the
 * package-private fields are left for the VastParser connection callback, which receives this
 * instance. A lazily created singleton holds the application context and records whether a
 * specific package at versionCode 104 or above is installed.
 */
package com.xiaomi.push.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.xiaomi.common.log.internal.Logger;
import com.xiaomi.push.PushSettings;
import com.xiaomi.push.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class VastAd
{
  private static VastAd instance = null;
  private static String serviceAction = null;
  boolean binding = false;
  private Context context;
  List<Message> pendingMessages = new ArrayList();
  private Messenger replyMessenger;
  Messenger serviceMessenger;
  private boolean useMiuiService = false;

  private VastAd(Context paramContext)
  {
    // The application context is kept so the static singleton does not hold a shorter-lived
    // context.
    this.context = paramContext.getApplicationContext();
    this.replyMessenger = new Messenger(new MessengerHandler(this, Looper.getMainLooper()));
    if (isMiuiServiceAvailable())
    {
      Logger.info("use miui push service");
      this.useMiuiService = true;
    }
  }

  private Message createMessage(Intent paramIntent)
  {
    Message localMessage = Message.obtain();
    localMessage.what = 17;
    localMessage.obj = paramIntent;
    return localMessage;
  }

  public static VastAd getInstance(Context paramContext)
  {
    if (instance == null)
      instance = new VastAd(paramContext);
    return instance;
  }

  private boolean isMiuiServiceAvailable()
  {
    boolean bool = false;
    if (!PushSettings.forceOwnService)
    {
      PackageManager localPackageManager = this.context.getPackageManager();
      try
      {
        // Flag 4 is PackageManager.GET_SERVICES, and a missing package throws, which leaves the
        // result false.
        PackageInfo localPackageInfo = localPackageManager.getPackageInfo("com.xiaomi.xmsf", 4);
        if ((localPackageInfo != null) && (localPackageInfo.versionCode >= 104))
          bool = true;
      }
      catch (Exception localException)
      {
        // package not installed: keep using the own service
      }
    }
    return bool;
  }

  // Queues the intent while binding, binds on first use, otherwise sends it to the bound service.
  private synchronized void sendOrQueue(Intent paramIntent)
  {
    try
    {
      if (this.binding)
      {
        Message localMessage2 = createMessage(paramIntent);
        // With 50 messages queued, the oldest is removed before the new one is added, so the queue
        // never exceeds 50.
        if (this.pendingMessages.size() >= 50)
          this.pendingMessages.remove(0);
        this.pendingMessages.add(localMessage2);
        return;
      }
      if (this.serviceMessenger == null)
      {
        // Flag 1 is BIND_AUTO_CREATE, so the service is created if needed.
        this.context.bindService(paramIntent, new VastParser(this), 1);
        this.binding = true;
        // Stale messages are dropped, and the intent that triggered the bind becomes the first
        // queued message.
        this.pendingMessages.clear();
        Message localMessage1 = createMessage(paramIntent);
        this.pendingMessages.add(localMessage1);
        return;
      }
      Message localMessage3 = createMessage(paramIntent);
      this.serviceMessenger.send(localMessage3);
      return;
    }
    catch (RemoteException localRemoteException)
    {
      // Clearing both fields makes the next call bind again instead of sending to a dead
      // messenger.
      this.serviceMessenger = null;
      this.binding = false;
    }
  }

  public boolean send(Intent paramIntent)
  {
    boolean bool;
    try
    {
      // Any exception, including one from startService, is logged, and send then returns false.
      if ((!SystemUtils.isStartServiceAllowed()) && (Build.VERSION.SDK_INT >= 26))
        sendOrQueue(paramIntent);
      else
        this.context.startService(paramIntent);
      bool = true;
    }
    catch (Exception localException)
    {
      Logger.error(localException);
      bool = false;
    }
    return bool;
  }
}
