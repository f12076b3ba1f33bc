/*
 * Non-cancelable first-run dialog that works out which of storage, phone-state and location
 * permissions are missing. It also offers links to the terms and privacy pages and a confirm
 * button. needPermission is set in the constructor when any permission is missing. It chooses the
 * welcome text, the action byte sent by each link's FirstOpenReport, and whether dismiss()
 * broadcasts a task intent. Confirming calls the ConfirmCallback and then dismisses the dialog.
 */
package com.nornelia.stepformoney.permission;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.report.FirstOpenReport;

public class PrivacyReminderDialog extends Dialog implements View.OnClickListener {

    /**
     * Pages that the terms and privacy links open in the in-app web viewer.
     */
    private static final String RULE_URL = "https://api.walkapp.example/h5/walk/h5_public/rule.html";
    private static final String PRIVACY_URL = "https://api.walkapp.example/h5/walk/h5_public/privacy.html";
    /**
     * Phrases for the missing permissions, joined with '、' in storage, phone-state, location
     * order.
     */
    private String reminderMessage = "";
    /**
     * True when any of the three permission flags passed to the constructor is false.
     */
    private boolean needPermission = false;



    private TextView nextButton;
    private final TextView titleView;
    private TextView contentView;
    private TextView termsButton;
    private TextView privacyButton;

    private ConfirmCallback callback;

    public interface ConfirmCallback{
        void onConfirm();
    }

    public PrivacyReminderDialog(@NonNull Context context, ConfirmCallback callback, boolean hasPhoneStatePermission,
                                 boolean hasStoragePermission,boolean hasLocationPermission) {
        super(context, R.style.dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide_reminder_dialog);
        this.callback = callback;

        nextButton = (TextView) findViewById(R.id.guide_reminder_dialog_next_step);
        titleView = (TextView)findViewById(R.id.guide_reminder_dialog_title);
        contentView = (TextView)findViewById(R.id.guide_reminder_dialog_content);
        termsButton = (TextView)findViewById(R.id.tv_guiddialog_fwtk);
        privacyButton = (TextView)findViewById(R.id.tv_guiddialog_yszc);
        nextButton.setOnClickListener(this);


        // Storage is checked first and assigns rather than appends, so the later checks only need
        // to test for an empty message. Example: storage granted with phone state and location
        // missing gives two phrases joined by one '、'.
        if(!hasStoragePermission){
            reminderMessage = "内存读取权限";
            needPermission = true;
        }
        if(!hasPhoneStatePermission){
            reminderMessage += (TextUtils.isEmpty(reminderMessage) ? "读取手机状态权限" : "、读取手机状态权限");
            needPermission = true;
        }
        if(!hasLocationPermission){
            reminderMessage += (TextUtils.isEmpty(reminderMessage) ? "读取位置权限" : "、读取位置权限");
            needPermission = true;
        }

        // setFlags replaces every paint flag with the underline flag alone, which is why
        // anti-aliasing is switched back on right after.
        termsButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        termsButton.getPaint().setAntiAlias(true);//抗锯齿

        privacyButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        privacyButton.getPaint().setAntiAlias(true);//抗锯齿

        termsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Targets the in-app web viewer by a custom action limited to this app's package,
                // passing the page title and URL as extras. A failed launch is ignored, and the
                // report below is still sent.
                Intent intent = new Intent();
                intent.setPackage(getContext().getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Resources resources = getContext().getResources();
                String title = resources != null ? resources.getString(R.string.about_user_terms) : "";
                intent.setAction("cmcm.zouduoduo.webviewer");
                intent.putExtra("title", title);
                intent.putExtra("finance_navigate_url", RULE_URL);
                try {
                    getContext().startActivity(intent);
                } catch (Exception ignore) {
                }
                // Action 6 is reported when permissions were missing and 10 otherwise; the privacy
                // link uses 7 and 11.
                if (needPermission) {
                    new FirstOpenReport().setAction((byte) 6).reportInBackground();
                } else {
                    new FirstOpenReport().setAction((byte) 10).reportInBackground();
                }
            }
        });

        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setPackage(getContext().getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Resources resources = getContext().getResources();
                String title = resources != null ? resources.getString(R.string.about_user_terms_yszc) : "";
                intent.setAction("cmcm.zouduoduo.webviewer");
                intent.putExtra("title", title);
                intent.putExtra("finance_navigate_url", PRIVACY_URL);
                try {
                    getContext().startActivity(intent);
                } catch (Exception ignore) {
                }
                if (needPermission) {
                    new FirstOpenReport().setAction((byte) 7).reportInBackground();
                } else {
                    new FirstOpenReport().setAction((byte) 11).reportInBackground();
                }
            }
        });

        // Only the missing-permission case sets a title; otherwise the layout's own title stays.
        if(needPermission)
        {
            titleView.setText("欢迎使用走多多");
            contentView.setText("让你的每一步都能创造价值，收获健康的同时还能获取收益，还等什么？快走起来吧！");
        }
        else
        {
            contentView.setText("欢迎来到走多多，在这里你可以记录步数，获取健康资讯以及金币奖励");
        }
    }

    /**
     * Every dismissal, including the one after confirm, broadcasts the task action when no
     * permission was missing; with permissions missing it only closes the dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (!needPermission) {
            Intent intent = new Intent();
            intent.setAction("com.nornelia.stepformoney.task");
            intent.putExtra("from","checkSaveMoneyDialog");
            getContext().sendBroadcast(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The callback runs before dismiss(), so it sees the dialog still showing and runs before any
     * broadcast that dismiss() sends.
     */
    @Override
    public void onClick(View view) {
        if(callback != null)
            callback.onConfirm();
        dismiss();
    }
}
