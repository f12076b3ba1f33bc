/*
 * Runnable that hands an authorization result map to a listener: run has the handler wrap the
 * stored listener, then calls onComplete for WEIXIN with action code 2 and the stored map.
 */
package com.umeng.weixin.handler;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.common.SharePlatform;

import java.util.Map;

class AuthCompleteNotifier implements Runnable {
   final UMAuthListener authListener;
   final Map responseMap;
   final UmengWXHandler wxHandler;

   AuthCompleteNotifier(UmengWXHandler wxHandler, UMAuthListener listener, Map map) {
      this.wxHandler = wxHandler;
      this.authListener = listener;
      this.responseMap = map;
   }

   @Override
   public void run() {
      this.wxHandler.wrapAuthListener(this.authListener).onComplete(SharePlatform.WEIXIN, 2, this.responseMap);
   }
}
