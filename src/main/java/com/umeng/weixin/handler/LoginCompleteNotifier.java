/*
 * Runnable that passes a response map to the handler's own auth listener as onComplete for WEIXIN
 * with action code 0; that listener is read from the handler when run executes.
 */
package com.umeng.weixin.handler;

import com.umeng.socialize.common.SharePlatform;

import java.util.Map;

class LoginCompleteNotifier implements Runnable {
   final Map responseMap;
   final UmengWXHandler wxHandler;

   LoginCompleteNotifier(UmengWXHandler wxHandler, Map map) {
      this.wxHandler = wxHandler;
      this.responseMap = map;
   }

   @Override
   public void run() {
      this.wxHandler.wrapAuthListener(this.wxHandler.authListener).onComplete(SharePlatform.WEIXIN, 0, this.responseMap);
   }
}
