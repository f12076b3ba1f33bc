/*
 * Builds and shows a two-button ad prompt as a Dialog. On Wi-Fi with an ad, create inflates the
 * app-recommendation layout and fills it through bindAdView. Otherwise it inflates the plain
 * prompt and sets the given title and message. Either button dismisses the dialog and reports a
 * choice to the listener, 1 for OK and 2 for cancel. For a context that is not an Activity, the
 * window type is changed before showing, and any failure while showing is swallowed.
 */
package com.cmcm.ad.adhandlelogic.impls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.ad.R;
import com.cmcm.ad.common.util.MiuiPermissionUtils;
import com.cmcm.ad.data.dataProvider.adlogic.util.NetworkUtils;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.ui.bitmapcache.AsyncImageView;
import com.cmcm.ad.ui.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * dialog样式对话框
 */
public class AdDialog extends Dialog {
    protected static final String TAG = "AdDialog";
    private Context context;

    /**
     * Star thresholds used by bindAdView: a star is full while the remaining score is at least 1,
     * half at exactly 0.5, and empty at 0 or below.
     */
    private static float minStarScore = 1;
    private static double halfStarScore = 0.5;
    private static float emptyStarScore = 0;
    /**
     * Descriptions longer than this many characters are cut and end with an ellipsis.
     */
    private static int maxDescLength = 21;
    /**
     * Static, so each construction overwrites it with the resources of the latest context.
     */
    private static Resources resources;
    private View contentView = null;

    public AdDialog(Context context) {
        super(context, R.style.AdDialog);
        this.context = context;
        resources = context.getResources();
    }

    /**
     * Inflates the layout right away, so getContentView returns it even before the dialog is
     * shown; it is attached only in onCreate.
     */
    public AdDialog(Context context, int layoutId) {
        super(context, R.style.AdDialog);
        resources = context.getResources();
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //锁屏时也显示当前窗口
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // The single-argument constructor leaves contentView null, and create then sets the
        // content itself.
        if (contentView != null) {
            setContentView(contentView);
        }
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * 推荐app样式，直接通过代码为布局赋值
     */
    public static void bindAdView(Context context,NativeAd ad,View adContentView){
        // Returns without binding for a null context or ad. The view must contain the icon, title,
        // size, text and five star ids, because the lookups are used without null checks.
        if (context == null || ad == null){
            return;
        }
        AsyncImageView appImage = (AsyncImageView) adContentView.findViewById(R.id.tv_dialog_app_image);
        TextView appTitle = (TextView) adContentView.findViewById(R.id.tv_dialog_app_title);
        TextView appSize = (TextView) adContentView.findViewById(R.id.tv_dialog_app_size);
        TextView appText = (TextView) adContentView.findViewById(R.id.tv_dialog_app_text);
        List<ImageView> appStarList = new ArrayList<ImageView>();
        ImageView appStar1 = (ImageView) adContentView.findViewById(R.id.tv_dialog_star1);
        ImageView appStar2 = (ImageView) adContentView.findViewById(R.id.tv_dialog_star2);
        ImageView appStar3 = (ImageView) adContentView.findViewById(R.id.tv_dialog_star3);
        ImageView appStar4 = (ImageView) adContentView.findViewById(R.id.tv_dialog_star4);
        ImageView appStar5 = (ImageView) adContentView.findViewById(R.id.tv_dialog_star5);


        appStarList.add(appStar1);
        appStarList.add(appStar2);
        appStarList.add(appStar3);
        appStarList.add(appStar4);
        appStarList.add(appStar5);

        // Falls back to the bundled default avatar when the ad has no icon URL.
        if (!TextUtils.isEmpty(ad.getAdIconUrl()))  {
            appImage.loadImage(ad.getAdIconUrl());
            appImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else{
            appImage.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.miui_dialog_default_avatar));
        }

        String desc = ad.getAdDesc();
        // Example: a 30-character description becomes its first 21 characters followed by "...".
        if (desc.length() > maxDescLength){
            desc = desc.substring(0,maxDescLength) + "...";
        }
        appTitle.setText(ad.getAdTitle());

        // The size label is hidden, not left blank, when the package size is empty.
        if (!TextUtils.isEmpty(ad.getPkgSize())) {
            appSize.setText(ad.getPkgSize());
        }else{
            appSize.setVisibility(View.GONE);
        }
        appText.setText(desc);
        // The score starts fixed at 4 and drops by one on each pass. Stars one to four see 4, 3, 2
        // and 1 and are shown full. Star five sees 0 and is shown empty.
        double adScore = 4;
        for(int i = 0 ; i < appStarList.size(); i++){
            if (adScore >= minStarScore){
                appStarList.get(i).setImageDrawable(context.getResources().getDrawable(
                                R.drawable.dialog_app_star));
            }

            if(adScore == halfStarScore){
                appStarList.get(i).setImageDrawable(context.getResources().getDrawable(
                                R.drawable.dialog_app_star_half));
            }

            if(adScore <= emptyStarScore){
                appStarList.get(i).setImageDrawable(context.getResources().getDrawable(
                                R.drawable.dialog_app_star_empty));
            }

            adScore-- ;
        }

    }

    /**
     * Returns null and shows nothing for a null context or listener. Otherwise it returns the
     * dialog, even if showing it threw.
     */
    public static AdDialog create( final Context context,NativeAd dialogAd,String msg,String title,final DialogChoiceListener passClickListener) {
        //参数校验
        if (context == null || passClickListener == null){
            return null;
        }

        final AdDialog dialog = new AdDialog(context);
        final View view;
        // The rich layout needs both Wi-Fi and an ad. In the plain layout, the title and the
        // message are each applied only when non-empty and the view exists.
        if (NetworkUtils.isWifiConnected(context) && dialogAd != null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_new_xiaomi_ad_dialog, null);
            bindAdView(context,dialogAd,view);
        } else {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.activity_adsdk_ad_dialog, null);
            final TextView titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
            if (!TextUtils.isEmpty(title) && titleView != null){
                titleView.setText(title);
            }

            final TextView messageView = (TextView) view.findViewById(R.id.tv_dialog_msg);
            if (!TextUtils.isEmpty(msg) && messageView != null){
                messageView.setText(msg);
            }
        }

        dialog.setContentView(view);
        final Button btnOK = (Button) view.findViewById(R.id.btn_dialog_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal happens before the callback, so the listener runs after the dialog is
                // closed.
                dialog.dismiss();
                if (passClickListener != null) {
                    passClickListener.onChoice(1);
                }

            }
        });
        final Button btnCancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
        btnCancel.setTextColor(context.getResources().getColor(R.color.black));
        btnCancel.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (passClickListener != null) {
                    passClickListener.onChoice(2);
                }
            }
        });
        try {

            // Activity contexts keep the default window type. Otherwise the type starts as system
            // alert. On Marshmallow or later it becomes toast, unless the device is Xiaomi and
            // DeviceUtils reports Nougat. A non-standard MIUI build forces toast in any case.
            // Example: a Marshmallow phone that is not Xiaomi ends with toast.
            if (!(context instanceof Activity)) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                if (DeviceUtils.isMarshmallowOrLater()) {
                    if (DeviceUtils.isNougat() && MiuiPermissionUtils.isXiaomiDevice()) {
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    } else {
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                    }
                }

                if (MiuiPermissionUtils.isMiuiDevice() && MiuiPermissionUtils.isNonStandardBuild()) {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                }
            }
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
        }catch (Throwable t){
        }
        return dialog;
    }

}
