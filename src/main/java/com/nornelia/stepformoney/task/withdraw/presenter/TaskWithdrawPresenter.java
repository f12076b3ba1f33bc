/*
 * Drives the withdraw task screen: onResume registers a local broadcast receiver for download
 * progress and fetches the task list, and onPause removes that same receiver, so the two calls
 * pair up. Task clicks are logged and then routed either to PddActivity or to an install, download
 * or launch flow keyed by the task's package name and URL. startWithdraw checks login, WeChat
 * install and WeChat authorization in that order before posting the withdrawal. Server replies
 * arrive in OkHttp callbacks and go to the WithdrawTaskView, with OneBuckCampaignStat events
 * reported along the way.
 */
package com.nornelia.stepformoney.task.withdraw.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.task.withdraw.dialog.WechatBindDialog;
import com.nornelia.stepformoney.task.withdraw.activity.PddActivity;
import com.nornelia.stepformoney.task.withdraw.bean.BaseResponseModule;
import com.nornelia.stepformoney.task.withdraw.bean.TaskItemBean;
import com.nornelia.stepformoney.task.withdraw.bean.WithdrawListModule;
import com.nornelia.stepformoney.task.withdraw.stat.OneBuckCampaignStat;
import com.nornelia.stepformoney.task.withdraw.view.WithdrawTaskView;
import com.nornelia.stepformoney.utils.net.ApiClient;
import com.cm.gags.common.StringUtils;
import com.cmcm.ad.downloader.AdDownloadHelper;
import com.cmcm.ad.manager.model.DownloadProgress;
import com.cmcm.ad.utils.PackageUtils;
import com.cmcm.cn.loginsdk.LoginActivity;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.stimulate.giftad.NoDoubleClickUtils;
import com.cmcm.stimulate.playgame.DownloadGameService;
import com.cmcm.stimulate.util.LogUtils;
import com.cmcm.stimulate.video.NetWarnDialog;
import com.cmcm.stimulate.withdrawcash.WithdrawCashActivity;
import com.google.gson.Gson;
import com.telbenex.common.http.utils.NetworkUtil;
import com.telbenex.keyboard.commonutils.AppEnvUtils;
import com.telbenex.keyboard.commonutils.prefs.AppPreferences;
import com.telbenex.keyboard.view.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class TaskWithdrawPresenter {

    private static final String TAG = "TaskWithDrawPresenter";
    /**
     * Set once in the constructor; every network callback and the click flow report results
     * through it.
     */
    private WithdrawTaskView view;

    public TaskWithdrawPresenter(WithdrawTaskView taskView) {
        this.view = taskView;
    }

    /**
     * Registration comes before loading, and the list is fetched again on every resume, so
     * returning to the screen refreshes it.
     */
    public void onResume(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_download_running");
        intentFilter.addAction("action_download_finish");
        LocalBroadcastManager.getInstance(context).registerReceiver(downloadReceiver, intentFilter);
        LogUtils.i(TAG, "onResume");
        loadWithdrawList(context);
    }

    public void onPause(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(downloadReceiver);
        LogUtils.i(TAG, "onPause");
    }

    /**
     * A single instance is kept in this field so that onPause unregisters exactly what onResume
     * registered. A running event with progress 40 shows 正在下载...40%, and a missing progress extra
     * shows 0%.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String packageName = intent.getStringExtra("packageName");
            if (action.equals("action_download_running")) {
                int progress = intent.getIntExtra("download_progress", 0);
                ToastUtils.showToastText("正在下载..." + progress + "%", Toast.LENGTH_SHORT);
            } else if (action.equals("action_download_finish")) {
                ToastUtils.showToastText("下载完成", Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * A null task returns before any stat is sent. Every other task reports the click with its
     * type cast to byte and its pageName, or an empty string, and then routes on type; a type that
     * is neither 1 nor 2 stops after the stat.
     */
    public void handleTaskClick(Context context, TaskItemBean task) {
        if (task == null) {
            return;
        }

        new OneBuckCampaignStat().setAction(OneBuckCampaignStat.STATE_LOGGED_IN)
                .setTaskType((byte) task.getType())
                .setPageName(task.getPageName() == null ? "" : task.getPageName())
                .reportAsync();

        if (task.getType() == TaskItemBean.TYPE_GAME) {
            handleAppTask(context, task);
        } else if (task.getType() == TaskItemBean.TYPE_PDD) {
            openPddTask(context, task);
        }
    }

    private void handleAppTask(Context context, TaskItemBean task) {
        // Taps that NoDoubleClickUtils flags as double clicks are dropped before any install check
        // or download.
        if (NoDoubleClickUtils.isDoubleClick()) {
            return;
        }
        if (!PackageUtils.isPackageInstalled(context, task.getPageName())) {
            // Status is looked up by the decoded URL, the same value that downloadGame later hands
            // to DownloadGameService.
            int status = getDownloadStatus(task.getAPPUrl());
            if (!NetworkUtil.isWifi()) {
                // -1 is in this list. A download with no record therefore asks before starting on
                // mobile data.
                if (status == -1
                        || status == 0
                        || status == 5
                        || status == 6
                        || status == 7) {
                    // 这些下载状态下先弹出网络提示框
                    showNetWarnDialog(context, task, status);
                } else {
                    // Off Wi-Fi, a status outside the warned list, for example 3, downloads at
                    // once without a dialog.
                    downloadGame(context, task, status);
                }
            } else {
                downloadGame(context, task, status);
            }
        } else {
            // An installed package is launched instead, whatever its download record says.
            PackageUtils.launchApp(context, task.getPageName());
        }
    }

    /**
     * The task is not passed on: the intent carries no extras, so PddActivity opens the same way
     * for every PDD task.
     */
    private void openPddTask(Context context, TaskItemBean task) {
        Intent intent = new Intent(context, PddActivity.class);
        context.startActivity(intent);
    }

    /**
     * Static and independent of the view. An empty key returns false without a lookup; otherwise
     * the result is true only when a record exists, has a download state and has a progress state
     * equal to 2.
     */
    public static boolean isDownloadComplete(String key) {
        if (!TextUtils.isEmpty(key)) {
            DownloadProgress progress = AdDownloadHelper.getInstance().findDownload(key);
            return progress != null && progress.getDownloadState() != null && progress.getProgressState() == 2;
        }
        return false;
    }

    /**
     * Returns -1 for an empty URL, for no record, or for a record with no download state, so in
     * handleAppTask -1 stands for no known download. Unlike isDownloadComplete, it looks records
     * up with getDownloadProgressByKey.
     */
    public int getDownloadStatus(String url) {
        if (!TextUtils.isEmpty(url)) {
            DownloadProgress progress = AdDownloadHelper.getInstance().getDownloadProgressByKey(url);
            if (progress != null && progress.getDownloadState() != null) {
                return progress.getProgressState();
            }
        }
        return -1;
    }

    private void downloadGame(Context mContext, TaskItemBean task, int status) {
        // Both the decoded URL and the package name must be non-empty; otherwise only the error
        // toast is shown and no service starts.
        if (task == null || StringUtils.isEmpty(task.getAPPUrl()) || StringUtils.isEmpty(task.getPageName())) {
            ToastUtils.showToastText("资源错误，下载失败", Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent(mContext, DownloadGameService.class);
            intent.putExtra("download_url", task.getAPPUrl());
            intent.putExtra("download_pkg_name", task.getPageName());
            // The status is forwarded as read, so DownloadGameService gets -1 when no record
            // existed.
            intent.putExtra("download_status", status);
            try {
                mContext.startService(intent);
            } catch (Throwable e) {

            }
        }
    }

    /**
     * The status was read before the dialog opened and is not read again on confirm. Confirm
     * dismisses and then downloads; cancel only dismisses, so nothing starts.
     */
    private void showNetWarnDialog(Context context, TaskItemBean task, int status) {
        NetWarnDialog dialog = new NetWarnDialog(context, null);
        dialog.show();
        dialog.mBtnSure.setOnClickListener((view) -> {
            dialog.dismiss();
            downloadGame(context, task, status);
        });
        dialog.mBtnCancel.setOnClickListener((view) -> {
            dialog.dismiss();
        });
    }

    /**
     * Sends ptype 2 and the device id. Only a parsed reply with code 0 reports the withdraw stat,
     * with status cast to byte, and reaches showTaskList; a network error, an unreadable body, a
     * null parse or any other code all end in view.showLoading().
     */
    public void loadWithdrawList(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("ptype", "2");
        params.put("imei", AppEnvUtils.getDeviceId3(context));
        ApiClient.getInstance().post3("/4/api/cash_with/list", context, true, params, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                view.showLoading();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // An OkHttp body string can be consumed only once, so it is read once and
                    // handed straight to Gson.
                    WithdrawListModule rsp = new Gson().fromJson(response.body().string(),
                            WithdrawListModule.class);
                    if (rsp != null && rsp.getCode() == 0) {

                        new OneBuckCampaignStat()
                                .setAction(OneBuckCampaignStat.STATE_WITHDRAWN)
                                .setWithdraw((byte) rsp.getStatus())
                                .reportAsync();

                        view.showTaskList(rsp.getList(), rsp.getStatus());
                    } else {
                        view.showLoading();
                    }
                } catch (Exception e) {
                    view.showLoading();
                }
            }
        });
    }

    /**
     * Checks run in order: logged-in user, then WeChat installed, then WeChat authorized. Each
     * branch reports a withdraw state first, and only the authorized branch reaches the network,
     * sending the stored WeChat token and phone number.
     */
    public void startWithdraw(Activity activity) {
        if (!UserInfoStore.getInstance(activity).hasLoginUser()) {
            reportWithdrawState(OneBuckCampaignStat.RESULT_SUCCESS);
            // The login screen is started for a result with request code 3000, which the calling
            // activity receives; this method does not retry the withdrawal.
            LoginActivity.startLoginForResult(activity, "20", 3000);
        } else if (WithdrawCashActivity.isWeixinAvilible(activity)) {
            if (AppPreferences.getInstance().isWechatAuth()) {
                reportWithdrawState(OneBuckCampaignStat.RESULT_CANCEL);
                String token = AppPreferences.getInstance().getWechatAccessToken();
                String phoneNum = AppPreferences.getInstance().getPhoneNumber();
                Map<String, String> params = new HashMap<>();
                params.put("wx_token", token);
                params.put("mobile", phoneNum);
                ApiClient.getInstance().post3("/4/api/cash_with/do", activity, true, params, true, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        view.showToast("提现失败");
                        reportAction(OneBuckCampaignStat.TYPE_ALL);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            BaseResponseModule rsp = new Gson().fromJson(response.body().string(),
                                    BaseResponseModule.class);
                            if (rsp != null) {
                                // Code 0 reports TYPE_CASH, calls view.openTaskPage and reloads
                                // the list. Codes -13, -45, -46 and -65532 each get their own
                                // toast, any other code gets the generic failure toast, and all of
                                // these report TYPE_OTHER. A null parse shows nothing and reports
                                // nothing.
                                if (rsp.getCode() == 0) {
                                    reportAction(OneBuckCampaignStat.TYPE_CASH);
                                    view.openTaskPage(activity);
                                    loadWithdrawList(activity);
                                } else if (rsp.getCode() == -13) {
                                    view.showToast("必须登陆");
                                    reportAction(OneBuckCampaignStat.TYPE_OTHER);
                                } else if (rsp.getCode() == -45) {
                                    view.showToast("未达成条件");
                                    reportAction(OneBuckCampaignStat.TYPE_OTHER);
                                } else if (rsp.getCode() == -46) {
                                    view.showToast("已经提现");
                                    reportAction(OneBuckCampaignStat.TYPE_OTHER);
                                } else if (rsp.getCode() == -65532) {
                                    view.showToast("请求频繁");
                                    reportAction(OneBuckCampaignStat.TYPE_OTHER);
                                } else {
                                    view.showToast("提现失败");
                                    reportAction(OneBuckCampaignStat.TYPE_OTHER);
                                }
                            }
                        } catch (Exception e) {
                            // A parse error is reported as TYPE_ALL, the same as a network
                            // failure, not as TYPE_OTHER.
                            view.showToast("提现失败");
                            reportAction(OneBuckCampaignStat.TYPE_ALL);
                        }
                    }
                });
            } else {
                reportWithdrawState(OneBuckCampaignStat.RESULT_PENDING);
                // 需要绑定微信
                new WechatBindDialog(activity, null).show();
            }
        } else {
            // 未安装微信
            Toast.makeText(activity, R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
            reportWithdrawState(OneBuckCampaignStat.RESULT_FAIL);
        }
    }

    /**
     * Logs a TYPE_ONEBUCK event with the given state in its login field.
     */
    private void reportWithdrawState(byte state) {
        new OneBuckCampaignStat().setAction(OneBuckCampaignStat.TYPE_ONEBUCK)
                .setLogin(state)
                .reportAsync();
    }

    private void reportAction(byte action) {
        new OneBuckCampaignStat().setAction(action).reportAsync();
    }
}
