/*
 * Fetches the user's invite info from the server and, on success, shows a full-screen dialog with
 * a grid of invited friends, share buttons and a rules link. show3 is the only entry point: it
 * throttles repeat opens, checks the network and POSTs the request, and only a response with code
 * 0 builds the dialog with the returned list and invite code. Inside the dialog, share taps are
 * throttled per instance, mapped to a zero-based share index, and reported as tracking events.
 */
package com.nornelia.stepformoney.share.invite;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.Toast;

import veltevia.cmflutterplugin.kinfoc.KInfocClient;

import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.model.InviteFriendsInfo;
import com.nornelia.stepformoney.model.InviteFriendsItem;
import com.nornelia.stepformoney.share.ShareHelper;
import com.nornelia.stepformoney.share.invite.adapter.InviteFriendsAdapter;
import com.nornelia.stepformoney.utils.net.ApiClient;
import com.google.gson.Gson;
import com.telbenex.common.http.utils.HttpsUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ShareInviteDialog extends Dialog implements View.OnClickListener {
    /**
     * show3 allows at most one open attempt per second across all instances.
     */
    private static final long OPEN_INTERVAL_MS = 1000;
    /**
     * Minimum gap between two accepted share taps in one dialog.
     */
    private static final long CLICK_INTERVAL_MS = 1000;
    /**
     * Static, so the open throttle also holds across dialogs shown from different activities.
     */
    private static long lastOpenTime;

    private Activity activity;
    private List<InviteFriendsItem> friends;
    private long lastClickTime;
    private String inviteCode;
    private InviteFriendsAdapter adapter;

    public static void show3(final Activity activity) {
        long time = System.currentTimeMillis();
        // Example: a tap at 5000 ms followed by one at 5600 ms gives 600 < 1000, so the second
        // returns. At exactly 1000 ms apart it proceeds, because the test is strict.
        if (time - lastOpenTime < OPEN_INTERVAL_MS) {
            return;
        }
        // Recorded before the network check, so a tap that only produces the offline toast still
        // blocks another try for one second.
        lastOpenTime = time;

        if (!HttpsUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
        } else {
            final Gson gson = new Gson();
            ApiClient.getInstance().post3("/2/api/redpacket/get_info",
                    activity, true, null, true, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String str = response.body().string();
                    if (response.isSuccessful()) {
                        if (!str.isEmpty()) {
                            final InviteFriendsInfo infos = gson.fromJson(str, InviteFriendsInfo.class);
                            if (infos.getCode() == 0) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Built on the UI thread, since this callback runs on an
                                        // OkHttp background thread and dialogs must be created and
                                        // shown from the UI thread.
                                        new ShareInviteDialog(activity, infos.getData(), infos.getUniq_code()).show();
                                    }
                                });
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, infos.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }
    }

    private ShareInviteDialog(Activity activity, List<InviteFriendsItem> data, String inviteCode) {
        super(activity, R.style.InviteFriendsDialogTheme);
        this.activity = activity;
        this.friends = data;
        this.inviteCode = inviteCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initDialog();
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keycode, KeyEvent event) {
                if (keycode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Counting only ACTION_DOWN gives one back-press event per press.
                        // Returning false below lets the dialog still close as usual.
                        reportAction("action=6&sharetype=99");
                    }
                }

                return false;
            }
        });
    }

    @Override
    public void show() {
        if (!isShowing()) {
            // Unlike FillInviteCodeDialog, the open event is sent only after the window is shown.
            super.show();
            reportAction("action=1&sharetype=99");
        }
    }


    private void initViews() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_invite_friends, null);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.rule).setOnClickListener(this);
        view.findViewById(R.id.weixin).setOnClickListener(this);
        view.findViewById(R.id.pengyouquan).setOnClickListener(this);
        view.findViewById(R.id.qq).setOnClickListener(this);
        view.findViewById(R.id.qqkongjian).setOnClickListener(this);
        GridView gridView = (GridView) view.findViewById(R.id.grid_view);
        // The friends list and invite code come straight from the get_info response through show3.
        adapter = new InviteFriendsAdapter(activity, friends, inviteCode);
        gridView.setAdapter(adapter);
        setContentView(view);
    }

    private void initDialog() {
        Window window = getWindow();
        // Sizes the window to the whole display so the dialog's layout fills the screen.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                reportAction("action=5&sharetype=99");
                dismiss();
                break;
            case R.id.rule:
                // The rules link opens the web page with the same invite code, so the page can
                // share it.
                InviteFriendsWebViewActivity.launch(inviteCode);
                break;
            case R.id.weixin:
                // Example: an accepted tap at 10000 ms blocks every share button until after 11000
                // ms. Exactly 1000 ms later is still refused, because the test is strict. Close
                // and rule taps are not throttled.
                if (System.currentTimeMillis() - lastClickTime > CLICK_INTERVAL_MS) {
                    lastClickTime = System.currentTimeMillis();
                    reportAction("action=4&sharetype=1");
                    // Reported sharetype n always goes with share index n-1, the same mapping
                    // InviteFriendsWebViewActivity.share2 applies to page channels.
                    shareTo(0);
                }
                break;
            case R.id.pengyouquan:
                if (System.currentTimeMillis() - lastClickTime > CLICK_INTERVAL_MS) {
                    lastClickTime = System.currentTimeMillis();
                    reportAction("action=4&sharetype=2");
                    shareTo(1);
                }
                break;
            case R.id.qq:
                if (System.currentTimeMillis() - lastClickTime > CLICK_INTERVAL_MS) {
                    lastClickTime = System.currentTimeMillis();
                    reportAction("action=4&sharetype=3");
                    shareTo(2);
                }
                break;
            case R.id.qqkongjian:
                if (System.currentTimeMillis() - lastClickTime > CLICK_INTERVAL_MS) {
                    lastClickTime = System.currentTimeMillis();
                    reportAction("action=4&sharetype=4");
                    shareTo(3);
                }
                break;
        }
    }

    private void shareTo(int shareType) {
        ShareHelper.shareInvite(activity, shareType, inviteCode);
    }

    private void reportAction(String params) {
        // Unlike FillInviteCodeDialog, no source prefix is added, so params start directly with
        // "action=".
        KInfocClient.getInstance().send("quzouzou_invite_redpacket", params, true);
    }

}
