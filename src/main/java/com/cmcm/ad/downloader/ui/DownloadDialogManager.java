/*
 * Builds and shows the confirmation dialogs that come before ad and app downloads. Each show
 * method inflates a tip or app-info layout and configures a DownloadDialog.Builder. OK starts an
 * AdDownloadHelper download, and every button and cancel path reports to the shared listener. The
 * dialog is then shown and its buttons restyled through DialogStyler. The listener field is read
 * when an event fires, so a listener set after showing still gets events; the dialog field is
 * written only by showAppDownloadDialog and showDownloadTipDialog.
 */
package com.cmcm.ad.downloader.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.cmcm.ad.R;
import com.cmcm.ad.downloader.AdDownloadHelper;
import com.cmcm.ad.model.info.AdInfo;
import com.cmcm.ad.manager.model.DownloadProgress;
import com.cmcm.ad.manager.model.DownloadState;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.ui.util.miui.MiuiShopHelper;
import com.cmcm.ad.utils.AppUtils;
import com.cmcm.ad.ui.bitmapcache.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载弹框管理类
 */
public class DownloadDialogManager {
    /**
     * Selects the layout and button wiring in showAppDownloadDialog. MODE_ZERO puts the builder's
     * title and buttons around the tip layout; MODE_ONE uses the app-info layout with its own OK
     * and cancel views.
     */
    private final int MODE_ZERO = 0;
    private final int MODE_ONE = 1;

    /**
     * Used for inflating layouts and reading resources in every show method, even where a separate
     * context argument is passed to the builder.
     */
    private Context context;
    /**
     * Last dialog stored by showAppDownloadDialog or showDownloadTipDialog. The MODE_ONE click
     * handlers dismiss whatever this field holds when they fire.
     */
    private DownloadDialog dialog;

    /**
     * Null unless set through the setter or the two-argument constructor; every callback checks
     * for null before calling it.
     */
    private DialogButtonListener listener;

    public static final String POS_ID_104205 = "104205";
    //礼盒入口的posId
    public static final String GIFT_BOX_SECTION = "gift_box_section";
    //特殊位置
    public static final String POS_ID_108243 = "108243";
    /**
     * Written only by showAppDownloadDialog. showConfirmDialog passes this field, not its own
     * posId argument, as the second argument of startApkDownload, so it is null there unless
     * showAppDownloadDialog ran first on this instance.
     */
    private String posId;
    private String source;

    /**
     * Thresholds for the star loop in bindAppInfo: a running value of 1 or more draws a full star,
     * exactly 0.5 a half star, and 0 or less an empty star.
     */
    private static float FULL_STAR_THRESHOLD = 1;
    private static double HALF_STAR_VALUE = 0.5;
    private static float EMPTY_STAR_THRESHOLD = 0;
    /**
     * Descriptions longer than this many chars are cut to this length plus an ellipsis.
     */
    private static int MAX_DESCRIPTION_LENGTH = 21;

    /**
     * Action codes are 1 for confirm, 0 for cancel and 3 for cancel by back key or touch outside.
     * onDismiss is raised only by showDownloadTipDialog.
     */
    public interface DialogButtonListener {
        int ACTION_CONFIRM = 1;
        int ACTION_CANCEL = 0;
        int ACTION_DISMISS = 3;
        
        void onButtonClick(int action);

        void onDismiss();
    }

    public interface DialogResultListener {
        public static final int CODE_ONE = 1;
        public static final int CODE_TWO = 2;
        public static final int CODE_THREE = 3;

        public void onSelected(int code);
    }

    public interface DismissListener {
        public void onDismiss();
    }

    /**
     * Leaves listener null, so dialog events are dropped until setOnDialogButtonClickListener is
     * called.
     */
    public DownloadDialogManager(Context context) {
        this.context = context;
    }

    /**
     * With true, the listener is non-null from construction, though its callbacks take no action.
     */
    public DownloadDialogManager(Context context, boolean hasDefaultListener) {
        this(context);
        if (hasDefaultListener) {
            initDefaultListener();
        }
    }

