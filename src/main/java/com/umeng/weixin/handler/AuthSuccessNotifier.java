/*
 * Runnable that reports a finished authorization carrying no data, calling onComplete for WEIXIN
 * with action code 1 and a null map on the listener after the handler wraps it.
 */
package com.umeng.weixin.handler;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.common.SharePlatform;

class AuthSuccessNotifier implements Runnable {
   final UMAuthListener authListener;
   final UmengWXHandler wxHandler;

   AuthSuccessNotifier(UmengWXHandler wxHandler, UMAuthListener listener) {
      this.wxHandler = wxHandler;
      this.authListener = listener;
   }

   @Override
   public void run() {
      this.wxHandler.wrapAuthListener(this.authListener).onComplete(SharePlatform.WEIXIN, 1, null);
   }
}
