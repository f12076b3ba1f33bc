/*
 * Shows a full-screen dialog where the user enters or confirms an invite code and submits it to
 * the server for a coin reward. The constructor records whether a code was passed in. onCreate
 * builds the views. The receive button runs a format check, then a login check, then an
 * asynchronous POST whose callbacks switch back to the UI thread. Each user step and server
 * outcome is sent as a tracking event tagged with that source. The caller learns the result
 * through InviteCodeCallback: onRewarded on success, or onCancelled when the dialog closes without
 * an accepted code.
 */
package com.nornelia.stepformoney.share.invite;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import veltevia.cmflutterplugin.kinfoc.KInfocClient;

import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.model.InvitationCodeSubmitInfo;
import com.nornelia.stepformoney.utils.net.ApiClient;
import com.cmcm.cn.loginsdk.LoginActivity;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.stepformoney.business.adslots.RewardAdLoader;
import com.google.gson.Gson;
import com.telbenex.common.http.utils.HttpsUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FillInviteCodeDialog extends Dialog implements View.OnClickListener {


    /**
     * Source tag prefixed to every reportAction event: 1 when the dialog opened with a non-empty
     * code, 2 when the user had to type it.
     */
    private final static int SOURCE_PREFILLED = 0x01;
    private final static int SOURCE_MANUAL = 0x02;
    /**
     * Set only on a successful server response, just before dismiss(), so that dismiss() skips
     * onCancelled for that one close.
     */
    private boolean codeAccepted;
    private EditText codeInput;
    private View errorTip;
    private Activity activity;
    private String inviteCode;
    private InviteCodeCallback listener;
    private View receiveButton;
    private View loadingView;
    private int source;

    /**
     * Static, so it is shared by all instances. It turns true in show() and false in dismiss(),
     * letting callers check through isDialogVisible() whether any instance is up.
     */
    private static boolean sVisible;

    public static void show2(Activity activity, String invitationCode, InviteCodeCallback callback) {
        FillInviteCodeDialog dialog = new FillInviteCodeDialog(activity, invitationCode, callback);
        dialog.show();
    }

    public static boolean isDialogVisible() {
        return sVisible;
    }

    private FillInviteCodeDialog(Activity context, String invitationCode, InviteCodeCallback callback) {
        super(context, R.style.InviteFriendsDialogTheme);
        activity = context;
        inviteCode = invitationCode;
        listener = callback;
        // Example: a null or "" code gives SOURCE_MANUAL, so events start with "source=2";
        // "AB12CD34E" gives "source=1".
        source = TextUtils.isEmpty(invitationCode) ? SOURCE_MANUAL : SOURCE_PREFILLED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initDialog();
        // Starts an ad load for a slot id as soon as the dialog is created, separate from the code
        // submission flow.
        RewardAdLoader.loadAdForSlot("3529125");
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keycode, KeyEvent event) {
                if (keycode == KeyEvent.KEYCODE_BACK) {
                    // Keys deliver both a down and an up event, so checking ACTION_DOWN reports
                    // one back-press event per press.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        reportAction("&action=4&result=99&reason=99");
                    }
                }

                // Returning false leaves the back key to the dialog's normal handling, so the
                // press is only observed here, not consumed.
                return false;
            }
        });
    }


    @Override
    public void show() {
        // The guard makes repeated show() calls on an open dialog send no extra open event and
        // leave the flag untouched.
        if (!isShowing()) {
            reportAction("&action=1&result=99&reason=99");
            sVisible = true;
            super.show();
        }
    }

    @Override
    public void dismiss() {
        // Re-enables the button and input and stops the spinner, so a dialog closed mid-request
        // does not keep the loading state.
        hideLoading();
        sVisible = false;
        super.dismiss();
        // Both the close button and the back key end here, so either one produces onCancelled
        // unless a code was accepted first.
        if (!codeAccepted && listener != null) {
            listener.onCancelled();
        }
    }


    private void initViews() {
        View view = LayoutInflater.from(activity).inflate(R.layout.fill_invitation_code, null);
        view.findViewById(R.id.close).setOnClickListener(this);
        receiveButton = view.findViewById(R.id.receive);
        receiveButton.setOnClickListener(this);
        codeInput = ((EditText) view.findViewById(R.id.invitation_code));
        codeInput.getPaint().setFakeBoldText(true);
        TextView tv = (TextView) view.findViewById(R.id.title);
        tv.getPaint().setFakeBoldText(true);
        loadingView = view.findViewById(R.id.receive_loading);
        errorTip = view.findViewById(R.id.error_tip); // 输入的邀请码不正确
        // A prefilled code only seeds the field; the user can still edit it before tapping
        // receive.
        if (!TextUtils.isEmpty(inviteCode)) {
            codeInput.setText(inviteCode);
        }
        setContentView(view);
    }

    private void initDialog() {
        Window window = getWindow();
        if (window != null) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Sizes the window to the full display width and height so the layout's own background
            // covers the screen.
            lp.width = dm.widthPixels;
            lp.height = dm.heightPixels;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                reportAction("&action=3&result=99&reason=99");
                dismiss();
                break;
            case R.id.receive:
                reportAction("&action=2&result=99&reason=99");
                // The field value replaces inviteCode after trimming, so surrounding spaces do not
                // fail the nine-character check.
                inviteCode = codeInput.getText().toString().trim();
                if (!InviteCodeValidator.isValidInviteCode(inviteCode)) {
                    errorTip.setVisibility(View.VISIBLE);
                    reportAction("&action=99&result=2&reason=3");
                } else if (UserInfoStore.getInstance(activity).getLoginUserInfo() == null) {
                    LoginActivity.startLogin(activity, "7");
                    reportAction("&action=99&result=2&reason=2");
                } else {
                    submitInviteCode(activity, inviteCode);
                }
                break;
        }
    }


    private void submitInviteCode(final Activity activity, String inviteCode) {
        // When offline, only a toast and a failure event appear, and the loading state is never
        // entered.
        if (!HttpsUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
            reportAction("&action=99&result=2&reason=5");
        } else {
            // Disables the button and input while the request is in flight, which blocks a second
            // submission until hideLoading runs.
            showLoading();
            final Gson gson = new Gson();
            Map params = new HashMap();
            params.put("invite_code", inviteCode);
            // OkHttp delivers these callbacks on a background thread, which is why every UI change
            // below goes through runOnUiThread.
            ApiClient.getInstance().post3("/2/api/invite/set", activity, true, params, true, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    reportAction("&action=99&result=2&reason=5");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                            hideLoading();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body can be read only once, so it is kept in str and used for both the
                    // empty check and the JSON parse.
                    String str = response.body().string();
                    if (!response.isSuccessful() || str.isEmpty()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                                hideLoading();
                            }
                        });
                    }
                    if (response.isSuccessful()) {
                        if (!str.isEmpty()) {
                            final InvitationCodeSubmitInfo codeSubmitInfo = gson.fromJson(str, InvitationCodeSubmitInfo.class);
                            if (activity != null) {
                                // A result code of 0 means the code was accepted. Any other value
                                // is reported together with the server's message.
                                if (codeSubmitInfo.getCode() == 0) {
                                    reportServerResult("result=1&error=99");
                                    reportAction("&action=99&result=1&reason=1");
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listener != null) {
                                                listener.onRewarded(codeSubmitInfo.getCoin(), codeSubmitInfo.getTotalCoin());
                                                // Must be set before dismiss(), or dismiss() would
                                                // also call onCancelled after onRewarded.
                                                codeAccepted = true;
                                                dismiss();
                                            }
                                            hideLoading();
                                        }
                                    });
                                } else {
                                    reportServerResult("result=2&error=" + codeSubmitInfo.getCode());
                                    // For -30 two events are sent, reason 4 and then reason 6.
                                    // Every other non-zero code sends only reason 6.
                                    if (codeSubmitInfo.getCode() == -30) {
                                        reportAction("&action=99&result=2&reason=4");
                                    }

                                    reportAction("&action=99&result=2&reason=6");
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LoadingAnimUtils.hideLoading(loadingView);
                                            Toast.makeText(activity, codeSubmitInfo.getMsg(), Toast.LENGTH_SHORT).show();
                                            hideLoading();
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    private void reportAction(String action) {
        // The action strings begin with "&" so they join onto the source, e.g.
        // "source=1&action=2&result=99&reason=99".
        String params = "source=" + source;
        params += action;
        KInfocClient.getInstance().send("quzouzou_invite_redpacket_grow", params, true);
    }

    private void reportServerResult(String params) {
        KInfocClient.getInstance().send("quzouzou_invite_redpacket_server", params, true);
    }

    private void showLoading() {
        receiveButton.setEnabled(false);
        codeInput.setEnabled(false);
        LoadingAnimUtils.showLoading(loadingView);
    }

    private void hideLoading() {
        receiveButton.setEnabled(true);
        codeInput.setEnabled(true);
        LoadingAnimUtils.hideLoading(loadingView);
    }

    public interface InviteCodeCallback {
        void onRewarded(String reward, String total);

        void onCancelled();
    }

}
