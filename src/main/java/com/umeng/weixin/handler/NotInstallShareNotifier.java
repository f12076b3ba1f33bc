/*
 * Runnable that reports the not-installed error to a share listener after the handler wraps it,
 * tagging the failure with the handler's platform field rather than a fixed platform constant.
 */
package com.umeng.weixin.handler;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.common.SocializeError;

class NotInstallShareNotifier implements Runnable {
   final UMShareListener shareListener;
   final UmengWXHandler wxHandler;

   NotInstallShareNotifier(UmengWXHandler wxHandler, UMShareListener listener) {
      this.wxHandler = wxHandler;
      this.shareListener = listener;
   }

   @Override
   public void run() {
      this.wxHandler.wrapShareListener(this.shareListener).onError(this.wxHandler.platform, new Throwable(SocializeError.NotInstall.getMessage()));
   }
}
