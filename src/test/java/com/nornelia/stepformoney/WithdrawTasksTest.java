package com.nornelia.stepformoney;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cmcm.stimulate.RewardsTestSupport;
import com.nornelia.stepformoney.task.withdraw.activity.TaskWithDrawActivity;
import com.nornelia.stepformoney.task.withdraw.bean.TaskItemBean;
import com.nornelia.stepformoney.task.withdraw.presenter.TaskWithdrawPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * The one-yuan withdrawal after its three tasks, in a class of its own: the PDD page's ad binds outlive the case,
 * and in a shared class they ran into the next case after its ad layer was dropped.
 */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class WithdrawTasksTest {

    /** A signed-in user with WeChat who opened a PDD item and downloaded both tasks' games withdraws the one yuan. */
    @Test
    public void aUserWhoDidTheThreeTasksWithdraws() throws Exception {
        TaskScreensTest.startAdLayer();
        Application app = RuntimeEnvironment.getApplication();
        com.cmcm.cn.loginsdk.LoginSDK.getInstance().init(app, "YOUR_APP_ID", 0, "YOUR_APP_SECRET");
        com.cmcm.cn.loginsdk.LoginTestSupport.phoneLogin(Robolectric.buildActivity(android.app.Activity.class).setup().get(), "13800003131");
        RewardsTestSupport.installWeChat();
        com.telbenex.keyboard.commonutils.prefs.AppPreferences.getInstance().setWechatAuth(true);
        com.telbenex.keyboard.commonutils.prefs.AppPreferences.getInstance().setWechatAccessToken("wx-token");
        // the shopping task: a PDD item opened
        com.nornelia.stepformoney.task.withdraw.activity.PddActivity pdd = Robolectric.buildActivity(
                com.nornelia.stepformoney.task.withdraw.activity.PddActivity.class).setup().get();
        RecyclerView goods = pdd.findViewById(R.id.rcv_ac_task_pdd);
        RewardsTestSupport.await(() -> ((BaseQuickAdapter<?, ?>) goods.getAdapter()).getData().size() > 0);
        RewardsTestSupport.allowNextDialog();
        pdd.onItemClick((BaseQuickAdapter<?, ?>) goods.getAdapter(), null, 0);
        RewardsTestSupport.await(() -> shadowOf(app).getNextStartedActivity() != null);
        // the two game tasks: their claim buttons hand the task's APK to DownloadGameService, which downloads it
        TaskWithDrawActivity page = Robolectric.buildActivity(TaskWithDrawActivity.class).setup().visible().get();
        RecyclerView list = page.findViewById(R.id.rcv_ac_task_with_draw);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        RewardsTestSupport.await(() -> adapter.getData() != null && adapter.getData().size() == 3);
        for (int row = 2; row <= 3; row++) {
            RewardsTestSupport.allowNextDialog();
            list.scrollToPosition(row);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            adapter.getViewByPosition(list, row, R.id.tv_item_task_with_draw_btn).performClick();
            // off Wi-Fi the page asks first
            ((com.cmcm.stimulate.video.NetWarnDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).mBtnSure.performClick();
            Robolectric.buildService(com.cmcm.stimulate.playgame.DownloadGameService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            String url = ((TaskItemBean) adapter.getData().get(row - 1)).getAPPUrl();
            RewardsTestSupport.await(() -> {
                for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                    Robolectric.buildService(com.cmcm.download.framework.DownloadService.class, started).create().startCommand(0, 1);
                }
                return new TaskWithdrawPresenter(null).getDownloadStatus(url) == 3;
            });
        }
        page.onRefresh(null);
        TextView bottom = page.findViewById(R.id.tv_ac_task_with_draw_bottom_btn);
        RewardsTestSupport.await(() -> "立即领取现金".contentEquals(bottom.getText()));
        bottom.performClick();
        RewardsTestSupport.await(() -> "现金奖励已领取".contentEquals(bottom.getText()));
        TaskScreensTest.finishAdLayer();
        RewardsTestSupport.releaseAdSdk();
    }
}
