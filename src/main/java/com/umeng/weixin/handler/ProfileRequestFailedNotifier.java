/*
 * Runnable that reports a failed profile request to the wrapped auth listener as onError for
 * WEIXIN with action code 2. UserInfoFetchTask posts it with the exception message when handling
 * the response throws.
 */
package com.umeng.weixin.handler;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.common.SharePlatform;
import com.umeng.socialize.common.SocializeError;

class ProfileRequestFailedNotifier implements Runnable {
   final UMAuthListener authListener;
   final String errorDetail;
   final UmengWXHandler wxHandler;

   ProfileRequestFailedNotifier(UmengWXHandler wxHandler, UMAuthListener listener, String error) {
      this.wxHandler = wxHandler;
      this.authListener = listener;
      this.errorDetail = error;
   }

   @Override
   public void run() {
      // A null detail, such as the message of an exception created without one, appears as the
      // text null.
      this.wxHandler.wrapAuthListener(this.authListener).onError(SharePlatform.WEIXIN, 2, new Throwable(SocializeError.RequestForUserProfileFailed.getMessage() + this.errorDetail));
   }
}
