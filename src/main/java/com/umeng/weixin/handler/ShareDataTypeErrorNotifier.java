/*
 * Runnable that rejects a share whose content type is not allowed. It calls onError on the wrapped
 * share listener, under the handler's platform, with the illegal-data-type message followed by a
 * hint text.
 */
package com.umeng.weixin.handler;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.common.SocializeError;
import com.umeng.socialize.utils.ErrorCode;

class ShareDataTypeErrorNotifier implements Runnable {
   final UMShareListener shareListener;
   final UmengWXHandler wxHandler;

   ShareDataTypeErrorNotifier(UmengWXHandler wxHandler, UMShareListener listener) {
      this.wxHandler = wxHandler;
      this.shareListener = listener;
   }

   @Override
   public void run() {
      this.wxHandler.wrapShareListener(this.shareListener).onError(this.wxHandler.platform, new Throwable(SocializeError.ShareDataTypeIllegal.getMessage() + ErrorCode.ShareHints.dataTypeHint));
   }
}
