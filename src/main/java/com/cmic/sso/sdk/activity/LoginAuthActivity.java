/*
 * Shows the one-tap login authorization screen with the phone number and terms from the launching
 * intent, and turns a tap on the login button into an AuthManager.login call whose outcome goes
 * through handleLoginResult. onCreate must run initDialog before initViews, because initDialog
 * sets context, handler and extras and requests the no-title feature, which has to come before
 * setContentView. A login tap disables the button and arms a 5000 ms timeout on the shared
 * LoginHandler; a result, a cancel or an account switch removes that timeout. Results either go to
 * the AuthTaskManager listener or, on failure with SMS auth allowed, relaunch the auth activity in
 * SMS mode, and the screen then finishes. On rotation the layout is inflated again and the visible
 * error and loading state are restored from errorDesc and loginClicked.
 */
package com.cmic.sso.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.sso.sdk.ConfigHolder;
import com.cmic.sso.sdk.auth.AuthManager;
import com.cmic.sso.sdk.auth.AuthCallback;
import com.cmic.sso.sdk.auth.AuthTaskManager;
import com.cmic.sso.sdk.utils.LogUtils;
import com.cmic.sso.sdk.utils.ResourceUtils;
import com.cmic.sso.sdk.utils.SpUtils;
import com.cmic.sso.sdk.utils.IdGenerator;
import com.cmic.sso.sdk.widget.AuthDialog;
import com.cmic.sso.sdk.widget.LoadingImageVIew;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Class description:一键登录授权页面
 */
public class LoginAuthActivity extends BaseActivity {

    private JSONObject jsonData = null;
    private AuthManager authManager;
    private LoginHandler handler;
    protected static final String TAG = LoginAuthActivity.class.getSimpleName();
    /**
     * 从intent中取得的resultCode
     */
    private String resultCode = "";
    /**
     * 运营商授权页面上展示的认证手机号
     */
    private String securityPhone = "";