    /**
     * Delegates with both tips null and outside-touch cancel enabled, so the message is the MIUI
     * tip string on MIUI and the layout's own text elsewhere. Arguments pass by position: title
     * becomes extra, packageName becomes downloadFrom, downloadUrl becomes downloadFromShow and
     * downloadIcon becomes downloadFromRealShow. The context argument is forwarded, but the tip
     * dialog uses the field instead.
     */
    public void showDownloadDialog(Context context, String posId, String title, String packageName, String downloadUrl, String downloadIcon, DownloadListener downloadListener) {
        String defaultTip = null;
        String xiaomiTip = null;
        boolean cancelable = true;
        showDownloadTipDialog(context, posId, title, packageName, downloadUrl, downloadIcon, xiaomiTip, defaultTip, cancelable, downloadListener);
    }

    /**
     * On MIUI this shows the app-info layout (icon, title, size, description, stars) with its own
     * buttons; elsewhere it shows the titled tip dialog with builder buttons. The source field is
     * set to "4", while the source argument is what reaches startDownload. In both modes the
     * dialog closes on outside touch and is stored in the dialog field.
     */
    public <T extends AdInfo> void showAppDownloadDialog(final String posId, final T adInfo, final String source, final boolean useSdkDialog) {
        this.posId = posId;
        this.source = "4";

        DownloadDialog.Builder builder = new DownloadDialog.Builder(context);
        View layout;
        int mode;
        if (AppUtils.isMiui(context)) {
            mode = MODE_ONE;
            layout = LayoutInflater.from(context).inflate(R.layout.new_download_ad_dialog, null);
            setupDialogButtons(layout, builder, posId, adInfo, source, useSdkDialog, mode);
            bindAppInfo(context, adInfo, layout);
        } else {
            mode = MODE_ZERO;
            layout = LayoutInflater.from(context).inflate(R.layout.market_cn_download_tip, null);
            setupDialogButtons(layout, builder, posId, adInfo, source, useSdkDialog, mode);

            //仅供特殊的posId使用，此时弹出的dialog显示广告自带的提示内容
            if (isSpecialPosId(posId)) {
                if (!TextUtils.isEmpty(adInfo.getTipMessage())) {
                    ((TextView) layout.findViewById(R.id.download_tip_message)).setText(adInfo.getTipMessage());
                }
            }

        }
        final DownloadDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // In MODE_ONE the builder got no view, so the app-info layout becomes the content after
        // show; the click handlers bound to it in setupDialogButtons stay attached.
        if (mode == MODE_ONE) {
            dialog.setContentView(layout);
        }
        // Stored after show; the MODE_ONE handlers read this field at click time to dismiss.
        this.dialog = dialog;

        // In MODE_ONE the OK and cancel views belong to the custom layout, and DialogStyler
        // recolors only buttons that getButton returns, skipping null ones.
        DialogStyler.applyDefaultButtonColors(context, dialog);
    }

