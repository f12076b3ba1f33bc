/*
 * Shows a lock-screen activity over the keyguard. It displays today's steps, calories and golds, a
 * progress ring toward the step target, a row of tappable gold bubbles and two task buttons. A
 * LockerInfoPresenter, created with this activity as its view, loads the data, and the
 * LockerScreenView methods put it on screen, most of them posting to the UI thread. Gold lists
 * also come from DataShareCenter, both on every resume and through a listener that stays
 * registered until onDestroy. Taps on bubbles, tasks and the settings icon go to the presenter
 * with request codes, and the main events each send a LockerScreenReport.
 */
package com.nornelia.stepformoney.locker.lockerscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.locker.LockerManager;
import com.nornelia.stepformoney.locker.presenter.LockerInfoPresenter;
import com.nornelia.stepformoney.locker.datashare.DataShareCenter;
import com.nornelia.stepformoney.locker.datashare.TaskResponse;
import com.nornelia.stepformoney.locker.report.LockerScreenReport;
import com.nornelia.stepformoney.locker.weiget.CircleBar;
import com.nornelia.stepformoney.task.withdraw.bean.TodayGoldModel;
import com.nornelia.stepformoney.utils.ActionDispatcher;
import com.nornelia.stepformoney.utils.Logger;
import com.nornelia.stepformoney.view.BottomToTopSlideLayout;
import com.cm.gags.common.StringCodec;
import com.cmcm.stimulate.turntable.Utils.StatusBarUtil;
import com.cmcm.stimulate.util.GlideManager;
import com.telbenex.keyboard.commonutils.DisplayUtils;

public class DefaultLockerScreenActivity extends Activity implements View.OnClickListener, LockerScreenView {
    private static final String TAG = "DefaultLockerScreenActivity";

    /**
     * Request codes given to presenter.openMainWithType for the first task, the second task and
     * the settings icon.
     */
    public static final int REQUEST_FIRST_TASK = 103;
    public static final int REQUEST_SECOND_TASK = 104;
    public static final int REQUEST_SETTINGS = 105;
    /**
     * Request codes passed with gold-bubble clicks (requestGold) and task-button clicks
     * (requestTask).
     */
    static int requestGold = 106;
    static int requestTask = 107;

    private ImageView toSettingView;

    private TextView stepCountView;
    private TextView calorieView;

    private TextView myGoldsView;
    private TextView todayGoldsView;
    private Button firstButton;
    private Button secondButton;

    private TextView targetView;
    private CircleBar progressBar;

    /**
     * Set in onCreate and used in onDestroy to report how many whole seconds the screen was shown.
     */
    private long openTimeMillis = 0;

    private LockerInfoPresenter presenter;
    private RelativeLayout goldsContainer;
    /**
     * Whether LockerManager.isTopActivityOwn held when launch ran; decides whether a finished
     * slide also finishes the task's other activities.
     */
    private boolean isForeground = false;
    private TextView firstTitleView;
    private TextView firstDescView;
    private TextView firstCountView;
    private ImageView firstIconView;
    private TextView secondTitleView;
    private TextView secondDescView;
    private TextView secondCountView;
    private ImageView secondIconView;
    private BottomToTopSlideLayout slideLayout;

    public static void launch(Context context) {
        // The intent is built from the application context, and FLAG_ACTIVITY_NEW_TASK is added
        // because the given context need not be an Activity, and startActivity from a non-Activity
        // context requires that flag.
        Intent intent = new Intent(context.getApplicationContext(), DefaultLockerScreenActivity.class);
        // Captured in launch, before this screen itself comes to the top.
        intent.putExtra("isForeground", LockerManager.isTopActivityOwn(context));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        Logger.logInfo(TAG, "onCreate: ");
        // These flags let the window appear above the lock screen and dismiss a keyguard that is
        // not secure.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        //修改状态栏为全透明
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.activity_default_locker);
        // Defaults to false, so a launch without the extra finishes the affinity when the slide
        // completes.
        isForeground = getIntent().getBooleanExtra("isForeground", false);
        openTimeMillis = System.currentTimeMillis();
        // The presenter is created before bindViews but only called afterwards in initPresenter,
        // once every view field is set.
        presenter = new LockerInfoPresenter(this);
        bindViews();
        initPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Action 0 is sent on every resume, so returning from a task screen is counted again.
        new LockerScreenReport().setAction((byte) 0).reportAsync();
        // Redraws the gold bubbles from the data center's current value; the listener path passes
        // false instead of true for the same kind of data.
        presenter.handleGoldList(DataShareCenter.getInstance().getCoinsData(), true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        long closeTimeMillis = System.currentTimeMillis();
        // Clearing the listener stops DataShareCenter from pushing gold lists to the presenter of
        // this destroyed screen.
        DataShareCenter.getInstance().setListener(null);
        // Duration is in whole seconds by integer division: opening at 1,000,000 ms and closing at
        // 1,065,400 ms sends "65".
        new LockerScreenReport()
                .setAction(LockerScreenReport.VALUE_7)
                .setDuration(String.valueOf((closeTimeMillis - openTimeMillis) / 1000))
                .reportAsync();
        openTimeMillis = 0;
    }

