/*
 * Maps a toast type to one of two fixed message strings and shows that message as a short Android
 * toast.
 */
package com.nornelia.stepformoney.utils.coin;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
  public final static int TYPE_NORMAL  = 0;
  public final static int TYPE_DOUBLE  = 1;
  public final static int TYPE_REPLAY  = 2;
  public final static int TYPE_CLOSE   = 3;
  public final static int TYPE_TIMEOUT = 4;
  public final static int TYPE_BACK    = 5;

  public final static String INVALID_OP_TIP =
      "\u68c0\u67e5\u5230\u8bbe\u5907\u5f02\u5e38\uff0c\u672c\u6b21\u64cd\u4f5c\u65e0\u6548";
  public final static String DOUBLE_FORBIDDEN_TIP =
      "\u68c0\u67e5\u5230\u8bbe\u5907\u5f02\u5e38\uff0c\u672c\u6b21\u7981\u6b62\u7ffb\u500d";

  /**
   * A null context shows nothing.
   */
  public static void showToast(Context context, int toastType) {
    if (null != context) {
      Toast.makeText(context, getMessage(toastType), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Replay and close give INVALID_OP_TIP, while normal, double, timeout and back give
   * DOUBLE_FORBIDDEN_TIP. Any other value, such as 6, falls through to the empty-string return and
   * still shows a toast.
   */
  private static String getMessage(int type) {
    switch (type) {
      case TYPE_REPLAY:
      case TYPE_CLOSE:
        return INVALID_OP_TIP;
      case TYPE_NORMAL:
      case TYPE_DOUBLE:
      case TYPE_TIMEOUT:
      case TYPE_BACK:
        return DOUBLE_FORBIDDEN_TIP;

    }
    return "";
  }
}
