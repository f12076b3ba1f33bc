// Stand-in for the Baidu Mobads SDK's activity-utility interface.
package com.baidu.mobads.interfaces.utils;

import android.app.Activity;
import android.content.DialogInterface;

public interface IXAdActivityUtils {
    Boolean isFullScreen(Activity activity);

    void showAlertDialog(Activity activity, String title, String message, String btnSure, String btnCancel,
            boolean needCancel, DialogInterface.OnClickListener sureListener,
            DialogInterface.OnClickListener cancelListener);
}
