/*
 * Full-screen see-through activity that shows the same ad prompt as AdDialog, for callers that
 * start it by Intent from UI or service code. The ad and the choice listener travel through static
 * fields, which showFromUi or showFromService set before launching a subclass. The title and
 * message travel as Intent extras. onCreate picks the rich or plain layout, then binds the
 * buttons, sizes the box and fills the text, in that order. The listener hears 1 for OK, 2 for
 * cancel and 3 for back, and both statics are cleared in onDestroy.
 */
package com.cmcm.ad.adhandlelogic.impls;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.R;
import com.cmcm.ad.data.dataProvider.adlogic.util.NetworkUtils;
import com.cmcm.ad.model.NativeAd;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AdDialogActivity extends Activity {

    /**
     * Static, so one ad and one listener are shared by every instance of this class and both
     * subclasses.
     */
    protected static NativeAd dialogAd;
    private TextView messageView,titleView;
    private RelativeLayout dialogLayout;
    public static final String KEY_MSG = "key_msg";
    public static final String KEY_TITLE = "key_title";
    protected static DialogChoiceListener dialogCallback;

    public static void setDialogCallback(DialogChoiceListener dialogCallback) {
        AdDialogActivity.dialogCallback  =   dialogCallback;
    }

    public static void setDialogAd(NativeAd dialogAd) {
        AdDialogActivity.dialogAd = dialogAd;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, because on Android 8.0 the platform rejects a fixed
        // orientation for a translucent or floating activity during that call.
        fixOrientation();
        super.onCreate(savedInstanceState);
        // 设置这个activity的属性，用于悬浮在keyguard上
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Translucent status and navigation bars need KitKat or later, so older versions skip
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams window = getWindow()
                    .getAttributes();
            window.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            getWindow().setAttributes(window);
        }
        // These flags let the prompt appear above the lock screen and dismiss it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().setBackgroundDrawableResource(
                R.color.transparent);
        final View view;
        // Same choice as AdDialog.create: the rich layout needs both an ad and Wi-Fi. The plain
        // layout also gets its background color set here.
        if (dialogAd != null &&  NetworkUtils.isWifiConnected(AdDialogActivity.this)) {
            view = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.layout_new_xiaomi_ad_dialog, null);
            AdDialog.bindAdView(getApplicationContext(), dialogAd, view);
        } else {
            view = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.activity_adsdk_ad_dialog, null);
            view.findViewById(R.id.adsdk_ad_dialog_background).setBackgroundColor(getResources().getColor(R.color.adsdk_dialog_background));
        }
        setContentView(view);
        // Views are looked up after setContentView, since findViewById only sees attached content.
        bindViews();
        adjustWidth();
        fillText();
    }






    /**
     * 适配宽度
     */
    private void adjustWidth() {
        // Example: on a 1080 by 1920 screen with density 3, the box becomes 315 × 3 = 945 pixels
        // wide. Screens at or below 240 by 320 use the full width. Sizing is skipped when the
        // layout has no rl_dialog view.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if (dialogLayout != null) {
            ViewGroup.LayoutParams layoutParams = dialogLayout.getLayoutParams();
            if (width > 240 && height > 320) {
                layoutParams.width = (int) (315.0F * density);
            } else {
                layoutParams.width = width;
            }
            dialogLayout.setLayoutParams(layoutParams);
        }
    }

    private void bindViews() {
        dialogLayout = (RelativeLayout) findViewById(R.id.rl_dialog);
        messageView = (TextView) findViewById(R.id.tv_dialog_msg);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);

        findViewById(R.id.btn_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button reports its choice when a listener is set, then finishes the
                // activity.
                if (dialogCallback != null){
                    dialogCallback.onChoice(1);
                }

                finish();
            }
        });
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogCallback != null){
                    dialogCallback.onChoice(2);
                }
                finish();
            }
        });
    }

    private void fillText() {
        if (getIntent() != null){
            String msg = getIntent().getStringExtra(KEY_MSG);
            String title = getIntent().getStringExtra(KEY_TITLE);
            // The rich layout may lack these text views, so each one is filled only when it is
            // found and its extra is non-empty.
            if (!TextUtils.isEmpty(msg) && messageView != null){
                messageView.setText(msg);
            }

            if (!TextUtils.isEmpty(title) && titleView != null){
                titleView.setText(title);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; the listener is then told 3.
        super.onBackPressed();
        if (dialogCallback != null){
            dialogCallback.onChoice(3);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops both shared references once this prompt is destroyed.
        dialogAd = null;
        dialogCallback = null;
    }

    /**
     * Returns without launching for a null context or listener. NEW_TASK lets a non-Activity
     * context start the activity. Synchronized keeps the two static assignments of one call
     * together.
     */
    public synchronized static void showFromUi(Context context,NativeAd dialogAd,String msg,String title,DialogChoiceListener callback){
        if(context == null || callback == null){
            return;
        }
        AdDialogActivity.setDialogAd(dialogAd);
        AdDialogActivity.setDialogCallback(callback);
        Intent intent = new Intent(context,AdDownloadTipActivityInUi.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_MSG,msg);
        intent.putExtra(KEY_TITLE,title);
        context.startActivity(intent);
    }

    /**
     * Same as showFromUi, except that it launches the service-facing subclass.
     */
    public synchronized static void showFromService(Context context,NativeAd dialogAd,String msg,String title,DialogChoiceListener callback){
        if(context == null || callback == null){
            return;
        }
        AdDialogActivity.setDialogCallback(callback);
        AdDialogActivity.setDialogAd(dialogAd);

        Intent intent = new Intent(context,AdDownloadTipActivityInService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_MSG,msg);
        intent.putExtra(KEY_TITLE,title);
        context.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.O)
    // Android O 下透明或浮动窗口的屏幕方向修正
    private void fixOrientation(){
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()){
            unlockOrientation();
        }
    }

    /**
     * Reads this theme's window attributes through the internal styleable array and the hidden
     * ActivityInfo check. Any exception is printed and yields false, which leaves the orientation
     * alone.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private boolean isTranslucentOrFloating(){
        boolean isTranslucentOrFloating = false;
        try {
            //获得了attrs.xml文件里的@[package]android:style/Theme值
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = this.obtainStyledAttributes(styleableRes);
            try {
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                m.setAccessible(true);
                //ta为属性合集，包含了所有的Window属性
                isTranslucentOrFloating = (boolean)m.invoke(null, ta);
                m.setAccessible(false);
            } finally {
                ta.recycle();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * Writes the private mActivityInfo field so the activity no longer requests a fixed
     * orientation. Failures are printed and ignored.
     */
    @TargetApi(Build.VERSION_CODES.O)
    // Set screen orientation to SCREEN_ORIENTATION_UNSPECIFIED.
    private void unlockOrientation(){
        try {
            Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            activityInfoField.setAccessible(true);
            ActivityInfo mActivityInfo = (ActivityInfo) activityInfoField.get(this);
            mActivityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfoField.setAccessible(false);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
