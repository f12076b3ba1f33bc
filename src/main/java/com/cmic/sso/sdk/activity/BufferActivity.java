/*
 * Shows a loading screen while a login runs and turns its outcome into a single result before
 * finishing. onCreate builds the layout, then startLoginFlow checks READ_PHONE_STATE when
 * PermissionUtils says runtime checks apply, and calls AuthManager.login. An 8000 ms timeoutTask
 * races the login callback, and the resultHandled flag makes a callback arriving after the timeout
 * do nothing. Depending on the result code, the callback redirects to SMS code login, returns the
 * bundle through IdGenerator.returnResult, or switches to SMS-sending login after a SEND_SMS
 * check. Cancellation, timeout, permission denial and the remaining codes are reported through
 * finishWithResult.
 */
package com.cmic.sso.sdk.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmic.sso.sdk.ConfigHolder;
import com.cmic.sso.sdk.auth.AuthCallback;
import com.cmic.sso.sdk.auth.AuthManager;
import com.cmic.sso.sdk.auth.AuthTaskManager;
import com.cmic.sso.sdk.utils.IdGenerator;
import com.cmic.sso.sdk.utils.LogUtils;
import com.cmic.sso.sdk.utils.PermissionUtils;
import com.cmic.sso.sdk.utils.ResourceUtils;
import com.cmic.sso.sdk.widget.LoginBufferImageView;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class BufferActivity extends BaseActivity {

    /**
     * Holds the activity through a WeakReference and drops messages once it is gone. Message 2
     * shows the SMS prompt, 3 clears the error banner and 4 reports whatever result timeoutTask
     * stored.
     */
    static final class BufferHandler extends Handler {
        WeakReference<BufferActivity> bufferActivityWeakReference;
        BufferHandler(BufferActivity activity) {
            this.bufferActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BufferActivity activity = bufferActivityWeakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 2:
                    //提示用户进行授权
                    activity.showErrorMessage("自动发送短信登录，请允许通过");
                    break;
                case 3:
                    activity.hideErrorMessage();
                    break;
                case 4:
                    activity.finishWithResult();
            }

        }
    }

    private BufferHandler uiHandler;
    protected static final String TAG = BufferActivity.class.getSimpleName();
    private AuthManager loginExecutor;
    private Bundle extras;
    private Context baseContext;
    private LinearLayout exceptionLayout;
    private LoginBufferImageView loadingAnimation;
    private TextView exceptionText;
    private String errorMessage = "";
    /**
     * Reset to false when each login request starts, and set true by the first callback or by the
     * timeout.
     */
    private boolean resultHandled;
    /**
     * Read with optString in finishWithResult, so cancel, timeout, permission denial or the
     * generic callback branch must set it before that call.
     */
    private JSONObject resultJson = null;
    private String authType = "";
    private Button returnButton;
    private TextView switchButton, titleText;
    /**
     * Once set by cancelLogin, every callback branch except 200002 stops acting on later results.
     */
    private boolean userCancelled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginExecutor = AuthManager.getInstance(this);
        baseContext = this;
        // The layout must exist before startLoginFlow, because permission, error and result paths
        // touch these views.
        initLayout();
        startLoginFlow();
    }


    private void initLayout() {

        setContentView(ResourceUtils.getLayout(this,"umcsdk_login_buffer"));
        // Called after setContentView so that findViewById can find the registered action views.
        bindActionButtons(baseContext);
        initTitleBar();

        exceptionText = ((TextView) findViewById(ResourceUtils.getId(this,"umcsdk_exception_text")));
        exceptionLayout = ((LinearLayout) findViewById(ResourceUtils.getId(this,"umcsdk_exception_layout")));
        loadingAnimation = (LoginBufferImageView) findViewById(ResourceUtils.getId(this,"umcsdk_load_animation"));
        // The animation keeps running until onDestroy stops it.
        loadingAnimation.start();
    }

    private void initTitleBar(){

        titleText = ((TextView) findViewById(ResourceUtils.getId(this,"umcsdk_title_name_text")));

        switchButton = (TextView) findViewById(ResourceUtils.getId(this,"umcsdk_title_switch_button"));
        switchButton.setVisibility(View.INVISIBLE);

        returnButton = ((Button) findViewById(ResourceUtils.getId(this,"umcsdk_title_return_button")));
        returnButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancelLogin();
            }
        });

    }

    private void startLoginFlow() {
        // Created before any request posts timeoutTask or messages onto it; later methods assume
        // it is non-null.
        uiHandler = new BufferHandler(this);
        extras = getIntent().getExtras();
        if (extras != null) {
            // When there are no extras, authType stays the empty string set at the field.
            authType = extras.getString("authtype");
        }
        // 先判断读取手机状态的权限
        if (PermissionUtils.needsPermission()) {
            checkPhoneStatePermission();
        } else {
            requestLogin();
        }
    }

    public void showErrorMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            errorMessage = msg;
            exceptionText.setText(msg);
            exceptionLayout.setVisibility(View.VISIBLE);
            // Message 3 clears the banner 5000 ms later through BufferHandler.
            uiHandler.sendEmptyMessageDelayed(3, 5000);
        }
    }

    private void hideErrorMessage() {
        errorMessage = "";
        exceptionText.setText(errorMessage);
        exceptionLayout.setVisibility(View.GONE);
    }

    private void checkPhoneStatePermission() {
        boolean readPhoneState = PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE);
        // Storage permission is only logged here; only READ_PHONE_STATE decides whether login
        // proceeds.
        boolean readExternalStorage = PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        LogUtils.v(TAG, "readPhoneState is " + readPhoneState + "\nreadExternalStorage is " + readExternalStorage);
        if (!readPhoneState) {
            // Request code 1000 routes the user's answer to the first case in
            // onRequestPermissionsResult.
            PermissionUtils.requestPermission(this,
                    new String[] { Manifest.permission.READ_PHONE_STATE }, 1000);
        } else {
            requestLogin();
        }
    }

    private void checkSmsPermission() {
        boolean sendSms = PermissionUtils.hasPermission(this, Manifest.permission.SEND_SMS);
        LogUtils.v(TAG, "SEND_SMS is " + sendSms);
        if (!sendSms) {
            // Message 2 shows the prompt asking the user to allow the automatic SMS while the
            // system permission dialog is requested.
            uiHandler.sendEmptyMessageDelayed(2, 0);
            PermissionUtils.requestPermission(this,
                    new String[] { Manifest.permission.SEND_SMS }, 1001);
        } else {
            requestSmsLogin();
        }
    }

    private void requestLogin() {
        resultHandled = false;
        // The timeout is posted before login so that even a callback delivered during the login
        // call can remove it.
        uiHandler.postDelayed(timeoutTask, 8000);
        loginExecutor.login(authType, extras, loginCallback);
    }

    private void requestSmsLogin() {
        resultHandled = false;
        uiHandler.postDelayed(timeoutTask, 8000);
        // 修改 authtype 为 4
        extras.putString("authtype", "4");
        loginExecutor.loginBySms(extras, "4", loginCallback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelLogin();
        }
        // Returns true for every key, so no key event, back included, reaches default handling;
        // back ends the screen only through cancelLogin.
        return true;
    }

    private void cancelLogin() {
        userCancelled = true;
        // Builds the result 102121 "用户取消登录" and reports it like any other final result.
        resultJson = new JSONObject();
        try {
            resultJson.put("resultCode", "102121");
            resultJson.put("resultString", "用户取消登录");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        finishWithResult();
    }

    private void finishWithResult() {
        if (timeoutTask != null) {
            // Removing the pending timeout keeps it from reporting a second result after this one.
            uiHandler.removeCallbacks(timeoutTask);
        }
        String resultcode = resultJson.optString("resultCode");
        String desc = resultJson.optString("desc");
        String resultString = resultJson.optString("resultString");
        // Example: the timeout JSON {"resultCode":"102507","resultString":"请求超时"} has no desc, so
        // optString gives "" and resultString stays "请求超时".
        resultString = desc+resultString;
        AuthTaskManager.getInstance(this).handleResult(resultcode, resultString,
                extras, resultJson);
        closeBuffer();
    }

    AuthCallback loginCallback = new AuthCallback() {
        @Override
        public void onResult(String resultcode, String desc, Bundle bundle, JSONObject responseObj) {
            LogUtils.d(TAG, "登录返回" + resultcode + "是否已经超时" + resultHandled);
            // True when the timeout has already fired or an earlier callback was handled; either
            // way this result is ignored.
            if (resultHandled){
                return ;
            }
            //取消超时消息
            if (timeoutTask != null) {
                uiHandler.removeCallbacks(timeoutTask);
            }
            resultHandled = true;
            // Both codes redirect to SMS verification code login with authtype "2", logintype 2
            // and a reason text in the bundle.
            if (resultcode.equals("200007") || resultcode.equals("200012")) {
                // 跳转短信验证码页面
                if (!userCancelled) {
                    LogUtils.i(TAG, "跳到短信验证码登录");
                    bundle.putString("authtype", "2");
                    bundle.putString("reasondynamicsms", "登录失败，请尝试短信验证码登录");
                    bundle.putInt("logintype", 2);
                    IdGenerator.jumpToSmsLogin(BufferActivity.this, bundle);
                    closeBuffer();
                }
            } else if("200004".equals(resultcode)){
                //统一回调返回给调用方
                if (!userCancelled) {
                    bundle.putString("resultCode", resultcode);
                    IdGenerator.returnResult(BufferActivity.this,bundle);
                    closeBuffer();
                }
            }
            else if ("200003".equals(resultcode)) {
                //统一回调返回给调用方
                if (!userCancelled) {
                    bundle.putString("resultCode", resultcode);
                    IdGenerator.returnResult(BufferActivity.this,bundle);
                    closeBuffer();
                }
            }
            else if ("103000".equals(resultcode)) {
                if (!userCancelled) {
                    bundle.putString("resultCode", resultcode);
                    IdGenerator.returnResult(BufferActivity.this,bundle);
                    closeBuffer();
                }
            } else if ("200002".equals(resultcode)) {
                // Unlike the other branches, this one reports even after the user cancelled.
                AuthTaskManager.getInstance(BufferActivity.this).handleResult(resultcode, desc, bundle, responseObj);
                closeBuffer();
            }else if ("200006".equals(resultcode)){
                if (!userCancelled) {
                    // The callback's bundle becomes extras, which requestSmsLogin and the 1001
                    // denial path then modify; requestSmsLogin also resets resultHandled and
                    // starts a new timeout.
                    extras = bundle;
                    checkSmsPermission();
                }
            }
            else {
                if (!userCancelled) {
                    // Any other code reports the server response object as is.
                    resultJson = responseObj;
                    finishWithResult();
                }
            }
        }
    };
    private Runnable timeoutTask = new Runnable() {

        public void run() {
            // Marking the result handled first makes a late callback return at once; the actual
            // report happens when BufferHandler receives message 4.
            resultHandled = true;
            resultJson = new JSONObject();
            try {
                resultJson.put("resultCode", "102507");
                resultJson.put("resultString", "请求超时");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            uiHandler.sendEmptyMessage(4);
        }
    };

    private void closeBuffer() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // A pending timeout would otherwise run after the activity is destroyed.
        if (timeoutTask != null) {
            uiHandler.removeCallbacks(timeoutTask);
        }
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1000:
                LogUtils.v(TAG, "two PermissionsResult is " + (grantResults.length > 0 ? grantResults[0] : "none") + ", ");
                // An empty grantResults, as when the request is interrupted, is treated the same
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLogin();
                } else {
                    //统一回调返回给调用方
                    resultJson = new JSONObject();
                    try {
                        // A denied phone-state permission ends the flow with 200005 "用户未授权".
                        resultJson.put("resultCode", "200005");
                        resultJson.put("resultString", "用户未授权");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    finishWithResult();
                }
                break;
            case 1001:
                LogUtils.v(TAG, "SEND_SMS PermissionsResult is " + (grantResults.length > 0 ? grantResults[0] : "none"));
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestSmsLogin();
                } else {
                    // The fallback to SMS code login needs "2" both in the configured auth types
                    // and in this request's authtype. For example, authType "12" with a config
                    // containing "2" jumps to SMS code login; otherwise the result is 200005
                    // "用户未授权发送短信".
                    if (ConfigHolder.getAuthTypes().contains("2")&&authType.contains("2")) {
                        LogUtils.v(TAG, "Permission Denied SMS，跳到短信验证码登录");
                        extras.putString("authtype", "2");
                        extras.putInt("logintype", 2);
                        extras.putString("reasondynamicsms", "登录失败，请尝试短信验证码登录");
                        IdGenerator.jumpToSmsLogin(this, extras);
                        closeBuffer();
                    } else {
                        //统一回调返回给调用方
                        resultJson = new JSONObject();
                        try {
                            resultJson.put("resultCode", "200005");
                            resultJson.put("resultString", "用户未授权发送短信");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        finishWithResult();
                    }
                }
                break;
        }
    }
}