    private void initPresenter() {
        presenter.refreshData(this);
        // Later gold-list changes arrive through this listener, which stays registered until
        // onDestroy clears it.
        DataShareCenter.getInstance().setListener(coinsData -> presenter.handleGoldList(coinsData, false));
        presenter.fetchTasks(this);
    }

    private void bindViews() {
        slideLayout = findViewById(R.id.slide_ac_default_lock);
        // A completed slide reports action 2 and closes the screen; back presses can't do this
        // because onBackPressed is empty.
        slideLayout.setOnFinishListener(() -> {
            new LockerScreenReport().setAction(LockerScreenReport.VALUE_2).reportAsync();
            finish();
            if (!isForeground) {
                // finishAffinity also finishes the activities below this one in the task that
                // share its affinity; this only happens when the screen was launched while the
                // app's own activity wasn't on top.
                ActivityCompat.finishAffinity(this);
            }
        });
        toSettingView = findViewById(R.id.iv_ac_default_locker_to_setting);
        toSettingView.setOnClickListener(this);

        stepCountView = findViewById(R.id.tv_ac_default_locker_step_count);
        calorieView = findViewById(R.id.tv_ac_default_locker_cal);

        myGoldsView = findViewById(R.id.tv_ac_default_locker_my_golds);
        todayGoldsView = findViewById(R.id.tv_ac_default_locker_today_golds);

        goldsContainer = findViewById(R.id.rl_ac_default_locker_golds_container);

        progressBar = findViewById(R.id.bar_ac_default_locker_progress);

        firstButton = findViewById(R.id.btn_ac_default_first_btn);
        firstTitleView = findViewById(R.id.tv_ac_default_first_title);
        firstDescView = findViewById(R.id.tv_ac_default_first_desc);
        firstCountView = findViewById(R.id.tv_ac_default_first_count);
        firstIconView = findViewById(R.id.iv_ac_default_locker_first_icon);
        firstButton.setOnClickListener(this);

        secondButton = findViewById(R.id.btn_ac_default_second_btn);
        secondTitleView = findViewById(R.id.tv_ac_default_second_title);
        secondDescView = findViewById(R.id.tv_ac_default_second_desc);
        secondCountView = findViewById(R.id.tv_ac_default_second_count);
        secondIconView = findViewById(R.id.iv_ac_default_locker_second_icon);
        secondButton.setOnClickListener(this);

        targetView = findViewById(R.id.tv_ac_default_target);
    }

    @Override
    public void showStepCount(String stepCount) {
        // An empty value is ignored and the last shown value stays; the update goes through
        // runOnUiThread, so callers may be on any thread.
        if (!StringCodec.isEmpty(stepCount)) {
            runOnUiThread(() -> {
                stepCountView.setText(stepCount);
            });
        }
    }

    @Override
    public void showStatsPair(String stepCount, String stepCal) {
    }

    @Override
    public void showTodayStatus(String task) {
        if (!StringCodec.isEmpty(task)) {
        }
    }

    @Override
    public void showCalories(String formattedAmount) {
        if (!StringCodec.isEmpty(formattedAmount)) {
            runOnUiThread(() -> {
                calorieView.setText(formattedAmount);
            });
        }
    }

    @Override
    public void showGolds(String myGolds, String todayGolds) {
        // Both values must be non-empty, otherwise neither view changes.
        if (StringCodec.isEmpty(myGolds) || StringCodec.isEmpty(todayGolds)) {
            return;
        }
        runOnUiThread(() -> {
            myGoldsView.setText(myGolds);
            todayGoldsView.setText(todayGolds);
        });
    }

    @Override
    public void onFirstTaskRequested() {
        new LockerScreenReport()
                .setAction(LockerScreenReport.VALUE_4)
                .reportAsync();
        // Each request sends its own action byte, then asks the presenter to open the main screen
        // with its request code.
        presenter.openMainWithType(this, REQUEST_FIRST_TASK);
    }

    @Override
    public void onSecondTaskRequested() {
        new LockerScreenReport()
                .setAction(LockerScreenReport.VALUE_5)
                .reportAsync();
        presenter.openMainWithType(this, REQUEST_SECOND_TASK);
    }

    @Override
    public void onSettingsRequested() {
        new LockerScreenReport()
                .setAction(LockerScreenReport.VALUE_3)
                .reportAsync();
        presenter.openMainWithType(this, REQUEST_SETTINGS);
    }

