/*
 * Shows a list of withdrawal tasks with a header, a pull-to-refresh container, a no-network panel
 * and a bottom claim bar, acting as the view for TaskWithdrawPresenter. The presenter is created
 * in onCreate and gets onResume and onPause. It is asked to load the list on each refresh, to
 * handle a task's claim button and to start the withdrawal from the bottom button. Its callbacks
 * each post their work through runOnUiThread, so they can be invoked off the main thread.
 * updateBottomButton decides from the state and the task list whether the bottom bar shows and how
 * it looks.
 */
package com.nornelia.stepformoney.task.withdraw.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.task.withdraw.dialog.WithdrawSuccessDialog;
import com.nornelia.stepformoney.task.withdraw.adapter.TaskWithdrawAdapter;
import com.nornelia.stepformoney.task.withdraw.presenter.TaskWithdrawPresenter;
import com.nornelia.stepformoney.task.withdraw.bean.TaskItemBean;
import com.nornelia.stepformoney.task.withdraw.stat.OneBuckCampaignStat;
import com.nornelia.stepformoney.task.withdraw.view.WithdrawTaskView;
import com.cmcm.stimulate.turntable.Utils.StatusBarUtil;
import com.telbenex.keyboard.view.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.List;

public class TaskWithDrawActivity extends Activity implements WithdrawTaskView, OnRefreshListener {

    /**
     * Used both as the bottom-bar state passed to showTaskList and as the status of each
     * TaskItemBean.
     */
    private static final int STATE_AVAILABLE = 1;
    private static final int STATE_CLAIMED   = 2;

