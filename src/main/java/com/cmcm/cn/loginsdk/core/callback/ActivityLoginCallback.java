/*
 * Single callback handing a login result code back with its Activity.
 */
package com.cmcm.cn.loginsdk.core.callback;

import android.app.Activity;

public interface ActivityLoginCallback {
    void onResult(Activity activity, int errCode, boolean shouldReturn);
}