    @Override
    public void showGoldList(TodayGoldModel todayGoldModel) {
        // Views are touched without runOnUiThread, so this must be called on the main thread; old
        // bubbles are removed first so repeated calls don't stack.
        goldsContainer.removeAllViews();
        int size = todayGoldModel.get_goldList().size();
        for (int i = 0; i < size; i++) {
            TodayGoldModel.TodayGold todayGold = todayGoldModel.get_goldList().get(i);
            // Positions are matched by index, so the locate list needs at least as many entries as
            // the gold list, and a hidden gold still uses up its slot.
            TodayGoldModel.LocateGold locateGold = todayGoldModel.getLocateList().get(i);
            if (!todayGold.is_visible()) {
                continue;
            }
            // A uuid of "-1" ends the whole loop, so no later item is drawn, whether visible or
            // not.
            if ("-1".equals(todayGold.get_uuid())) {
                return;
            }
            TextView textView = new TextView(getApplicationContext());
            // A gold marked as max shows "?" instead of its number.
            if (todayGold.is_is_max()) {
                textView.setText("?");
            } else {
                textView.setText(todayGold.get_goldNum());
            }
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.mipmap.icon_gold_bg);
            textView.setTextColor(0xFFA66008);
            textView.setTextSize(14.67F);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            // Each bubble is a 60 by 60 dp square placed by its left and top margins, also
            // converted from dp.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(60.0F), DisplayUtils.dpToPx(60.0F));
            // Widths above 100 are shifted 16.67 dp left: width 120 gives a left margin of 103.33
            // dp, while width 80 stays at 80 dp.
            if (locateGold.get_width() > 100.0) {
                layoutParams.leftMargin = DisplayUtils.dpToPx((float) locateGold.get_width() - 16.67F);
            } else {
                layoutParams.leftMargin = DisplayUtils.dpToPx((float) locateGold.get_width());
            }
            layoutParams.topMargin = DisplayUtils.dpToPx((float) locateGold.get_height());
            textView.setLayoutParams(layoutParams);
            textView.setOnClickListener(v -> {
                // The listener captures this item, so each bubble opens with its own uuid and
                // requestGold.
                presenter.openWithUuid(this, todayGold, requestGold, todayGold.get_uuid());
            });
            goldsContainer.addView(textView);
        }
    }

    @Override
    public void showTargetProgress(int from, double to) {
        runOnUiThread(() -> {
            // The target is cut to an int for display.
            targetView.setText("目标步数 " + (int) to);
            // progress is an arc angle: 360 degrees at the target
            progressBar.setProgress((int) (360 * (from / to)));
        });
    }

    @Override
    public void showTasks(TaskResponse.TaskItem firstTask, TaskResponse.TaskItem secondTask) {
        runOnUiThread(() -> {
            if (firstTask != null) {
                // The task is kept as the button's tag so onClick can recover it; a null task
                // leaves that button's earlier tag and texts unchanged.
                firstButton.setTag(firstTask);
                firstTitleView.setText(firstTask.getTitle());
                firstDescView.setText(firstTask.getDesc());
                firstCountView.setText("今日还剩" + firstTask.getResidualTimes() + "次");
                firstButton.setText(firstTask.getButtonTitle());
                // Without an icon URL a bundled image is used; otherwise GlideManager loads the
                // URL.
                if (StringCodec.isEmpty(firstTask.getIcon())) {
                    firstIconView.setImageResource(R.mipmap.task_turntable_for_locker);
                } else {
                    GlideManager.displayImage(this, firstTask.getIcon(), firstIconView);
                }
                // The remaining-count line is only ever switched to visible here; for other ids it
                // keeps whatever visibility it had.
                if (ActionDispatcher.isSpecialAction(firstTask.getId())) {
                    firstCountView.setVisibility(View.VISIBLE);
                }
            }

            if (secondTask != null) {
                secondButton.setTag(secondTask);
                secondTitleView.setText(secondTask.getTitle());
                secondDescView.setText(secondTask.getDesc());
                secondCountView.setText("今日还剩" + secondTask.getResidualTimes() + "次");
                secondButton.setText(secondTask.getButtonTitle());
                if (StringCodec.isEmpty(secondTask.getIcon())) {
                    secondIconView.setImageResource(R.mipmap.task_red_envelopes_fro_locker);
                } else {
                    GlideManager.displayImage(this, secondTask.getIcon(), secondIconView);
                }
                if (ActionDispatcher.isSpecialAction(secondTask.getId())) {
                    secondCountView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ac_default_locker_to_setting:
                onSettingsRequested();
                break;
            case R.id.btn_ac_default_first_btn:
            case R.id.btn_ac_default_second_btn:
                // Until showTasks has set a tag, the tag is null, the instanceof check fails and
                // the click does nothing.
                Object tag = v.getTag();
                if (tag instanceof TaskResponse.TaskItem) {
                    onTaskClicked((TaskResponse.TaskItem) tag);
                }
                break;
        }
    }

    private void onTaskClicked(TaskResponse.TaskItem task) {
        if (task != null) {
            // Task clicks go to the presenter with requestTask.
            presenter.openTask(this, requestTask, task);
        }
    }

    /**
     * Back presses are ignored because super isn't called.
     */
    @Override
    public void onBackPressed() {

    }


}