    /**
     * Wires the button handlers for the chosen mode. MODE_ONE sets plain click listeners on the
     * layout's OK and cancel views and dismisses the dialog itself. MODE_ZERO sets the builder's
     * title, view and buttons and calls no dismiss. In both modes a cancel reports ACTION_DISMISS.
     */
    private <T extends AdInfo> void setupDialogButtons(View layout, DownloadDialog.Builder builder, final String posId, final T adInfo, final String source, final boolean useSdkDialog, int mode) {
        if (mode == MODE_ONE) {
            layout.findViewById(R.id.btn_dialog_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    new MiuiShopHelper();
                    // The download is requested before the listener hears ACTION_CONFIRM, and the
                    // dialog is dismissed last.
                    AdDownloadHelper.getInstance().startDownload(adInfo.getDownloadInfo(), posId, adInfo, source, useSdkDialog, false);
                    if (listener != null) {
                        listener.onButtonClick(DialogButtonListener.ACTION_CONFIRM);
                    }
                    dialog.dismiss();
                }
            });
            layout.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onButtonClick(DialogButtonListener.ACTION_CANCEL);
                    }
                    dialog.dismiss();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onButtonClick(DialogButtonListener.ACTION_DISMISS);
                    }
                }
            });
        } else if (mode == MODE_ZERO) {
            builder.setTitle(R.string.delete_dlg_notice_tip)
                   .setView(layout);

            builder.setPositiveButton(context.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new MiuiShopHelper();
                    AdDownloadHelper.getInstance().startDownload(adInfo.getDownloadInfo(), posId, adInfo, source, useSdkDialog, false);
                    if (listener != null) {
                        listener.onButtonClick(DialogButtonListener.ACTION_CONFIRM);
                    }
                }
            });

            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onButtonClick(DialogButtonListener.ACTION_CANCEL);
                    }
                }
            });

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onButtonClick(DialogButtonListener.ACTION_DISMISS);
                    }
                }

            });
        }
    }

    /**
     * Fills the app-info layout from the ad. The layout must contain every referenced id, and
     * getDescription must not return null, since its length is read without a check. A missing
     * size hides the size view, and a missing picture URL shows the default avatar.
     */
    public static <T extends AdInfo> void bindAppInfo(Context con, T adInfo, View layout) {
        final NetworkImageView icon = (NetworkImageView) layout.findViewById(R.id.tv_dialog_app_image);
        TextView title = (TextView) layout.findViewById(R.id.tv_dialog_app_title);
        TextView size = (TextView) layout.findViewById(R.id.tv_dialog_app_size);
        TextView description = (TextView) layout.findViewById(R.id.tv_dialog_app_text);

        List<ImageView> listStars = new ArrayList<ImageView>();
        listStars.add((ImageView) layout.findViewById(R.id.tv_dialog_star1));
        listStars.add((ImageView) layout.findViewById(R.id.tv_dialog_star2));
        listStars.add((ImageView) layout.findViewById(R.id.tv_dialog_star3));
        listStars.add((ImageView) layout.findViewById(R.id.tv_dialog_star4));
        listStars.add((ImageView) layout.findViewById(R.id.tv_dialog_star5));

        // dialog icon
        if (!TextUtils.isEmpty(adInfo.getPicUrl())) {
            icon.setImageUrl(adInfo.getPicUrl(), ImageLoaderManager.getInstance().getImageLoader());
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            icon.setImageDrawable(con.getResources().getDrawable(R.drawable.anum_default_avatar));
        }

        // description text
        String desc = adInfo.getDescription();
        // Example: a 30-char description becomes its first 21 chars plus "...", 24 chars in all;
        // one of exactly 21 chars is kept whole.
        if (desc.length() > MAX_DESCRIPTION_LENGTH) {
            desc = desc.substring(0, MAX_DESCRIPTION_LENGTH) + "...";
        }
        title.setText(adInfo.getAdTitle());
        if (!TextUtils.isEmpty(adInfo.getSize())) {
            size.setText(adInfo.getSize());
        } else {
            size.setVisibility(View.GONE);
        }

        description.setText(desc);
        // The running value starts at 4 and drops by 1 per star, giving 4, 3, 2, 1, 0. Stars one
        // to four are full and star five is empty, so every ad shows four of five stars. The
        // half-star branch needs exactly 0.5, which these steps never reach.
        double thresholdHalfInit = 4;
        for (int i = 0; i < listStars.size(); i++) {
            if (thresholdHalfInit >= FULL_STAR_THRESHOLD) {
                listStars.get(i).setImageDrawable(con.getResources().getDrawable(R.drawable.app_star));
            }
            if (thresholdHalfInit == HALF_STAR_VALUE) {
                listStars.get(i).setImageDrawable(con.getResources().getDrawable(R.drawable.app_star_half));
            }
            if (thresholdHalfInit <= EMPTY_STAR_THRESHOLD) {
                listStars.get(i).setImageDrawable(con.getResources().getDrawable(R.drawable.app_star_empty));
            }
            thresholdHalfInit = thresholdHalfInit - 1;
        }
    }

    /**
     * Tip dialog whose OK passes the given progress to startApkDownload. The null check is on the
     * context argument, which only builds the dialog; inflation and strings come from the context
     * field. On MIUI the message becomes the MIUI tip string.
     */
    public void showConfirmDialog(Context context, final DownloadProgress progress, final String extra, final String posId, final String source, final String downloadFrom) {
        if (context == null)
            return;
        View dialogTip = LayoutInflater.from(this.context).inflate(R.layout.market_cn_download_tip, null);
        if (AppUtils.isMiui(this.context)) {
            TextView message = (TextView) dialogTip.findViewById(R.id.download_tip_message);
            message.setText(R.string.downlaod_dialog_tip_xiaomi);
        }
        DownloadDialog.Builder builder = new DownloadDialog.Builder(context)
                .setTitle(R.string.delete_dlg_notice_tip)
                .setView(dialogTip);

        builder.setPositiveButton(this.context.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The field posId goes second and the posId argument fourth; both trailing flags
                // are true for this dialog.
                AdDownloadHelper.getInstance().startApkDownload(progress, DownloadDialogManager.this.posId, extra, posId, source, downloadFrom, "", true, true);

                if (listener != null) {
                    listener.onButtonClick(DialogButtonListener.ACTION_CONFIRM);
                }
            }
        });

        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onButtonClick(DialogButtonListener.ACTION_CANCEL);
                }
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onButtonClick(DialogButtonListener.ACTION_DISMISS);
                }
            }

        });
        DownloadDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        DialogStyler.applyDefaultButtonColors(DownloadDialogManager.this.context, dialog);
    }

    /**
     * 広告ダウンロード確認ダイアログ表示
     */
    public void showDownloadInfoDialog(final String posId, final NativeAd nativeAd, final String source, final boolean useSdkDialog, int screentype) {
        // Same tip dialog for a NativeAd, calling startDownload with the ad's download info on OK.
        // On MIUI the MIUI tip string is shown; elsewhere a special posId clears the message, and
        // other ids keep the layout's text. The dialog is not stored in the dialog field.
        if (context == null)
            return;

        View dialogTip = LayoutInflater.from(this.context).inflate(R.layout.market_cn_download_tip, null);
        if (AppUtils.isMiui(this.context)) {
            TextView message = (TextView) dialogTip.findViewById(R.id.download_tip_message);
            message.setText(R.string.downlaod_dialog_tip_xiaomi);
        } else {
            if (isSpecialPosId(posId)) {
                TextView message = (TextView) dialogTip.findViewById(R.id.download_tip_message);
                message.setText("");
            }
        }
        DownloadDialog.Builder builder = new DownloadDialog.Builder(context)
                .setTitle(R.string.delete_dlg_notice_tip)
                .setView(dialogTip)
                .setPositiveButton(context.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AdDownloadHelper.getInstance().startDownload(nativeAd.getDownloadInfo(), posId, nativeAd, source, useSdkDialog, false);
                        if (listener != null) {
                            listener.onButtonClick(DialogButtonListener.ACTION_CONFIRM);
                        }
                    }
                });

        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onButtonClick(DialogButtonListener.ACTION_CANCEL);
                }
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onButtonClick(DialogButtonListener.ACTION_DISMISS);
                }
            }

        });
        final DownloadDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        DialogStyler.applyDefaultButtonColors(DownloadDialogManager.this.context, dialog);
    }

    public void showDownloadTipDialog(Context context, final String posId, final String extra, final String downloadFrom,
                                      final String downloadFromShow, final String downloadFromRealShow, String xiaomiTip, String defaultTip,
                                      boolean cancelable, final DownloadListener downloadListener) {

        // On MIUI the message is xiaomiTip, or the MIUI tip string when that is empty; elsewhere
        // it is defaultTip, or the layout's text when that is empty. cancelable controls only
        // outside-touch cancel. The guard and all building use the context field, not the context
        // argument.
        if (this.context == null) {
            return;
        }
        View dialogTip = LayoutInflater.from(this.context).inflate(R.layout.market_cn_download_tip, null);
        TextView message = (TextView) dialogTip.findViewById(R.id.download_tip_message);

        if (AppUtils.isMiui(this.context)) {
            if (!TextUtils.isEmpty(xiaomiTip)) {
                message.setText(xiaomiTip);
            } else {
                message.setText(R.string.downlaod_dialog_tip_xiaomi);
            }
        } else {
            if (!TextUtils.isEmpty(defaultTip)) {
                message.setText(defaultTip);
            }
        }
        DownloadDialog.Builder builder = new DownloadDialog.Builder(this.context)
                .setTitle(R.string.delete_dlg_notice_tip)
                .setView(dialogTip)
                .setPositiveButton(this.context.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes null for the progress and false for the first flag, whereas
                        // showConfirmDialog passes its progress and true.
                        AdDownloadHelper.getInstance().startApkDownload(null, downloadFromRealShow, posId, downloadFromShow, "", downloadFrom, "", false, true);
                        if (listener != null) {
                            listener.onButtonClick(DialogButtonListener.ACTION_CONFIRM);
                        }
                    }
                });

        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onButtonClick(DialogButtonListener.ACTION_CANCEL);
                }
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onButtonClick(DialogButtonListener.ACTION_DISMISS);
                }
            }

        });
        DownloadDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        // This fires on every dismissal, including after OK or cancel, so the listener can get
        // onButtonClick followed by onDismiss.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });

        dialog.show();
        // Stored so getDialog returns this dialog; a later showAppDownloadDialog or
        // showDownloadTipDialog call replaces it.
        this.dialog = dialog;

        DialogStyler.applyDefaultButtonColors(DownloadDialogManager.this.context, dialog);
    }

    /**
     * Called only from the two-argument constructor; a later setOnDialogButtonClickListener call
     * replaces this listener.
     */
    private void initDefaultListener() {
        listener = new DialogButtonListener() {
            @Override
            public void onButtonClick(int action) {
                switch (action) {
                    case ACTION_CONFIRM:
                        break;

                    case ACTION_CANCEL:
                        break;

                    default:
                        break;
                }
                if (!TextUtils.isEmpty(posId) && TextUtils.isEmpty(source)) {
                }

            }

            @Override
            public void onDismiss() {
            }
        };
    }

    /**
     * True only for the three listed ids; null or empty ids return false.
     */
    private boolean isSpecialPosId(String posId) {
        if (TextUtils.isEmpty(posId)) {
            return false;
        }
        if (POS_ID_108243.equals(posId) || ("108134").equals(posId) || ("108169").equals(posId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 确认后以URI更新下载状态
     */
    public void showUriDialog(Context con, final String pkgName, final Uri uri, final String extra, String filePath, final DownloadProgress downloadProgress) {
        if (con == null)
            return;
        View dialogTip = LayoutInflater.from(this.context).inflate(R.layout.market_cn_download_tip, null);
        if (AppUtils.isMiui(this.context)) {
            TextView message = (TextView) dialogTip.findViewById(R.id.download_tip_message);
            message.setText(R.string.downlaod_dialog_tip_xiaomi);
        }
        DownloadDialog.Builder builder = new DownloadDialog.Builder(con)
                .setTitle(R.string.delete_dlg_notice_tip)
                .setView(dialogTip);

        builder.setPositiveButton(context.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (DownloadDialogManager.this.listener != null) {
                    DownloadDialogManager.this.listener.onButtonClick(DialogButtonListener.ACTION_CONFIRM);
                }

                AdDownloadHelper.getInstance().setDownloadFlags(pkgName, false, true);

                if (downloadProgress != null) {
                    DownloadState oldDownloadState = downloadProgress.getDownloadState();
                    DownloadState newDownloadState = new DownloadState(1);
                    // The new state keeps the old loaded and total sizes alongside the new uri,
                    // e.g. loaded 300 and total 1000 stay 300 and 1000. getDownloadState must not
                    // return null here, or getLoaded throws.
                    newDownloadState.setUriAndSizes(uri, oldDownloadState.getLoaded(), oldDownloadState.getTotal());
                    downloadProgress.setDownloadState(newDownloadState);
                }
            }
        });

        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (DownloadDialogManager.this.listener != null) {
                    DownloadDialogManager.this.listener.onButtonClick(DialogButtonListener.ACTION_CANCEL);
                }
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onButtonClick(DialogButtonListener.ACTION_DISMISS);
                }
            }

        });
        DownloadDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        DialogStyler.applyDefaultButtonColors(DownloadDialogManager.this.context, dialog);
    }

    /**
     * Null until showAppDownloadDialog or showDownloadTipDialog has run.
     */
    public DownloadDialog getDialog() {
        return dialog;
    }

    /**
     * Read at event time, so replacing the listener redirects events from dialogs already shown.
     */
    public void setOnDialogButtonClickListener(DialogButtonListener listener) {
        this.listener = listener;
    }
}
