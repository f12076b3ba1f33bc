/*
 * Shows the phone-number login screen, with an optional WeChat login, and reports the outcome to
 * the caller through activity results and broadcasts. Callers enter through startLogin or
 * startLoginForResult, which pass a "from" source that onCreate reads before building the views.
 * That source decides which views are shown, which result codes are set and how the back key
 * behaves. Phone login hands the formatted number to VerificationCodeActivity and waits in
 * onActivityResult. WeChat login either finishes through handleLoginUser or, when the account has
 * no phone, switches the screen into bind-phone mode, flipping phoneLoginMode so that analytics go
 * to the other event; failed logins call UserLoginHelper.logout.
 */
package com.cmcm.cn.loginsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import veltevia.cmflutterplugin.kinfoc.KInfocClient;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.d.WeChatLoginManager;
import com.cmcm.cn.loginsdk.login2.UserLoginHelper;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.cn.loginsdk.view.DialogFactory2;
import com.telbenex.keyboard.oem.OemConfig;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>Description  : 登录页面</p>
 */
public class LoginActivity extends Activity implements DialogInterface.OnCancelListener, TextWatcher, View.OnClickListener {
    /**
     * Request code for VerificationCodeActivity; onKeyDown also passes it to setResult as a result
     * code when the double-back exit finishes the screen.
     */
    public static final int REQUEST_CODE_VERIFY = 1000;

    // 登录来源（"from" 参数）
    public static final String SOURCE_DEFAULT = "1";
    public static final String SOURCE_SECOND = "2";
    public static final String SOURCE_THIRD = "3";
    public static final String SOURCE_EXIT_BINDING = "4";
    public static final String SOURCE_FIVE = "5";
    public static final String SOURCE_SIX = "6";
    public static final String SOURCE_SEVEN = "7";
    // 重新登录
    public static final String SOURCE_EIGHT = "8";
    public static final String SOURCE_STEP_REWARD = "9";
    public static final String SOURCE_TENTH = "10";
    public static final String SOURCE_ELEVENTH = "11";
    public static final String SOURCE_TWELFTH = "12";
    public static final String SOURCE_THIRTEEN = "13";
    public static final String SOURCE_FOURTEEN = "14";
    public static final String SOURCE_FIFTEEN = "15";
    public static final String SOURCE_SIXTEEN = "16";
    public static final String SOURCE_NINETEEN = "19";
    public static final String SOURCE_TWENTY = "20";
    public static final String SOURCE_NEGATIVE_ONE = "-1";
    public static final String SOURCE_NINETY_EIGHT = "98";
    public static final String SOURCE_NINETY_FIVE = "95";
    public static final String SOURCE_NINETY_SIX = "96";
    public static final String SOURCE_EIGHTEEN = "18";
    /**
     * Action of the local broadcast sent from onDestroy when the source is SOURCE_EXIT_BINDING.
     */
    public static final String ACTION_CREDIT_STATUS = "com.zouduoduo.credit";
    // 操作类型
    public static final int ACTION_PAGE_SHOW = 1;
    /**
     * Numbers repeat across these constants (ACTION_AGREEMENT_OPEN and ACTION_EXIT_BIND are both
     * 5, ACTION_PROTOCOL_OPEN and ACTION_SKIP_PHONE both 3); only the number is sent, so the event
     * it goes to, not the constant name, tells reports apart.
     */
    public static final int ACTION_PHONE_BUTTON = 1;
    public static final int ACTION_WECHAT_LOGIN = 2;
    public static final int ACTION_SKIP_PHONE = 3;
    public static final int ACTION_BIND_EXIT = 4;
    public static final int ACTION_AGREEMENT_OPEN = 5;
    public static final int ACTION_EXIT_BIND = 5;
    public static final int ACTION_PHONE_SKIP = 6;
    public static final int ACTION_PRIVACY_AGREEMENT = 6;
    public static final int ACTION_PROTOCOL_OPEN = 3;

