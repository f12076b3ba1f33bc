/*
 * Shows a full-screen dialog that binds a WeChat account to the session identified by bindSid and
 * sends the outcome back to Flutter. showBindWechatDialog checks the network and only then builds
 * the dialog. onCreate inflates the view, wires the buttons and sizes the window, in that order.
 * Tapping bind dismisses the dialog and starts the SDK's WeChat login. If the logged-in account
 * has no phone bound, it then calls the login SDK's bindWechat with the obtained head sid. Each
 * branch of that chain answers flutterResult on the UI thread with a map whose "result" is "1" for
 * a bound account and "0" otherwise.
 */
package com.nornelia.stepformoney.task.stepcompetition;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornelia.stepformoney.R;
import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.d.WeChatLoginManager;
import com.telbenex.common.http.utils.HttpsUtils;
import com.telbenex.common.http.utils.NetworkUtil;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class BindWechatDialog extends Dialog {
    private TextView bindButton;
    private ImageView closeButton;
    private Activity activity;
    private String bindSid;
    private MethodChannel.Result flutterResult;
    /**
     * Created fresh on each bind attempt and filled with a single "result" entry before it is
     * handed to flutterResult.
     */
    private Map resultMap;

    /**
     * Without network it only shows a toast and never builds the dialog; otherwise it constructs
     * one and shows it.
     */
    public static void showBindWechatDialog(final Activity activity, final String bindSid,MethodChannel.Result flutterResult) {
        boolean isNetWorkConnectivity;
        isNetWorkConnectivity = HttpsUtils.isNetworkAvailable(activity);
        if (!isNetWorkConnectivity) {
            Toast.makeText(activity, activity.getString(R.string.stepcompetition_please_check_net), Toast.LENGTH_SHORT).show();
        } else {
            new BindWechatDialog(activity,bindSid,flutterResult).show();
        }
    }

    /**
     * Private so instances are made through showBindWechatDialog and its network check; the dialog
     * uses the common step-competition theme.
     */
    private BindWechatDialog(Activity activity,String bindSid,MethodChannel.Result flutterResult) {
        super(activity, R.style.StepCompetitionCommonDialogTheme);
        this.activity = activity;
        this.bindSid = bindSid;
        this.flutterResult = flutterResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before bindClickListeners, because the listeners are set on the views
        // it looks up. A LoginReport with status 3 and action 2 is queued each time the dialog is
        // created.
        super.onCreate(savedInstanceState);
        initView();
        bindClickListeners();
        initWindow();
        new LoginReport().setStatus((byte) 3).setAction((byte) 2).reportAsync();
    }

    /**
     * Bind dismisses the dialog first, starts the login and bind chain, then queues a status 3,
     * action 4 report; close only dismisses and sends no report.
     */
    private void bindClickListeners() {
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                bindWechat2();
                new LoginReport().setStatus((byte) 3).setAction((byte) 4).reportAsync();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 先拉起微信登录，再用拿到的微信head_sid绑定微信
     */
    private void bindWechat2() {
        resultMap = new HashMap<>();
        // Login is called with the arguments true and 2 as given. onSuccess chooses between three
        // outcomes, while onError replies "0" and toasts the SDK message.
        WeChatLoginManager.getInstance().login(activity, true, 2, new LoginStateCallback() {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                // After a successful login the network is checked again; if it is down the user
                // gets a toast and Flutter gets "0" with no bind call.
                if (!NetworkUtil.isConnected()) {
                    showToast(activity, "网络异常，请稍后再试");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resultMap.put("result","0");
                            flutterResult.success(resultMap);
                        }
                    });
                }else  if (userInfoBean.isBindPhone() == 1) {
                    // A WeChat account whose isBindPhone() is 1 is rejected with a toast and "0";
                    // only other values go on to the bind call.
                    showToast(activity, "该微信号已和其他手机号绑定，请更换微信号重试");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resultMap.put("result","0");
                            flutterResult.success(resultMap);
                        }
                    });
                } else {
                    // The second step binds using the session id given to the dialog and the head
                    // sid from the login result, with "-1" as the third argument. Success replies
                    // "1"; error replies "0" and toasts the message.
                    LoginSDK.getInstance().bindWechat(bindSid, userInfoBean.getHeadSid(), "-1", new LoginStateCallback() {
                        @Override
                        public void onSuccess(UserInfoBean userInfoBean) {
                            // Flutter's MethodChannel.Result must be answered on the platform main
                            // thread, which is why every reply here is posted through
                            // runOnUiThread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    resultMap.put("result","1");
                                    flutterResult.success(resultMap);
                                }
                            });
                        }

                        @Override
                        public void onError(final int errorcode, final String msg) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    resultMap.put("result","0");
                                    flutterResult.success(resultMap);
                                }
                            });
                            // showToast posts to the UI thread itself, so it can be called here
                            // outside the runnable.
                            showToast(activity, msg);
                        }
                    });
                }
            }

            @Override
            public void onError(final int errorcode, final String msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultMap.put("result","0");
                        flutterResult.success(resultMap);
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });


            }
        });
    }

    /**
     * Skips super.show() when the dialog is already visible, so a repeated call does not show it
     * twice.
     */
    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_bind_wechat, null);
        bindButton = (TextView) view.findViewById(R.id.tv_dialog_bindwechat_bind);
        closeButton = (ImageView) view.findViewById(R.id.iv_dialog_bindwechat_close);
        // With cancel disabled, the back key can't dismiss the dialog, leaving the two buttons as
        // the way out.
        setCancelable(false);
        setContentView(view);
    }

    /**
     * Sets the window to the display's full width and height in pixels and centres it.
     */
    private void initWindow() {
        Window window = getWindow();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = dm.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    /**
     * Wraps a short toast in runOnUiThread so it can be called from any thread, including the SDK
     * callbacks above.
     */
    private void showToast(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
