/*
 * Shows a screen where the user types an SMS code for the phone number passed in the launching
 * Intent, then submits it either for phone login or for binding that phone to a WeChat account.
 * onCreate reads the extras, builds the views and starts a 60-second resend countdown, which also
 * requests a code when no countdown is running. SDK results come back on LoginCallback objects
 * tagged with a request mode. Their UI work goes through the main-looper WeakHandler into
 * onMessage, or through runOnUiThread. A successful login caches and saves the user, sets
 * RESULT_LOGIN_SUCCESS and finishes; login and bind failures dismiss the progress dialog, show a
 * toast and log the user out.
 */
package com.cmcm.cn.loginsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import veltevia.cmflutterplugin.kinfoc.KInfocClient;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.login2.LoginUtils2;
import com.cmcm.cn.loginsdk.login2.UserLoginHelper;
import com.cmcm.cn.loginsdk.login2.WeakHandler;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.cn.loginsdk.view.DialogFactory2;
import com.cmcm.cn.loginsdk.view.VerificationCodeView;
import com.telbenex.keyboard.view.ToastUtils;

/**
 * The activity itself is the listener for dialog cancel, clicks, handler messages and code
 * completion, so all callbacks land on this one instance.
 */
public class VerificationCodeActivity extends Activity implements DialogInterface.OnCancelListener, View.OnClickListener, WeakHandler.MessageListener, VerificationCodeView.OnCodeFinishListener {
    private VerificationCodeView codeView;

    private View verifyAgainTip;
    private Button resendButton;
    private TextView countdownView;

    /**
     * Message codes handled in onMessage; the failure codes are sent from callback paths that may
     * not run on the main thread.
     */
    private static final int MSG_START_COUNTDOWN = 1;
    private static final int MSG_SHOW_ERROR = 2;
    private static final int MSG_LOGIN_FAILED = 3;
    private static final int MSG_SHOW_KEYBOARD = 4;
    private static final int MSG_VERIFY_ERROR = 5;

    /**
     * Milliseconds between initViews and delivery of MSG_SHOW_KEYBOARD.
     */
    private static final long INIT_DELAY_MS = 100;

    /**
     * Read from the "WeChatSid" extra and passed to bindMultiple in the WeChat bind flow.
     */
    private String wechatSid;

    private Context appContext;
    public static final int RESULT_LOGIN_SUCCESS = 10001;

    public static final int FROM_LOGIN = 1;
    public static final int FROM_WECHAT_BIND = 4;
    public static final int RESULT_CANCELLED = 1;

    private int loginFrom;

    private String phone;
    /**
     * Wall-clock time in ms when the resend countdown ends. Zero or a past time means no countdown
     * is running, so the next startCountdown requests a new code.
     */
    private long deadline = 0;

    public static final int REQUEST_CODE_VERIFY = 1000;

    /**
     * Analytics source used when loginFrom is FROM_WECHAT_BIND; every other flow reports source 1.
     */
    public static final int SOURCE_PHONE = 2;

    private static final int ACTION_ENTER = 1;
    private static final int ACTION_BACK = 2;
    private static final int ACTION_RESEND = 3;

    private ProgressDialog progressDialog;
    /**
     * Bound to the main looper with this activity as its MessageListener, so onMessage runs on the
     * UI thread.
     */
    private WeakHandler<VerificationCodeActivity> handler = new WeakHandler<VerificationCodeActivity>(Looper.getMainLooper(), this, this);

    /**
     * Created lazily by startCountdown; the same instance reposts itself once a second.
     */
    private CountdownTask countdownTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = getApplicationContext();

        setContentView(R.layout.activity_login_verification_code);

        // Finishes the activity when no phone number was passed; the check below then skips view
        // setup.
        readIntentExtras();
        if (isFinishing()) {
            return;
        }
        initViews();

        // Needs countdownView, so it must run after initViews.
        startCountdown();

        reportLoginCodeEvent(ACTION_ENTER);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissed here so the dialog window does not outlive the activity.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Runs only in the WeChat bind flow, after the phone login has succeeded and the phone is not
     * yet bound. The result arrives in MODE_WECHAT_BIND, which completes the login.
     */
    private void bindPhoneWithSid(String headSid) {
        if (!LoginUtils2.isNetworkConnected(this)) {
            Toast.makeText(getApplicationContext(), getString(R.string.login_error_invalid_network_tip), Toast.LENGTH_SHORT).show();
            reportLoginStatus(2);
        } else {
            // isDestroyed exists only from API 17, so older devices check isFinishing alone;
            // showing a dialog on a dead activity fails.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if(progressDialog != null && !progressDialog.isShowing() && !this.isFinishing() && !this.isDestroyed()) {
                    progressDialog.show();
                }
            } else {
                if(progressDialog != null && !progressDialog.isShowing() && !this.isFinishing()) {
                    progressDialog.show();
                }
            }