    private static final int ACTION_PHONE_FOCUS = 1;
    public static final int ACTION_WECHAT_TIP = 2;
    public static final int ACTION_PHONE_CHANGED = 4;
    /**
     * Multiplied by 20 in onKeyDown, giving a 2000 ms window for the second back press.
     */
    private static final long TOAST_DOUBLE_BACK_DELAY = 100;
    private Button phoneLoginButton;
    private EditText phoneEdit;
    /**
     * Set true on the first non-empty text change and reset to false by configureLoginButtons.
     */
    private boolean phoneInputChanged = false;
    /**
     * Written by the Timer thread when the double-back window expires and read on the UI thread,
     * hence volatile.
     */
    private volatile boolean exitPending = false;

    /**
     * Result codes set for callers: LOGIN_OK for SOURCE_SIX, WECHAT_OK for SOURCE_THIRTEEN and
     * SOURCE_SIXTEEN, EXIT for SOURCE_STEP_REWARD after a verified login; the LOGIN_OK and
     * WECHAT_OK intents carry the outcome under "login_result", EXIT carries no data.
     */
    public static final int RESULT_CODE_LOGIN_OK = 101;
    public static final int RESULT_CODE_WECHAT_OK = 102;
    public static final int RESULT_CODE_EXIT = 2000;
    public static final int RESULT_CODE_RELAUNCH = 3000;

    private static final String URL_USER_RULE = "https://api.stepapp.example/h5/walk/h5_public/rule.html";
    private static final String LOGIN_SOURCE_TAG = "loginsdk.start.stepcount.login_cn";

