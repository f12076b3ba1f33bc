/*
 * Routes Weixin API responses to the handler by type: type 1 is cast to AuthResp and passed to
 * onAuthResp, and type 2 is cast to ShowMessageResp and passed to onShowMessageResp.
 */
package com.umeng.weixin.handler;

import com.umeng.weixin.api.ApiEventHandler;
import com.umeng.weixin.api.AuthResp;
import com.umeng.weixin.api.BaseReq2;
import com.umeng.weixin.api.BaseResp2;
import com.umeng.weixin.api.ShowMessageResp;

class WXResponseDispatcher implements ApiEventHandler {
   final UmengWXHandler wxHandler;

   WXResponseDispatcher(UmengWXHandler wxHandler) {
      this.wxHandler = wxHandler;
   }

   @Override
   public void onReq(BaseReq2 req) {
   }

   @Override
   public void onResp(BaseResp2 resp) {
      // Any other response type falls through the switch and nothing happens.
      switch(resp.getType()) {
      case 1:
         this.wxHandler.onAuthResp((AuthResp)resp);
         break;
      case 2:
         this.wxHandler.onShowMessageResp((ShowMessageResp)resp);
      }

   }
}