            LoginSDK.getInstance().bindMultiple(headSid, wechatSid, "-1", new LoginCallback(LoginCallback.MODE_WECHAT_BIND));
        }
    }

    /**
     * Called by onCodeComplete once the code view is full.
     */
    private void submitVerifyCode(String code) {
        if (!LoginUtils2.isNetworkConnected(this)) {
            Toast.makeText(getApplicationContext(), getString(R.string.login_error_invalid_network_tip), Toast.LENGTH_SHORT).show();
            reportLoginStatus(2);
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if(progressDialog != null && !progressDialog.isShowing() && !this.isFinishing() && !this.isDestroyed()) {
                    progressDialog.show();
                }
            } else {
                if(progressDialog != null && !progressDialog.isShowing() && !this.isFinishing()) {
                    progressDialog.show();
                }
            }

            // Strips spaces from the stored number, e.g. "86 123 4567" becomes "861234567"; the
            // cleaned value is kept for later requests.
            if(!TextUtils.isEmpty(phone)) {
                phone = phone.replace(" ", "");
            }

            // Both branches report to MODE_PHONE_LOGIN, where onSuccess again checks loginFrom to
            // decide between binding and finishing the login.
            if(loginFrom == FROM_WECHAT_BIND) {
                LoginSDK.getInstance().bindPhonePhoneLogin(this, phone, code, "-1", new LoginCallback(LoginCallback.MODE_PHONE_LOGIN));
            } else {
                LoginSDK.getInstance().doPhoneLogin(this, phone, code, "-1", new LoginCallback(LoginCallback.MODE_PHONE_LOGIN));
            }
        }
    }

    @Override
    public void onMessage(Message message) {
        switch (message.what) {
            // Sent by completeLogin when the server login fails with any errno other than 0 or
            // -17, or errors outright.
            case MSG_LOGIN_FAILED:
                reportLoginStatus(2);

                if(progressDialog != null) {
                    progressDialog.dismiss();
                }

                UserLoginHelper.logout(getApplicationContext());

                Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_error_tip), Toast.LENGTH_LONG).show();
                break;
            // obj carries the text to show; this path reports failure and logs out, like the other
            // failure cases.
            case MSG_SHOW_ERROR: {
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }

                reportLoginStatus(2);

                String error = (String)message.obj;
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();

                UserLoginHelper.logout(getApplicationContext());
                break;
            }
            // Shows the keyboard for the code view's EditText; both null checks are needed because
            // either the service or the field may be absent.
            case MSG_SHOW_KEYBOARD: {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                EditText entryView = codeView.getEditText();
                if (imm != null && entryView != null) {
                    imm.showSoftInput(entryView, 0);
                }

                break;
            }
            // Sent for errno -17 from UserLoginHelper.login, with the server's message as obj.
            case MSG_VERIFY_ERROR: {
                reportLoginStatus(2);
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }

                UserLoginHelper.logout(getApplicationContext());

                String errorMsg = (String)message.obj;
                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();

                break;
            }
            // Despite the name, this ends the countdown. Setting deadline to now makes the
            // immediately posted task find 0 seconds and show the resend button, and a network
            // toast follows.
            case MSG_START_COUNTDOWN: {
                deadline = System.currentTimeMillis();
                countdownView.postDelayed(countdownTask, 0);

                Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_error_invalid_network_tip), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Tapping the title and tapping the back button both count as going back.
        if (view.getId() == R.id.action_bar_title || view.getId() == R.id.action_bar_back_btn) {
            reportLoginCodeEvent(ACTION_BACK);

            finish();
        } else if (view.getId() == R.id.code_again_btn) {
            if(codeView != null) {
                codeView.clearCode();
            }

            reportLoginCodeEvent(ACTION_RESEND);

            startCountdown();
        }
    }

    @Override
    public void onCodeComplete(String code) {
        submitVerifyCode(code);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if(progressDialog != null) {
            progressDialog.dismiss();;
        }
    }

    /**
     * A missing "from" extra gives 0, which is handled like a normal login rather than a bind.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        loginFrom = intent.getIntExtra("from", 0);

        wechatSid = intent.getStringExtra("WeChatSid");

        String phoneNumber = intent.getStringExtra("phone");

        if(!TextUtils.isEmpty(phoneNumber)) {
            // On first creation phone is null, so any non-empty number is taken. A changed number
            // also clears deadline so that a code is sent for it.
            if(!phoneNumber.equals(phone)) {
                phone = phoneNumber;

                deadline = 0;
            }

            // Adds the "86" prefix only when it is missing, e.g. "1234" becomes "861234".
            if(!phone.startsWith("86")) {
                phone = "86" + phone;
            }
        } else {
            // With no number, a prompt is shown and the activity finishes; onCreate checks
            // isFinishing right after.
            ToastUtils.showToastText("请输入正确的手机号", Toast.LENGTH_SHORT);
            finish();
        }
    }

    /**
     * Remaining seconds are computed with integer division, so 999 ms left counts as 0. With
     * deadline 0 the result is negative: a new 60 s deadline is set and sendVerifyCode is called.
     * With, say, 30 s left, only the display is restarted and no code is sent.
     */
    private void startCountdown() {
        if(countdownTask == null) {
            countdownTask = new CountdownTask();
        }

        showCountdownHint();

        if ((deadline - System.currentTimeMillis()) / 1000 <= 0) {
            deadline = System.currentTimeMillis() + 60 * 1000;
            countdownView.postDelayed(countdownTask, 0);

            LoginSDK.getInstance().sendVerifyCode(phone, "-1", new LoginCallback(LoginCallback.MODE_SEND_CODE));
        } else {
            countdownView.postDelayed(countdownTask, 0);
        }
    }

    private void initViews() {
        TextView textView_title = (TextView) findViewById(R.id.action_bar_title);
        ImageButton imageButton_back = (ImageButton) findViewById(R.id.action_bar_back_btn);

        TextView textView_number = (TextView) findViewById(R.id.inputverify_phone);
        countdownView = (TextView)findViewById(R.id.inputverify_time);
        verifyAgainTip = findViewById(R.id.verify_again_tip);

        resendButton = (Button) findViewById(R.id.code_again_btn);
        codeView = (VerificationCodeView) findViewById(R.id.verify_code_edit);

        imageButton_back.setVisibility(View.VISIBLE);
        textView_title.setText(R.string.pre);
        textView_number.setText(phone);

        textView_title.setOnClickListener(this);
        imageButton_back.setOnClickListener(this);

        resendButton.setOnClickListener(this);
        codeView.setOnCodeFinishListener(this);

        // The titled progress dialog uses this activity as its cancel listener, so onCancel
        // dismisses it.
        progressDialog = DialogFactory2.createTitledProgressDialog(this, "登录中", "", this);

        // Posted with a delay instead of showing the keyboard at once.
        handler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD, INIT_DELAY_MS);
    }

    /**
     * Clearing deadline here is what lets the next startCountdown request a new code.
     */
    private void showResendButton() {
        deadline = 0;

        verifyAgainTip.setVisibility(View.GONE);
        resendButton.setVisibility(View.VISIBLE);
    }

    private void showCountdownHint() {
        verifyAgainTip.setVisibility(View.VISIBLE);
        resendButton.setVisibility(View.GONE);
    }

    /**
     * Each run recomputes the seconds from deadline. For example, 45.5 s left shows "45s" and
     * reposts after 1 s; at 0 or less it shows the resend button and stops reposting.
     */
    private class CountdownTask implements Runnable {
        @Override
        public void run() {
            long seconds = (deadline - System.currentTimeMillis()) / 1000;

            if(seconds <= 0) {
                showResendButton();
            } else {
                countdownView.setText(String.valueOf(seconds + "s"));

                countdownView.postDelayed(this, 1000);
            }
        }
    }

    private void sendLoginFailedMessage() {
        handler.sendEmptyMessage(MSG_LOGIN_FAILED);
    }

    /**
     * Caches the user first, then logs in through UserLoginHelper. errno 0 reports success, saves
     * the user, sets RESULT_LOGIN_SUCCESS and finishes. -17 forwards the server message as
     * MSG_VERIFY_ERROR, and any other result or error sends MSG_LOGIN_FAILED.
     */
    private void completeLogin(final UserInfoBean userInfo, int mode) {
        UserLoginHelper.cacheUserInfo(appContext, userInfo);

        UserLoginHelper.login(appContext, userInfo, new UserLoginHelper.LoginCallback() {
            @Override
            public void onLoginResponse(int errno, String message) {
                if (errno == 0) {
                    reportLoginStatus(1);

                    UserInfoStore.getInstance(VerificationCodeActivity.this).saveUserInfo(userInfo);

                    setResult(RESULT_LOGIN_SUCCESS);
                    finish();
                } else {
                    if(errno == -17) {
                        Message msg = Message.obtain();
                        msg.what = MSG_VERIFY_ERROR;
                        msg.obj = message;
                        handler.sendMessage(msg);
                    } else {
                        sendLoginFailedMessage();
                    }
                }
            }

            @Override
            public void onLoginError() {
                sendLoginFailedMessage();
            }
        });
    }

    /**
     * The mode chosen at construction decides how results are handled; onSuccess does nothing for
     * MODE_SEND_CODE.
     */
    private class LoginCallback implements LoginStateCallback {
        static final int MODE_PHONE_LOGIN = 1;
        static final int MODE_SEND_CODE = 2;
        static final int MODE_WECHAT_BIND = 3;

        private int mode;

        LoginCallback(int mode) {
            this.mode = mode;
        }

        @Override
        public void onSuccess(UserInfoBean userInfo) {
            switch (mode) {
                case MODE_PHONE_LOGIN:
                    if(loginFrom == FROM_WECHAT_BIND) {
                        // A value of 1 means the phone is already tied to another WeChat account,
                        // so the bind stops with an error message instead of calling bindMultiple.
                        if(userInfo.isBindWechat() == 1) {
                            Message message = Message.obtain();
                            message.what = MSG_SHOW_ERROR;
                            message.obj = "该手机号已和其他微信号绑定，请更换手机号重试";
                            handler.sendMessage(message);
                        } else {
                            bindPhoneWithSid(userInfo.getHeadSid());
                        }
                    } else {
                        completeLogin(userInfo, MODE_PHONE_LOGIN);
                    }

                    break;
                case MODE_WECHAT_BIND:
                    completeLogin(userInfo, MODE_WECHAT_BIND);
                    break;
            }
        }

        @Override
        public void onError(int errno, String msg) {
            switch (mode) {
                case MODE_SEND_CODE:
                    // The network error shows the network tip; any other send failure shows the
                    // server message. Both end the countdown so the resend button appears.
                    if(errno == -100) {
                        // -100指网络异常
                        handler.sendEmptyMessage(MSG_START_COUNTDOWN);
                    } else {
                        // Falls back to the generic error text when the server message is empty.
                        // The work runs on the UI thread because it posts to a view and shows a
                        // toast.
                        final String sendError = TextUtils.isEmpty(msg) ? getResources().getString(R.string.login_error_tip) : msg;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                deadline = System.currentTimeMillis();
                                countdownView.postDelayed(countdownTask, 0);
                                Toast.makeText(getApplicationContext(), sendError, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    break;
                case MODE_PHONE_LOGIN:
                case MODE_WECHAT_BIND:
                    // The dismissal is run on the UI thread, while the error text is picked here
                    // and handled in MSG_SHOW_ERROR. -100 maps to the network tip, 10000 to
                    // warn_ver_error and everything else to the generic login error.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    });

                    String errorMsg = null;

                    if(errno == -100) {
                        errorMsg = getResources().getString(R.string.login_error_invalid_network_tip);
                    } else if(errno == 10000) {
                        errorMsg = getResources().getString(R.string.warn_ver_error);
                    } else {
                        errorMsg = getResources().getString(R.string.login_error_tip);
                    }

                    Message message = Message.obtain();
                    message.what = MSG_SHOW_ERROR;
                    message.obj = errorMsg;

                    handler.sendMessage(message);
                    break;
            }
        }
    }

    /**
     * Builds a query-style payload, e.g. a resend during normal login gives "source=1&action=3",
     * and sends it to "quzouzou_login_code".
     */
    private void reportLoginCodeEvent(int action) {
        int loginSource = loginFrom == FROM_WECHAT_BIND ? SOURCE_PHONE : 1;

        StringBuilder builder = new StringBuilder();
        builder.append("source");
        builder.append("=");
        builder.append(loginSource);
        builder.append("&");
        builder.append("action");
        builder.append("=");
        builder.append(action);

        KInfocClient.getInstance().send("quzouzou_login_code", builder.toString(), true);
    }

    /**
     * Same payload format as reportLoginCodeEvent, but with the status in the action field:
     * callers pass 1 for success and 2 for failure.
     */
    private void reportLoginStatus(int status) {
        int loginSource = loginFrom == FROM_WECHAT_BIND ? SOURCE_PHONE : 1;

        StringBuilder builder = new StringBuilder();
        builder.append("source");
        builder.append("=");
        builder.append(loginSource);
        builder.append("&");
        builder.append("action");
        builder.append("=");
        builder.append(status);

        KInfocClient.getInstance().send("quzouzou_login_status", builder.toString(), true);
    }
}
