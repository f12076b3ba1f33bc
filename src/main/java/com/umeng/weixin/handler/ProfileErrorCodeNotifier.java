/*
 * Runnable that reports a profile request the server rejected: it appends the response map's
 * "errcode" value to the profile-failure message and sends that to the wrapped auth listener as
 * onError with action code 2.
 */
package com.umeng.weixin.handler;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.common.SharePlatform;
import com.umeng.socialize.common.SocializeError;

import java.util.Map;

class ProfileErrorCodeNotifier implements Runnable {
   final UMAuthListener authListener;
   final Map responseMap;
   final UmengWXHandler wxHandler;

   ProfileErrorCodeNotifier(UmengWXHandler wxHandler, UMAuthListener listener, Map map) {
      this.wxHandler = wxHandler;
      this.authListener = listener;
      this.responseMap = map;
   }

   @Override
   public void run() {
      // If the map has no "errcode" entry, the null value is rendered as the text null in the
      // message.
      this.wxHandler.wrapAuthListener(this.authListener).onError(SharePlatform.WEIXIN, 2, new Throwable(SocializeError.RequestForUserProfileFailed.getMessage() + (String)this.responseMap.get("errcode")));
   }
}
