/*
 * Background step that requests the URL held in the StringBuilder and parses the JSON reply into a
 * map. It adds app credentials and the user id to that map and posts a UserInfoNotifier through
 * TaskRunner to deliver it. An empty reply and a thrown exception each take their own path
 * instead.
 */
package com.umeng.weixin.handler;

import android.os.Bundle;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.task.TaskRunner;
import com.umeng.socialize.utils.ImageChecker;

import java.util.Map;

class UserInfoFetchTask implements Runnable {
   final UMAuthListener authListener;
   final StringBuilder responseBuilder;
   final UmengWXHandler wxHandler;

   UserInfoFetchTask(UmengWXHandler wxHandler, StringBuilder builder, UMAuthListener listener) {
      this.wxHandler = wxHandler;
      this.responseBuilder = builder;
      this.authListener = listener;
   }

   @Override
   public void run() {
      // The builder is read only here, so it must hold the complete request URL before run
      // executes.
      String response = UrlUtils.fetchUrl(this.responseBuilder.toString());

      try {
         Map userInfo = ImageChecker.jsonToMap(response);
         // A null or empty map goes to the handler's empty-data handling and nothing further is
         // posted.
         if(userInfo == null || userInfo.size() == 0) {
            this.wxHandler.handleEmptyUserInfo();
            return;
         }

         // The same raw reply is also parsed into a Bundle and stored on the handler before the
         // map is extended.
         Bundle er = this.wxHandler.parseBundle(response);
         this.wxHandler.storeBundle(er);
         userInfo.put("aid", this.wxHandler.platformConfig.appId);
         userInfo.put("as", this.wxHandler.platformConfig.appkey);
         // "uid" copies "openid"; the "unionid" line writes the same key back with its own value,
         // so that entry is unchanged.
         userInfo.put("uid", userInfo.get("openid"));
         userInfo.put("unionid", userInfo.get("unionid"));
         TaskRunner.post(new UserInfoNotifier(this, userInfo));
      } catch (Exception e) {
         // a failure while handling the profile response reaches the listener as a profile error
         TaskRunner.post(new ProfileRequestFailedNotifier(this.wxHandler, this.authListener, e.getMessage()));
      }

   }
}
