/*
 * Builds a client_info_update notification carrying a hashed device identifier and, when
 * available, a space id, and sends it through PushServiceConnector under the stored registration
 * id. Nothing is sent when the platform is restricted or no IMEI can be read.
 */
package com.xiaomi.mipush.sdk;

import android.text.TextUtils;

import com.xiaomi.push.DeviceInfo;
import com.xiaomi.push.HashUtils;
import com.xiaomi.push.MessageType;
import com.xiaomi.push.PlatformUtils;
import com.xiaomi.push.PushNotification;
import com.xiaomi.push.service.PacketIds;

import java.util.HashMap;

final class ClientInfoUpdateTask
  implements Runnable
{
  public void run() {
      if ((!PlatformUtils.isRestricted()) && (DeviceInfo.getImei(MiPushClient.appContext) != null))
      {
          PushNotification miPush = new PushNotification();
          String regId = AppInfoHolder.getInstance(MiPushClient.appContext).getRegId();

          miPush.setRegId(regId);
          miPush.setType("client_info_update");
          miPush.setId(PacketIds.nextId());
          miPush.setExtra(new HashMap<String, String>());
          String imeiMd5 = DeviceInfo.getImei(MiPushClient.appContext);

          // Starts empty so the extra is skipped for an empty IMEI; otherwise it becomes the MD5
          // of it, and the MEID value is appended only after a non-empty hash, e.g. "h" and "m"
          // give "h,m".
          String deviceId = "";
          if (!TextUtils.isEmpty(imeiMd5)) {
              deviceId = "" + HashUtils.md5(imeiMd5);
          }
          String meidMd5 = DeviceInfo.getMeidMd5(MiPushClient.appContext);
          if ((!TextUtils.isEmpty(deviceId)) && (!TextUtils.isEmpty(meidMd5)))
          {
              deviceId = deviceId + "," + meidMd5;
          }

          if (!TextUtils.isEmpty(deviceId))
              miPush.getExtra().put("imei_md5", deviceId);
          int spaceId = DeviceInfo.getSpaceId();
          // Negative space ids are left out of the extras.
          if (spaceId >= 0) {
              miPush.getExtra().put("space_id", Integer.toString(spaceId));
          }
          PushServiceConnector.getInstance(MiPushClient.appContext).sendMessage(miPush, MessageType.Notification, false, null);
      }
  }
}