    private TextView mobileNumberText;
    /**
     * True from a login tap until a result or the timeout; refreshLayout reads it to put the newly
     * inflated button back into its loading state.
     */
    private boolean loginClicked = false;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        authManager = AuthManager.getInstance(this);
        // initDialog has to come first: it sets context, handler and extras, which initViews and
        // its listeners read, and its requestWindowFeature call only takes effect before
        // setContentView in initViews.
        initDialog();
        initViews();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations take the same path; any other orientation value leaves the current
        // views as they are.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtils.info("", "onConfigurationChanged ORIENTATION_LANDSCAPE");
            refreshLayout();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtils.info("", "onConfigurationChanged ORIENTATION_PORTRAIT");
            refreshLayout();
        }

    }

    /**
     * initViews replaces every view reference and ends in enableLogin, so the error text and the
     * loading state are lost unless they are applied again here from errorDesc and loginClicked.
     */
    private void refreshLayout(){
        //横竖屏切换开始
        initViews();
        // errorDesc only ever holds "" or text that showError accepted, so a whitespace-only value
        // counts as no error after trimming.
        errorDesc = errorDesc.trim();
        if (!TextUtils.isEmpty(errorDesc)) {
            showError(errorDesc);
        }
        if (loginClicked){
            disableLogin();
        }
    }

    private String cachedToken ="";
    private String cachedUid ="";
    private String cachedAppId ="";
    private String cachedSign ="";
    private String cachedScrip ="";
    private String cachedTraceId ="";

    /**
     * Text of the error currently on screen, or "" when none is shown, which refreshLayout treats
     * as nothing to restore.
     */
    private String errorDesc ="";

    /**
     * 顶部返回按钮
     */
    private Button titleReturnButton;
    /**
     * 顶部标题
     */
    private TextView titleNameText;
    /**
     * 切换账号
     */
    private TextView titleSwitchText;
    /**
     * 免短信文字
     */
    private TextView freeSmsText;

    /**
     * 登录文字
     */
    private TextView loginText;
    /**
     * 加载态
     */
    private LoadingImageVIew waitBar;
    /**
     * 异常提示
     */
    private TextView exceptionText;
    /**
     * 授权登录按钮
     */
    private RelativeLayout loginButton;
    /**
     * 异常提示布局
     */
    private LinearLayout exceptionLayout;
    /**
     * 认证服务布局
     */
    private LinearLayout serverLayout;
    /**
     * 隐私条款勾选按钮
     **/
    private CheckBox capabilityCheckBox;
    /**
     * 授权说明文字
     */
    private TextView versionText;
    /**
     * 提供认证服务文字
     */
    private TextView identifyText;
    /**
     * 底部登录文字
     */
    private TextView bottomIdentifyText;
    /**
     * 隐私条款
     */
    private TextView authClauseText;
    /**
     * 认证手机文字
     */
    private TextView phoneText;
    /**
     * 认证手机布局
     */
    private RelativeLayout securityPhoneLayout;
    /**
     * 认证手机图片
     */
    private ImageView identifyImage;

    /**
     * 登录按钮文案
     */
    private static String loadingText = "登录中";
    private static String oneKeyLoginText = "本机号码一键登录";
    private Context context;

    private void initDialog() {
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        handler = new LoginHandler(this);

        /**从传入的intent中得到相关参数*/
        extras = getIntent().getExtras();
        // Without extras, resultCode and securityPhone keep their "" defaults.
        if (extras != null){
            resultCode = extras.getString("resultCode");
            securityPhone = extras.getString("securityphone");
            LogUtils.debug(TAG, "securityphone value is "+securityPhone);
        }
        authDialog = new AuthDialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        authDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Only the first back event dismisses the dialog and auto-repeats are ignored;
                // returning false lets the dialog's own key handling still run.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    authDialog.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * 初始化顶部设置
     */
    private void initTitleBar() {

        titleNameText = findViewById(ResourceUtils.getId(this, "umcsdk_title_name_text"));
        titleSwitchText = findViewById(ResourceUtils.getId(this, "umcsdk_title_switch_button"));
        titleReturnButton = findViewById(ResourceUtils.getId(this, "umcsdk_title_return_button"));

        titleReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title return button takes the same cancel path as the back key.
                onCancelLogin();
            }
        });
        titleSwitchText.setText("切换账号");
        titleSwitchText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 停死亡倒计时
                handler.removeCallbacks(loginTimeoutTask);
                // Flags the extras so the relaunched auth activity can tell it came from an
                // account switch; the same bundle is passed on below after the timeout is removed
                // and the dialog closed.
                extras.putBoolean("isLoginSwitch", true);
                if (authDialog != null && authDialog.isShowing()){
                    authDialog.dismiss();
                }
                AuthManager.getInstance(context).switchAccount((Activity) context);
                IdGenerator.startAuthActivity(context, extras);
            }
        });
    }


    /**
     * 初始化控件
     */
    private void initViews(){


        // 设置布局
        setContentView(ResourceUtils.getLayoutId(this, "umcsdk_login_authority"));
        bindActionButtons(context);
        initTitleBar();
        // 为控件设置值

        mobileNumberText = (TextView) findViewById(ResourceUtils.getId(context, "mobile_number"));
        mobileNumberText.setText(securityPhone);

        freeSmsText = (TextView) findViewById(ResourceUtils.getId(context, "umcsdk_free_sms_text"));

        loginText = findViewById(ResourceUtils.getId(this, "umcsdk_login_text"));

        waitBar = findViewById(ResourceUtils.getId(this, "umcsdk_waitbar"));

        exceptionText = findViewById(ResourceUtils.getId(this, "umcsdk_exception_text"));

        loginButton = findViewById(ResourceUtils.getId(this, "umcsdk_login_btn"));

        exceptionLayout = (LinearLayout) findViewById(ResourceUtils.getId(this, "umcsdk_exception_layout"));

        // 隐私条款勾选框、checkbox
        serverLayout = findViewById(ResourceUtils.getId(this, "umcsdk_server_layout"));

        capabilityCheckBox = findViewById(ResourceUtils.getId(this, "umcsdk_capability_checkbox"));
        // The terms box is checked again on every inflate, so after rotation it is checked
        // whatever its earlier state was.
        capabilityCheckBox.setChecked(true);

        // 授权说明文字
        versionText = findViewById(ResourceUtils.getId(this, "umcsdk_version_text"));

        // 提供认证服务文字
        identifyText = findViewById(ResourceUtils.getId(this, "umcsdk_identify_tv"));

        // 底部登录文字
        bottomIdentifyText = (TextView) findViewById(ResourceUtils.getId(this, "umcsdk_bottom_identify"));

        // 隐私条款
        authClauseText = findViewById(ResourceUtils.getId(this, "umcsdk_author_server_clause"));

        // 认证手机文字
        phoneText = findViewById(ResourceUtils.getId(this, "umcsdk_phone_tv"));

        identifyImage = findViewById(ResourceUtils.getId(this, "umcsdk_identify_img"));
        identifyImage.setBackgroundResource(ResourceUtils.getDrawableId(this, "umcsdk_identify_icon"));
        // 认证手机文字
        phoneText.setText("本机号码");

        securityPhoneLayout = findViewById(ResourceUtils.getId(this, "umcsdk_securityPhone"));
        // INVISIBLE rather than GONE keeps the row's space, so the rest of the layout does not
        // shift when there is no number.
        if (TextUtils.isEmpty(securityPhone)){
            securityPhoneLayout.setVisibility(View.INVISIBLE);
        }


        // 免短
        freeSmsText.setVisibility(View.GONE);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick();
            }
        });

        authClauseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check keeps a second tap from showing the dialog while it is already open.
                if (authDialog != null && !authDialog.isShowing()){
                    authDialog.show();
                }
            }
        });


        // The text names the host app by its label; if its package info can't be found, the label
        // text, bottom text and terms link keep whatever the layout gives them.
        try {
            StringBuilder sb = new StringBuilder();
            String versionName = getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(getPackageName(), 0)).toString();
            sb.append("并授权").append(versionName).append("获取本机号码");
            versionText.setText(sb);
            bottomIdentifyText.setText("登录即同意");
            authClauseText.setText("《示例通信号码服务条款》");
            authClauseText.setTextColor(Color.parseColor("#0086d0"));
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }


        identifyText.setText("手机认证服务由示例通信提供");

        // Every inflate ends in the enabled state; refreshLayout applies the loading state again
        // afterwards if a login is still pending.
        enableLogin();
    }

    /**
     * Undoes disableLogin; the checkbox ends up clickable but disabled here, and disableLogin does
     * not change its enabled flag.
     */
    private void enableLogin() {
        waitBar.stopLoading();
        loginButton.setClickable(true);
        // 隐私条款相关
        capabilityCheckBox.setClickable(true);
        capabilityCheckBox.setEnabled(false);
    }
    private void disableLogin() {
        waitBar.startLoading();
        loginButton.setClickable(false);
        // 权责条款相关
        capabilityCheckBox.setClickable(false);
    }

    /**
     * Reported as code "102121", which handleLoginResult handles on the same branch as "103000":
     * notify the listener, then finish.
     */
    private void onCancelLogin() {
        userCancelled = true;
        handleLoginResult("102121", "用户取消登录", extras, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event cancels, so auto-repeats from a held key do not report the
        // cancel twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 防连点
            onCancelLogin();
        }
        // Returning true for every key consumes it, so the default back handling never finishes
        // the activity on its own.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void onLoginClick() {
        loginClicked = true;
        userCancelled = false;
        disableLogin();
        // A checked box is sent as "200" and an unchecked one as "100".
        extras.putString("userCapaid", capabilityCheckBox.isChecked() ? "200" : "100");

        // 首次登录授权
        if (TextUtils.equals("103000", resultCode)) {

            LogUtils.verbose(TAG, "首次登录 显式登录 ");
            // The callback feeds every login outcome into handleLoginResult, which removes the
            // timeout and finishes the screen.
            authManager.login(extras, new AuthCallback(){
                @Override
                public void onResult(String innerCode, String innerDesc, Bundle bundle, JSONObject jsonObject) {
                    handleLoginResult(innerCode, innerDesc, bundle, jsonObject);
                }
            });

        }

        // 登录死亡倒计时 防止登录无回调
        handler.postDelayed(loginTimeoutTask, 5000);
    }

    /**
     * After 5000 ms this sets userCancelled, re-enables the button and shows an error. It is
     * removed once a result or a cancel arrives.
     */
    private  Runnable loginTimeoutTask = new Runnable() {
        @Override
        public void run() {

            // The flag ends up true whichever way the check goes.
            if ( ! userCancelled ) {
                userCancelled = true;
            }
            loginClicked = false;
            enableLogin();
            showError("登录超时，请重试");
        }
    };
    private boolean userCancelled = false;
    private Bundle extras;

    private void doNothing (){
    }


    /**
     * Every path ends in finishLogin. Codes "103000" and "102121" go to the AuthTaskManager
     * listener when one is set; any other code either falls back to SMS login or is reported as
     * is.
     */
    private void handleLoginResult(String code, String message, Bundle bundle, JSONObject jsonObject) {
        /**移除死亡倒计时*/
        handler.removeCallbacks(loginTimeoutTask);
        // 登录结束，横竖屏切换后不再显示加载态
        loginClicked = false;
        if (TextUtils.equals("103000", code) || TextUtils.equals("102121",code)) {
            if(AuthTaskManager.getInstance(this) != null && AuthTaskManager.getInstance(this).listener != null) {
                // Both stored values default to 0 when absent and are added to the bundle as
                // strings, so a stored 350 becomes "350".
                long phonebeforetimes = SpUtils.getLong(context, "phonebetweentimes", 0L);
                long taokenbeforetimes = SpUtils.getLong(context, "tokenbetweentimes", 0L);
                bundle.putString("phonebetweentimes", "" + phonebeforetimes);
                bundle.putString("tokenbetweentimes", "" + taokenbeforetimes);
                AuthTaskManager.getInstance(this).notifyResult(code, message, bundle, jsonObject);
            }
            finishLogin();
        } else {
            // The fallback needs both the configured auth type and the bundle's original type to
            // contain "2"; a bundle without authtypeoriginal reads as "0" and is reported instead.
            // With config "12" and authtypeoriginal "2", the auth activity is relaunched with
            // authtype "2" and logintype 2, and the listener is not told.
            if (ConfigHolder.getAuthType().contains("2") && bundle.getString("authtypeoriginal","0").contains("2")){
                bundle.putString("authtype", "2");
                bundle.putString("reasondynamicsms","登录失败，请尝试短信验证码登录");
                bundle.putInt("logintype", 2);
                IdGenerator.startAuthActivity(this, bundle);
                finishLogin();
            }else {
                AuthTaskManager.getInstance(this).notifyResult(code, message, bundle, jsonObject);
                finishLogin();
            }
        }
    }


    /**
     * Holds the activity weakly so delayed messages do not keep a finished activity alive; each
     * case is skipped once the activity has been collected.
     */
    static final class LoginHandler extends Handler {
        WeakReference<LoginAuthActivity> activityRef;
        LoginHandler(LoginAuthActivity activity) {
            activityRef = new WeakReference<LoginAuthActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            LoginAuthActivity activity = activityRef.get();
            switch (msg.what) {
                // Message 1 enables login, 2 does nothing and 3 hides the error; showError is what
                // queues message 3.
                case 1:
                    if (activity != null) {
                        activity.enableLogin();
                    }
                    break;
                case 2:
                    if (activity != null ) {
                        activity.doNothing();
                    }
                    break;
                case 3:
                    if (activity != null ) {
                        activity.hideError(); // 关闭错误信息
                    }
                    break;
                default:
                    break;
            }
        }
    }
    

    /**
     * 显示错误信息，5秒后隐藏
     * @param errorInfo
     */
    public void showError(String errorInfo) {
        // This logs the previous errorDesc, since the field is updated only below.
        LogUtils.debug(TAG, "errordesc is "+errorDesc);
        // Empty input leaves the current error and its pending hide message untouched.
        if (!TextUtils.isEmpty(errorInfo)) {
            errorDesc = errorInfo;
            exceptionText.setText(errorInfo);
            exceptionLayout.setVisibility(View.VISIBLE);
            // Each call queues its own hide message without removing earlier ones, so an error
            // shown 3 s after another one is hidden 2 s later by the first message.
            handler.sendEmptyMessageDelayed(3, 5 * 1000);
        }
    }

    /**
     * 隐藏错误信息
     */
    private void hideError() {
        // Clearing errorDesc stops refreshLayout from showing the message again after rotation.
        errorDesc = "";
        exceptionText.setText(errorDesc);
        exceptionLayout.setVisibility(View.GONE);
    }

    /**
     * 隐私条款对话框
     */
    private AuthDialog authDialog;

    private void finishLogin() {
        handler.removeCallbacks(loginTimeoutTask);
        // The dialog is dismissed before finish so its window does not outlive the activity.
        if (authDialog != null && authDialog.isShowing()){
            authDialog.dismiss();
        }
        finish();
    }
}
