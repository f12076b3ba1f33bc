/*
 * Runnable with the same effect as ProfileRequestFailedNotifier: it appends the stored detail text
 * to the profile-failure message and reports it to the wrapped auth listener as onError for WEIXIN
 * with action code 2.
 */
package com.umeng.weixin.handler;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.common.SharePlatform;
import com.umeng.socialize.common.SocializeError;

class ProfileRequestFailedRetryNotifier implements Runnable {
   final UMAuthListener authListener;
   final String errorDetail;
   final UmengWXHandler wxHandler;

   ProfileRequestFailedRetryNotifier(UmengWXHandler wxHandler, UMAuthListener listener, String error) {
      this.wxHandler = wxHandler;
      this.authListener = listener;
      this.errorDetail = error;
   }

   @Override
   public void run() {
      this.wxHandler.wrapAuthListener(this.authListener).onError(SharePlatform.WEIXIN, 2, new Throwable(SocializeError.RequestForUserProfileFailed.getMessage() + this.errorDetail));
   }
}
