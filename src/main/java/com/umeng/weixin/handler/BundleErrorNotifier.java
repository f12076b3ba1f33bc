/*
 * Runnable that reports a share failure: it reads the "error" string from the stored Bundle and
 * appends it to the unknown-error message.
 */
package com.umeng.weixin.handler;

import android.os.Bundle;

import com.umeng.socialize.common.SocializeError;

class BundleErrorNotifier implements Runnable {
   final Bundle bundle;
   final UmengWXHandler wxHandler;

   BundleErrorNotifier(UmengWXHandler wxHandler, Bundle bundle) {
      this.wxHandler = wxHandler;
      this.bundle = bundle;
   }

   @Override
   public void run() {
      // The share listener is read from the handler when run executes, so the error reaches
      // whichever listener the handler holds at that moment.
      this.wxHandler.wrapShareListener(this.wxHandler.shareListener).onError(this.wxHandler.platform, new Throwable(SocializeError.UnKnowCode.getMessage() + this.bundle.getString("error")));
   }
}