    private static final String URL_PRIVACY_POLICY = "https://api.stepapp.example/h5/walk/h5_public/privacy.html";
    public static final int LOGIN_MIN_CODE = 100;
    /**
     * Login response code for which the server's own message is toasted instead of the generic
     * error text.
     */
    public static final int ERROR_TOKEN_EXPIRED = -17;
    // 微信登录后未绑定手机号时为 false
    private boolean phoneLoginMode = true;
    /**
     * Head sid from a WeChat login that had no phone number; forwarded to VerificationCodeActivity
     * as "WeChatSid", and left empty in plain phone login.
     */
    private String weChatSid = "";
    /**
     * Stays SOURCE_DEFAULT when the starting intent has no non-empty "from" extra.
     */
    private String loginSource = SOURCE_DEFAULT;
    private ProgressDialog progressDialog;
    // 服务条款
    private TextView userTermsText;
    private LinearLayout bindPhoneTipLayout;
    // 隐私政策
    private TextView privacyPolicyText;
    // 退出绑定
    private LinearLayout exitBindingLayout;
    private TextView skipText;
    private TextView weChatLoginButton;
    // 其他登录方式
    private LinearLayout otherLoginTipLayout;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // parseLoginSource must run before initViews and configureLoginButtons, since both read
        // loginSource to decide which views to hide.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // 解析传参
        parseLoginSource();
        // 初始化界面
        initViews();
        // 登录按钮状态
        configureLoginButtons();
        // 页面展示
        reportLoginPhoneAction(ACTION_PAGE_SHOW);
    }

    private void parseLoginSource() {
        Intent intent = getIntent();
        // A missing or empty extra keeps the default source instead of replacing it with null.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("from"))) {
            loginSource = intent.getStringExtra("from");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The input method manager reference is dropped after hiding the keyboard; hideKeyboard
        // fetches it again if called later.
        hideKeyboard();
        if (inputMethodManager != null) {
            inputMethodManager = null;
        }
        // Only the SOURCE_EXIT_BINDING flow notifies listeners, through LocalBroadcastManager, so
        // the broadcast stays inside this process.
        if (SOURCE_EXIT_BINDING.equals(loginSource)) {
            Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction(ACTION_CREDIT_STATUS);
            LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(i);
        }
        // 等待弹框
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_phone_btn) {
            // 键盘强制关闭
            hideKeyboard();
            // 按钮点击
            reportLoginPhoneAction(ACTION_PHONE_CHANGED);
            // Only one of these two reports is sent: reportLoginPhoneAction fires in phone-login
            // mode, reportWeChatPhoneAction in bind-phone mode.
            reportWeChatPhoneAction(2);
            goToVerificationCode();
        } else if (id == R.id.login_phone_skip) {
            // Skip reports action 2 and closes without logging out, unlike the exit-binding branch
            // below.
            reportLoginPhoneAction(2);
            hideKeyboard();
            finish();
        } else if (id == R.id.exit_binding) {
            reportWeChatPhoneAction(ACTION_BIND_EXIT);
            // 键盘强制关闭
            hideKeyboard();
            // Leaving bind-phone mode logs out the WeChat account that has no phone bound yet,
            // then closes.
            UserLoginHelper.logout(getApplicationContext());
            finish();
        } else if (id == R.id.login_phone_edit) {
            reportWeChatPhoneAction(ACTION_PHONE_FOCUS);
        } else if (id == R.id.login_wx_btn) {
            reportLoginPhoneAction(ACTION_AGREEMENT_OPEN);
            loginWithWeChat();
        } else if (id == R.id.login_phone_user_agreement_fwtk) {
            // The tip layout becomes visible only in showBindPhoneView, which also clears
            // phoneLoginMode, so this choice matches the mode check inside each reporter.
            if (bindPhoneTipLayout.getVisibility() == View.VISIBLE) {// bind phone has wechat login
                reportWeChatPhoneAction(ACTION_SKIP_PHONE);
            } else {// bind phone without wechat login
                reportLoginPhoneAction(ACTION_SKIP_PHONE);
            }
            Intent intent = new Intent();
            // An implicit action limited to this app's package; if nothing handles it, the
            // exception is swallowed and the click only reports.
            intent.setPackage(getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Resources resources = getResources();
            String title = "";
            if (resources != null) {
                title = resources.getString(R.string.about_user_terms);
            }
            intent.setAction("cmcm.zouduoduo.webviewer");
            intent.putExtra("title", title);
            intent.putExtra("finance_navigate_url", URL_USER_RULE);
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
        } else if (id == R.id.login_phone_user_agreement_yszc) {
            if (bindPhoneTipLayout.getVisibility() == View.VISIBLE) {// bind phone has wechat login
                reportWeChatPhoneAction(ACTION_PHONE_SKIP);
            } else {// bind phone without wechat login
                reportLoginPhoneAction(ACTION_PHONE_SKIP);
            }
            Intent intent = new Intent();
            intent.setPackage(getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Resources resources = getResources();
            String title = "";
            if (resources != null) {
                title = resources.getString(R.string.about_user_terms_yszc);
            }
            intent.setAction("cmcm.zouduoduo.webviewer");
            intent.putExtra("title", title);
            intent.putExtra("finance_navigate_url", URL_PRIVACY_POLICY);
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    private void loginWithWeChat() {
        // Success work touches views and the dialog, so it is posted to the UI thread with
        // runOnUiThread.
        WeChatLoginManager.getInstance().login(this, true, 1, new LoginStateCallback() {
            @Override
            public void onSuccess(final UserInfoBean userInfo) {
                // No phone number means the WeChat account still needs one: the sid is kept and
                // the screen switches to bind-phone mode instead of logging in.
                if (TextUtils.isEmpty(userInfo.getPhoneNum())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 微信登录成功返回信息
                            weChatSid = userInfo.getHeadSid();
                            showBindPhoneView();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is shown only while the activity is alive, since showing
                            // a dialog on a finishing or destroyed activity can throw.
                            if (progressDialog != null && !progressDialog.isShowing()
                                    && !isFinishing() && !isDestroyed()) {
                                progressDialog.show();
                            }
                            handleLoginUser(userInfo);
                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // 退出登录
                UserLoginHelper.logout(getApplicationContext());
                reportLoginStatus(2);
                // An error code of -1 logs out and reports failure without a toast; any other code
                // also shows the generic error.
                if (errorCode != -1) {
                    showToastResource(R.string.login_error_tip);
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    // 按 3-4-4 格式插入空格，号码输满时启用登录按钮
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An 11-digit number plus the two inserted spaces makes 13 characters, e.g. "138 1234
        // 5678", the only length that enables the button.
        if (s.length() == 13) {
            phoneLoginButton.setEnabled(true);
        } else {
            phoneLoginButton.setEnabled(false);
        }
        if (s.length() != 0) {
            StringBuilder buffer = new StringBuilder();
            // Rebuilds the text keeping every non-space character plus whatever sits at indexes 3
            // and 8, then inserts a space before the 4th and 9th buffer characters when they are
            // not already spaces. Typing "1381" gives "138 1".
            for (int p = 0; p < s.length(); p++) {
                if (p == 3 || p == 8 || (s.charAt(p) != ' ')) {
                    buffer.append(s.charAt(p));
                    if (buffer.length() == 4 || buffer.length() == 9) {
                        if (buffer.charAt(buffer.length() - 1) != ' ') {
                            buffer.insert(buffer.length() - 1, ' ');
                        }
                    }
                }
            }
            // Only a changed layout is written back; setText re-enters this method, and text
            // already in this format rebuilds to the same string, ending the recursion.
            if (!buffer.toString().equals(s.toString())) {
                if (buffer.toString().length() >= start) {
                    // The cursor goes after the edited character, moved past an inserted space on
                    // typing or back before it on deletion. Typing "1381" (start 3, before 0):
                    // charAt(3) is a space, so the cursor goes to 5, after "138 1". Deleting the
                    // space in "138 1234" (start 3, before 1): the rebuild restores it and the
                    // cursor goes to 3.
                    int indexORP = start + 1;
                    if (buffer.charAt(start) == ' ') {
                        if (before == 0) {
                            indexORP++;
                        } else {
                            indexORP--;
                        }
                    } else {
                        // Deleting a digit that shifts the layout leaves the cursor at start,
                        // where the removed character was.
                        if (before == 1) {
                            indexORP--;
                        }
                    }
                    phoneEdit.setText(buffer.toString());
                    phoneEdit.setSelection(indexORP);
                }
            }
            if (!phoneInputChanged) {
                phoneInputChanged = true;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SOURCE_SIX callers get the result code of whichever request returned, under
        // "login_result", and the screen closes even if verification did not succeed.
        if (SOURCE_SIX.equals(loginSource)) {
            Intent intent = new Intent();
            intent.putExtra("login_result", resultCode);
            setResult(RESULT_CODE_LOGIN_OK, intent);
            finish();
        }
        // SOURCE_THIRTEEN and SOURCE_SIXTEEN record the result but do not finish here; only a
        // successful verification below closes the screen.
        if (SOURCE_THIRTEEN.equals(loginSource) || SOURCE_SIXTEEN.equals(loginSource)) {
            Intent intent = new Intent();
            intent.putExtra("login_result", resultCode);
            setResult(RESULT_CODE_WECHAT_OK, intent);
        }
        if (requestCode == REQUEST_CODE_VERIFY) {
            if (resultCode == VerificationCodeActivity.RESULT_LOGIN_SUCCESS) {
                // SOURCE_STEP_REWARD replaces any result with RESULT_CODE_EXIT, without data.
                if (SOURCE_STEP_REWARD.equals(loginSource)) {
                    setResult(RESULT_CODE_EXIT);
                }
                // 成功登录
                sendLoginStatusBroadcast();
                finish();
            }
        }
    }

    private void sendLoginStatusBroadcast() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A system-wide broadcast rather than a local one, carrying the source under "from"; both
        // success paths send it.
        intent.setAction("com.nornelia.stepformoney.login.status");
        intent.putExtra("from", loginSource);
        sendBroadcast(intent);
    }

    private void handleLoginUser(UserInfoBean userInfo) {
        // The user is stored before the server call; every failure path below calls
        // UserLoginHelper.logout.
        UserLoginHelper.storeLoginUser(this, userInfo);
        UserLoginHelper.login(this, userInfo, new UserLoginHelper.LoginCallback() {
            @Override
            public void onLoginResponse(int code, String msg) {
                // The dialog dismissal is posted to the UI thread; the toast helpers post
                // themselves in the same way.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
                // Code 0 is success: caller-specific results are set, success is reported, the
                // login broadcast is sent and the screen closes.
                if (code == 0) {
                    if (SOURCE_SIX.equals(loginSource)) {
                        Intent data = new Intent();
                        data.putExtra("login_result", VerificationCodeActivity.RESULT_LOGIN_SUCCESS);
                        setResult(RESULT_CODE_LOGIN_OK, data);
                    }
                    if (SOURCE_THIRTEEN.equals(loginSource) || SOURCE_SIXTEEN.equals(loginSource)) {
                        Intent data = new Intent();
                        data.putExtra("login_result", VerificationCodeActivity.RESULT_LOGIN_SUCCESS);
                        setResult(RESULT_CODE_WECHAT_OK, data);
                    }
                    reportLoginStatus(1);
                    sendLoginStatusBroadcast();
                    finish();
                } else if (code == ERROR_TOKEN_EXPIRED) {
                    reportLoginStatus(ACTION_WECHAT_LOGIN);
                    UserLoginHelper.logout(getApplicationContext());
                    showToast(msg);
                } else {
                    reportLoginStatus(ACTION_WECHAT_LOGIN);
                    UserLoginHelper.logout(getApplicationContext());
                    showToastResource(R.string.login_error_tip);
                }
            }

            @Override
            public void onLoginError() {
                reportLoginStatus(ACTION_WECHAT_LOGIN);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
                UserLoginHelper.logout(getApplicationContext());
                showToastResource(R.string.login_error_tip);
            }
        });
    }

    public static void startLoginForResult(Activity activity, String from, int requestCode) {
        // Nothing starts when a login user is already stored, so the caller's onActivityResult is
        // never called for that request.
        if (!UserInfoStore.getInstance(activity).hasLoginUser()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("from", from);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void startLogin(Context context, String from) {
        if (!UserInfoStore.getInstance(context).hasLoginUser()) {
            Intent intent = new Intent(context, LoginActivity.class);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("from", from);
            context.startActivity(intent);
        }
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.login_phone_edit);
        // 退出绑定
        exitBindingLayout = (LinearLayout) findViewById(R.id.exit_binding);
        bindPhoneTipLayout = (LinearLayout) findViewById(R.id.bind_phone_tip);
        // 其他登录方式
        otherLoginTipLayout = (LinearLayout) findViewById(R.id.other_login_tip);
        phoneLoginButton = (Button) findViewById(R.id.login_phone_btn);
        weChatLoginButton = (TextView) findViewById(R.id.login_wx_btn);
        userTermsText = (TextView) findViewById(R.id.login_phone_user_agreement_fwtk);
        privacyPolicyText = (TextView) findViewById(R.id.login_phone_user_agreement_yszc);
        skipText = (TextView) findViewById(R.id.login_phone_skip);
        phoneEdit.addTextChangedListener(this);
        phoneEdit.setOnClickListener(this);
        phoneLoginButton.setOnClickListener(this);
        // OEM config sets the initial WeChat visibility; configureLoginButtons may hide it
        // afterwards for SOURCE_TWENTY.
        boolean showWechatLogin = OemConfig.isWechatLoginShown();
        weChatLoginButton.setVisibility(showWechatLogin ? View.VISIBLE : View.GONE);
        otherLoginTipLayout.setVisibility(showWechatLogin ? View.VISIBLE : View.GONE);
        weChatLoginButton.setOnClickListener(this);
        skipText.setOnClickListener(this);
        exitBindingLayout.setOnClickListener(this);
        userTermsText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);

        String loadingTitle = "登录中";
        // This activity is the cancel listener, so cancelling the dialog goes to onCancel.
        progressDialog = DialogFactory2.createTitledProgressDialog(this, loadingTitle, "", this);
        // 重新登录
        if (SOURCE_EIGHT.equals(loginSource)) {
            // For relogin the skip link is hidden and a toast is shown; onKeyDown also handles
            // back differently for this source.
            skipText.setVisibility(View.GONE);
            Toast.makeText(this, R.string.need_relogin, Toast.LENGTH_SHORT).show();
        }
        // 服务条款、隐私政策加下划线
        userTermsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userTermsText.getPaint().setAntiAlias(true);
        privacyPolicyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyText.getPaint().setAntiAlias(true);
    }

    private void showBindPhoneView() {
        // Switches to bind-phone mode: with phoneLoginMode false, later reports go to
        // quzouzou_wechat_phone and goToVerificationCode sends from=4; exit binding replaces skip
        // and the WeChat entry.
        phoneLoginMode = false;
        exitBindingLayout.setVisibility(View.VISIBLE);
        bindPhoneTipLayout.setVisibility(View.VISIBLE);
        otherLoginTipLayout.setVisibility(View.GONE);
        weChatLoginButton.setVisibility(View.GONE);
        skipText.setVisibility(View.GONE);
        reportWeChatPhoneAction(5);
    }

    private void configureLoginButtons() {
        phoneInputChanged = false;
        // Runs after initViews, so SOURCE_TWENTY hides the WeChat entry even when OEM config shows
        // it.
        if (loginSource.equals(SOURCE_TWENTY)) {
            weChatLoginButton.setVisibility(View.GONE);
            otherLoginTipLayout.setVisibility(View.GONE);
        }
    }

    // 键盘强制关闭
    private void hideKeyboard() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager != null) {
            // Hides the keyboard using the phone field's window token.
            inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0, null);
        }
    }

    // 跳转验证码页面
    private void goToVerificationCode() {
        // trim removes only outer whitespace, so the number keeps its inner spaces, e.g. "138 1234
        // 5678".
        String phoneNumber = phoneEdit.getText().toString().trim();
        Intent intent = new Intent(this, VerificationCodeActivity.class);
        intent.putExtra("phone", phoneNumber);
        // 1 for plain phone login, 4 when binding a phone after WeChat login.
        intent.putExtra("from", phoneLoginMode ? 1 : 4);
        intent.putExtra("WeChatSid", weChatSid);
        startActivityForResult(intent, REQUEST_CODE_VERIFY);
    }

    // 重新登录来源下需连按两次返回键才退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Any non-back key, and back for every source other than SOURCE_EIGHT, logs out and falls
        // through to the default handling; only back under SOURCE_EIGHT needs two presses.
        if (keyCode != KeyEvent.KEYCODE_BACK || !SOURCE_EIGHT.equals(loginSource)) {
            if (!phoneLoginMode) {
                reportWeChatPhoneAction(ACTION_BIND_EXIT);
            }
            // 退出登录
            UserLoginHelper.logout(getApplicationContext());
            result = super.onKeyDown(keyCode, event);
        } else {
            if (!exitPending) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitPending = true;
                // 2秒后恢复按键状态。
                final Timer timer = new Timer(true);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        exitPending = false;
                        timer.cancel();
                    }
                }, TOAST_DOUBLE_BACK_DELAY * 20);
            } else {
                if (!phoneLoginMode) {
                    reportWeChatPhoneAction(ACTION_BIND_EXIT);
                }
                // 清除数据信息
                UserLoginHelper.logout(getApplicationContext());
                // REQUEST_CODE_VERIFY (1000) is reused here as the result code.
                setResult(REQUEST_CODE_VERIFY);
                finish();
            }
            result = true;
        }
        return result;
    }

    /**
     * 手机号登录行为上报，事件：quzouzou_login_phone
     *
     * @param action action
     */
    private void reportLoginPhoneAction(int action) {
        // Sends only in phone-login mode; reportWeChatPhoneAction covers bind-phone mode, so a
        // call site may call both.
        if (phoneLoginMode) {
            KInfocClient.getInstance().send("quzouzou_login_phone", "source=" + loginSource + "&action=" + action, true);
        }
    }

    /**
     * 微信登录后绑定手机号行为上报，事件：quzouzou_wechat_phone
     */
    private void reportWeChatPhoneAction(int action) {
        if (!phoneLoginMode) {
            KInfocClient.getInstance().send("quzouzou_wechat_phone", "action=" + action, true);
        }
    }

    /**
     * 登录状态上报，事件：quzouzou_login_status
     */
    private void reportLoginStatus(int action) {
        // Source is fixed at 2 whatever loginSource is; in this class, action 1 marks success and
        // 2 failure.
        KInfocClient.getInstance().send("quzouzou_login_status", "source=" + 2 + "&action=" + action, true);
    }

    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the toast through runOnUiThread, so callers need not be on the UI thread.
     */
    private void showToastResource(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), getResources().getString(resId), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling only dismisses the dialog; nothing here stops a login call already running.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
