/*
 * Restyles the buttons of a DownloadDialog after it has been built. styleDialogButtons gives both
 * buttons fixed colors, backgrounds, a 40 dp height and margins, and hides a split line in the
 * content view. The other styling methods only swap text colors and background drawables, using a
 * default, a red or a swapped-negative scheme. Each styling method returns early on a null dialog
 * or when ComponentUtils.isActivityFinishing reports true for the context. Buttons are fetched
 * through getButton on every use, so only buttons that exist at call time are changed and any null
 * button is skipped.
 */
package com.cmcm.ad.downloader.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.cmcm.ad.R;
import com.cmcm.ad.utils.ComponentUtils;
import com.cmcm.ad.utils.rom.HardwareInfo;

public class DialogStyler {

    /**
     * 设置对话框按钮样式
     */
    public static void styleDialogButtons(final Context con, DownloadDialog dialog) {
        // Returning here leaves the dialog untouched while its activity is going away, so no views
        // of a finishing window are changed.
        if(dialog == null || ComponentUtils.isActivityFinishing(con)){
            return;
        }
        // Converted once and reused. Halving it for the inner margins uses integer division, so an
        // odd pixel count rounds down: 9 px gives 4 px.
        int tempMargin6 = HardwareInfo.dpToPx(con, 6.0F);
        if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundResource(R.drawable.lc_button_g_selector);
            // The cast requires the button's parent to be a RelativeLayout. With any other parent,
            // getLayoutParams returns another type and the cast throws ClassCastException.
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) dialog.getButton(DialogInterface.BUTTON_POSITIVE).getLayoutParams();
            lParams.height = HardwareInfo.dpToPx(con, 40.0F);
            //右侧应为6，左侧为3
            lParams.setMargins(tempMargin6 / 2, tempMargin6, tempMargin6, tempMargin6);
            // Setting the params back is what makes the new height and margins take effect in
            // layout.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setLayoutParams(lParams);
        }
        // This step does not depend on the button steps. It removes the divider from the content
        // view and does nothing if the view or the id is absent.
        hideSplitLine(dialog);
        if (dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.lc_button_w_selector);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getLayoutParams();
            lParams.height = HardwareInfo.dpToPx(con, 40.0F);
            //左侧六，右侧三
            lParams.setMargins(tempMargin6, tempMargin6, tempMargin6 / 2, tempMargin6);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setLayoutParams(lParams);
        }
    }

    /**
     * 隐藏按钮分割线
     */
    public static void hideSplitLine(DownloadDialog dialog) {
        // Returns silently at any missing step: a null dialog, no content view, or no view with
        // the split-line id.
        if (dialog != null) {
            View view = getDialogContentView(dialog);
            if(view != null) {
                View splitLine = view.findViewById(R.id.btn3_solid_split_line);
                if (splitLine != null ) {
                    splitLine.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns the first child of the window's android.R.id.content frame, which is the root of the
     * dialog's own layout. Returns null when the window, decor view or content frame is missing,
     * or when the frame has no children.
     */
    private static View getDialogContentView(DownloadDialog dialog) {
        Window window = dialog.getWindow();
        if(window != null) {
            View decorView = window.getDecorView();
            if(decorView != null) {
                //获取根布局
                ViewGroup androidContent = (ViewGroup) decorView.findViewById(android.R.id.content);
                if(androidContent != null) {
                    return androidContent.getChildAt(0);
                }
            }
        }
        return null;
    }

    /**
     * 对话框按钮应用默认颜色
     */
    public static void applyDefaultButtonColors(Context con, final DownloadDialog dialog) {
        if(dialog == null || ComponentUtils.isActivityFinishing(con)){
            return;
        }
        // Only colors and backgrounds change here; sizes and margins stay as the layout defines
        // them.
        if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(con.getResources().getColor(R.color.dialog_text_pos));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundResource(R.drawable.dialog_right_button_bg);
        }
        if (dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(con.getResources().getColor(R.color.dialog_text_color));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.dialog_left_button_bg);
        }
    }

    /**
     * 如果可见性改变，才改变可见性，否则不改变
     */
    public static void setVisibilityIfChanged(View v, int flag) {
        if(v == null) {
            return;
        }
        // Skipping equal values avoids a redundant setVisibility call; a null view is ignored.
        if(v.getVisibility() != flag) {
            v.setVisibility(flag);
        }
    }

    /**
     * 设置对话框按钮样式
     */
    public static void applyRedButtonStyle(final Context con, final DownloadDialog dialog) {
        if(dialog == null || ComponentUtils.isActivityFinishing(con)){
            return;
        }
        if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(con.getResources().getColor(R.color.dialog_text_pos));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundResource(R.drawable.dialog_red_button_bg);
        }
        if (dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(con.getResources().getColor(R.color.dialog_text_color));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.dialog_left_button_bg);
        }
    }

    /**
     * 对话框取消按钮应用‘是’的颜色
     */
    public static void applyNegativeButtonStyle(Context con, final DownloadDialog dialog) {
        if(dialog == null || ComponentUtils.isActivityFinishing(con)){
            return;
        }
        if (dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(con.getResources().getColor(R.color.dialog_text_pos));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.dialog_right_button_bg);
        }
    }
}