    private ImageView          backButton;
    private RelativeLayout     bottomLayout;
    private TextView           bottomButton;
    private RecyclerView       recyclerView;
    private RelativeLayout     noNetLayout;  // 无网络页
    private SmartRefreshLayout refreshLayout;
    private TaskWithdrawAdapter adapter;
    private TaskWithdrawPresenter presenter;
    /**
     * Holds the last decision made by updateBottomButton; recomputed on each call.
     */
    private boolean             bottomVisible;
    private TextView            retryButton;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.activity_task_with_draw);

        initViews();
        // Created after initViews; onResume calls into it right after creation, and the click
        // listeners call into it later.
        initPresenter();

        new OneBuckCampaignStat().setAction(OneBuckCampaignStat.STATE_IDLE).reportAsync();
    }

    private void initPresenter() {
        presenter = new TaskWithdrawPresenter(this);
    }

    @Override protected void onResume() {
        super.onResume();
        presenter.onResume (this);
    }

    @Override protected void onPause() {
        super.onPause();
        presenter.onPause (this);
    }

    private void initViews() {
        retryButton     = findViewById (R.id.tv_no_net_retry);
        // The lambda reads refreshLayout only when clicked, so it works although the field is
        // assigned a few lines below; autoRefresh then triggers onRefresh, which asks the
        // presenter to reload.
        retryButton.setOnClickListener (view -> refreshLayout.autoRefresh());
        noNetLayout     = findViewById (R.id.rl_no_net_layout);
        backButton      = findViewById (R.id.iv_ac_task_withdraw_back);
        backButton.setOnClickListener  (view ->  finish());
        bottomLayout    = findViewById (R.id.rl_ac_task_with_draw_bottom_layout);
        bottomButton    = findViewById (R.id.tv_ac_task_with_draw_bottom_btn);
        bottomButton.setOnClickListener(view -> onBottomButtonClick());
        recyclerView    = findViewById (R.id.rcv_ac_task_with_draw);
        recyclerView.setLayoutManager  (new LinearLayoutManager(this));
        refreshLayout   = findViewById (R.id.ref_ac_task_with_draw);
        refreshLayout.setOnRefreshListener (this);
        refreshLayout.setRefreshFooter  (new ClassicsFooter(this));
        refreshLayout.if__4   (false);
        // Starts with no data; the list is filled by setNewData in showTaskList.
        adapter         = new TaskWithdrawAdapter(R.layout.item_task_with_draw, null);
        adapter.bindToRecyclerView  (recyclerView);
        // The header shifts every view position one past its data index, which toggleDetails and
        // the adapter's task numbering both correct for.
        adapter.addHeaderView(LayoutInflater.from(this).inflate(R.layout.header_task_withdraw, recyclerView, false));
        // Fires only for child views registered with addOnClickListener in
        // TaskWithdrawAdapter.convert; the claim button is registered only for status 1 tasks.
        adapter.setOnItemChildClickListener((adapter, view, i) -> {
            switch (view.getId()){
                case R.id.tv_item_task_with_draw_btn:
                    onClaimClick(adapter, i);
                    break;
                case R.id.rl_item_task_with_details:
                    toggleDetails(adapter, i);
                    break;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void onBottomButtonClick() {
        presenter.startWithdraw(this);
    }

    private void onClaimClick(BaseQuickAdapter adapter, int i) {
        // Here i is already the data index, so getData is indexed directly with no header offset.
        presenter.handleTaskClick(this, (TaskItemBean) adapter.getData().get(i));
    }

    private void toggleDetails(BaseQuickAdapter adapter, int i) {
        // The list has a header, so the view position is one past the data index
        View llLayout = adapter.getViewByPosition(recyclerView, i + 1, R.id.ll_item_task_with_draw_details);
        ImageView ivDirection = (ImageView) adapter.getViewByPosition(recyclerView, i + 1, R.id.iv_item_task_with_draw_direction);
        // Either lookup gives null when the row is not currently laid out, and then nothing is
        // toggled.
        if (llLayout == null || ivDirection == null) return;
        // The expanded state lives only in the view: convert collapses the panel on every bind, so
        // a reload or a recycled row shows it closed again.
        if (llLayout.getVisibility() == View.VISIBLE){
            llLayout.setVisibility(View.GONE);
            ivDirection.setImageResource(R.mipmap.img_task_detail_open);
        } else {
            llLayout.setVisibility(View.VISIBLE);
            ivDirection.setImageResource(R.mipmap.img_task_detail_close);
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TaskWithDrawActivity.class);
        activity.startActivity(intent);
    }

    @Override public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadWithdrawList(this);
    }

    /**
     * State -1 falls to the else branch of updateBottomButton and hides the bottom bar.
     */
    @Override public void showLoading() {
        runOnUiThread(()-> {
            updateBottomButton(-1, null);
            refreshLayout.for__3();
            showNoNetLayout();
        });
    }

    @Override public void showEmptyState() {
        runOnUiThread(()-> {
            updateBottomButton(-1, null);
            refreshLayout.for__3();
            showNoNetLayout();
        });
    }

    private void showNoNetLayout() {
        noNetLayout.setVisibility(View.VISIBLE);
    }


    /**
     * buttonState drives the bottom bar, and the list replaces the adapter's data.
     */
    @Override public void showTaskList(List<TaskItemBean> taskList, int buttonState) {
        runOnUiThread(()-> {
            updateBottomButton(buttonState, taskList);
            refreshLayout.for__3();
            noNetLayout.setVisibility(View.GONE);
            if (this.adapter != null)
                this.adapter.setNewData(taskList);
        });
    }

    @Override public void showToast(String toast) {
        runOnUiThread(()-> ToastUtils.showToastText(toast, Toast.LENGTH_SHORT));
    }

    @Override public void openTaskPage(Context context) {
        runOnUiThread(()-> {
            WithdrawSuccessDialog successDialog = new WithdrawSuccessDialog(context, null);
            successDialog.show();
        });
    }

    /**
     * Claimed state shows a non-clickable bar with the claimed text. Available state with a
     * non-empty list shows the clickable bar only if no task still has status 1: statuses 2,2,2
     * show it, while 2,1,2 hide it. Any other state, or a null or empty list, hides the bar.
     * Exceptions are caught and dropped.
     */
    public void updateBottomButton(int state, List<TaskItemBean> taskList) {
        try {

            if (state == STATE_CLAIMED) {
                bottomVisible = true;
                bottomButton.setTextColor(getResources().getColor(R.color.color_withdraw_success));
                bottomButton.setClickable(false);
                bottomButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_task_withdraw_bottom_btn_bg2));
                bottomButton.setText("现金奖励已领取");
            } else if (state == STATE_AVAILABLE && (taskList != null && taskList.size() > 0)) {
                bottomVisible = true;
                for (int i=0;i<taskList.size();i++) {
                    if (taskList.get(i).getStatus() == STATE_AVAILABLE) {
                        bottomVisible = false;
                        break;
                    }
                }
                // When hidden, the button keeps the style from an earlier call; only the layout's
                // visibility changes.
                if (bottomVisible) {
                    bottomButton.setTextColor(getResources().getColor(R.color.color_withdraw_success_normal));
                    bottomButton.setClickable(true);
                    bottomButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_task_withdraw_bottom_btn_bg));
                    bottomButton.setText("立即领取现金");
                }
            } else {
                bottomVisible = false;
            }
            bottomLayout.setVisibility(bottomVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            // ignore
        }
    }
}
