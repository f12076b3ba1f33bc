/*
 * Decides whether a withdraw tap opens TaskWithDrawActivity or shows a dialog explaining why it
 * cannot. checkWithdrawList drops repeat taps, reports a stat, then posts the withdraw list
 * request. Its callback opens the activity on the UI thread when the reply has code 0 and at least
 * three entries. Any other reply goes to showNoAmountDialog, and a transport or parse failure goes
 * to showNetworkErrorDialog. Each path past the double-click check reports a OneBuckClickStat
 * before the request and another naming the outcome, each with the same action and source but a
 * different setSuitable value.
 */
package com.nornelia.stepformoney.task.withdraw;

import android.app.Activity;

import com.nornelia.stepformoney.task.withdraw.dialog.WithdrawCannotShowDialog;
import com.nornelia.stepformoney.task.withdraw.activity.TaskWithDrawActivity;
import com.nornelia.stepformoney.task.withdraw.bean.WithdrawListModule;
import com.nornelia.stepformoney.task.withdraw.stat.OneBuckClickStat;
import com.nornelia.stepformoney.utils.net.ApiClient;
import com.cmcm.stimulate.giftad.NoDoubleClickUtils;
import com.google.gson.Gson;
import com.telbenex.keyboard.commonutils.AppEnvUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WithdrawTaskHelper {

    /**
     * 先请求提现列表，然后决定是直接跳转还是弹窗
     */
    public static void checkWithdrawList(final Activity activity, final int source) {
        // A tap that NoDoubleClickUtils flags as a repeat returns here, before any stat, request
        // or dialog.
        if (NoDoubleClickUtils.isDoubleClick()) {
            return;
        }

        // The cast keeps only the low 8 bits of source, so 5 is reported as 5 but 200 would be
        // reported as -56. This first report, with SOURCE_LIST, goes out before the request is
        // sent.
        new OneBuckClickStat()
                .setAction(OneBuckClickStat.STATE_IDLE)
                .setSource((byte) source)
                .setSuitable(OneBuckClickStat.SOURCE_LIST)
                .reportAsync();

        Map<String, String> params = new HashMap<>();
        params.put("ptype", "2");
        params.put("imei", AppEnvUtils.getDeviceId3(activity));
        // The callback keeps the activity until the reply arrives, and it routes UI work through
        // runOnUiThread. runOnUiThread runs the work at once when already on the UI thread and
        // posts it otherwise.
        ApiClient.getInstance().post3("/4/api/cash_with/list", activity, true, params, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure and a parse failure end in the same dialog and the same
                // SOURCE_OTHER report.
                showNetworkErrorDialog(activity, source);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // string() reads the whole body. A null body or malformed JSON throws here and
                    // falls to the catch below.
                    WithdrawListModule withdrawListModule = new Gson().fromJson(response.body().string(), WithdrawListModule.class);
                    // All four checks must pass to open the page. For example, code 0 with two
                    // entries, or code 1 with five entries, both go to the no-amount dialog rather
                    // than the network-error one.
                    if (withdrawListModule != null && withdrawListModule.getCode() == 0 &&
                            withdrawListModule.getList() != null && withdrawListModule.getList().size() >= 3) {
                        new OneBuckClickStat()
                                .setAction(OneBuckClickStat.STATE_IDLE)
                                .setSource((byte) source)
                                .setSuitable(OneBuckClickStat.STATE_CLICKED)
                                .reportAsync();

                        // The STATE_CLICKED report is sent before the activity start is queued on
                        // the UI thread.
                        activity.runOnUiThread(() -> TaskWithDrawActivity.start(activity));
                    } else {
                        // 提现档位不足 3 个
                        showNoAmountDialog(activity, source);
                    }
                } catch (Exception e) {
                    // 解析失败同样按网络错误提示
                    showNetworkErrorDialog(activity, source);
                }
            }
        });
    }

    /**
     * Reports STATE_SUITABLE, then builds the dialog on the UI thread with fixed title, body and
     * button text. The button listener set here replaces the dialog's own default listener and
     * also only dismisses.
     */
    private static final void showNoAmountDialog(final Activity activity, final int source) {
        new OneBuckClickStat()
                .setAction(OneBuckClickStat.STATE_IDLE)
                .setSource((byte) source)
                .setSuitable(OneBuckClickStat.STATE_SUITABLE)
                .reportAsync();

        activity.runOnUiThread(() -> {
            final WithdrawCannotShowDialog dialog = new WithdrawCannotShowDialog(activity, null);
            dialog.setTitleText("\u6d3b\u52a8\u5185\u6d4b\u4e2d").setContentText("\u60a8\u8fd8\u6ca1\u83b7\u5f97\u5185\u6d4b\u540d\u989d\uff0c\u8bf7\u7b49\u5f85\u540e\u7eed\u5f00\u653e\u66f4\u591a\u7684\u5185\u6d4b\u673a\u4f1a \uff0c\u53bb\u8bd5\u8bd5\u5176\u4ed6\u8d5a\u94b1\u4efb\u52a1\u5427~")
                    .setBottomButtonText("\u6211\u77e5\u9053\u4e86").setBottomButtonListener(v -> dialog.dismiss());
            dialog.show();
        });
    }

    /**
     * Has the same shape as showNoAmountDialog but reports SOURCE_OTHER and uses different fixed
     * texts. It is reached from onFailure and from the parse catch.
     */
    private static final void showNetworkErrorDialog(final Activity activity, final int source) {
        new OneBuckClickStat()
                .setAction(OneBuckClickStat.STATE_IDLE)
                .setSource((byte) source)
                .setSuitable(OneBuckClickStat.SOURCE_OTHER)
                .reportAsync();

        activity.runOnUiThread(() -> {
            final WithdrawCannotShowDialog dialog = new WithdrawCannotShowDialog(activity, null);
            dialog.setTitleText("\u7f51\u7edc\u51fa\u4e86\u70b9\u95ee\u9898").setContentText("\u7f51\u7edc\u72b6\u51b5\u4e0d\u597d\uff0c\u4fe1\u606f\u83b7\u53d6\u5931\u8d25\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u91cd\u8bd5\u4e00\u4e0b\uff01")
                    .setBottomButtonText("\u6211\u77e5\u9053\u4e86").setBottomButtonListener(v -> dialog.dismiss());
            dialog.show();
        });
    }
}
