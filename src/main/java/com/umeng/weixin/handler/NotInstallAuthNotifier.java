/*
 * Runnable that tells an auth listener, after the handler wraps it, that authorization failed with
 * the not-installed error, reported under the handler's platform field with action code 0.
 */
package com.umeng.weixin.handler;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.common.SocializeError;

class NotInstallAuthNotifier implements Runnable {
   final UMAuthListener authListener;
   final UmengWXHandler wxHandler;

   NotInstallAuthNotifier(UmengWXHandler wxHandler, UMAuthListener listener) {
      this.wxHandler = wxHandler;
      this.authListener = listener;
   }

   @Override
   public void run() {
      this.wxHandler.wrapAuthListener(this.authListener).onError(this.wxHandler.platform, 0, new Throwable(SocializeError.NotInstall.getMessage()));
   }
}
