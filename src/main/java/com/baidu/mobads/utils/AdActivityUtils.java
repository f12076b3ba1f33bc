/*
 * Small Activity helpers, a window-flag check and an alert dialog builder, each of which catches
 * failures instead of throwing them.
 */
package com.baidu.mobads.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baidu.mobads.interfaces.utils.IXAdActivityUtils;

public class AdActivityUtils implements IXAdActivityUtils {

  @Override
  public Boolean isFullScreen(Activity iActivity) {
    Boolean re = false;
    try {
      if (iActivity != null) {
        // Masks the window's layout flags with 1024 and reports true only when that bit is set. A
        // null activity or any exception yields false.
        re = Boolean.valueOf((iActivity.getWindow().getAttributes().flags & 1024) == 1024);
      }
    } catch (Exception localException) {
      re = false;
    }
    return re;
  }

  @Override
  public void showAlertDialog(Activity activity, String title, String message, String btnSure,
      String btnCancel, boolean needCancel, DialogInterface.OnClickListener sureListener,
      DialogInterface.OnClickListener cancelListener) {
    try {
      if (activity != null) {
        // needCancel feeds setCancelable. Nothing is shown for a null activity, and a failure
        // while building or showing the dialog is only logged.
        new AlertDialog.Builder(activity).setCancelable(needCancel).setTitle(title).setMessage(message)
            .setPositiveButton(btnSure, sureListener)
            .setNegativeButton(btnCancel, cancelListener).create().show();
      }
    } catch (Exception localException) {
      XAdSDKFoundationFacade.getInstance().getAdLogger().d(localException);
    }
  }

}
