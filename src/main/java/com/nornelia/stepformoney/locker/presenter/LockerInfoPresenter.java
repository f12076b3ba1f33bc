/*
 * Feeds the lock screen view with today's steps, coin totals, the gold list and two featured
 * tasks, and opens MainActivity with extras that mark the lock screen as the source. refreshData
 * reads steps from the step store and the goal from shared preferences, then pushes the derived
 * figures to the view before asking the server for coin totals. fetchTasks picks the two server
 * tasks named by RemoteConfig ids and falls back to built-in tasks on any failure. Task and gold
 * clicks are reported through LockerScreenReport before the activity starts.
 */
package com.nornelia.stepformoney.locker.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nornelia.stepformoney.MainActivity;
import com.nornelia.stepformoney.locker.datashare.TaskResponse;
import com.nornelia.stepformoney.locker.lockerscreen.LockerScreenView;
import com.nornelia.stepformoney.locker.report.LockerScreenReport;
import com.nornelia.stepformoney.model.MeInfo;
import com.nornelia.stepformoney.task.withdraw.bean.TodayGoldModel;
import com.nornelia.stepformoney.utils.DateUtil;
import com.nornelia.stepformoney.utils.net.ApiClient;
import com.cmcm.ad.ui.util.AdBackgroundThread;
import com.google.gson.Gson;
import com.telbenex.keyboard.RemoteConfig;
import com.belrofen.step.lib.StepDbHelper;
import com.belrofen.step.lib.StepCalculator;
import com.belrofen.step.lib.StepDbHolder;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 主要是数据刷新
 */

public class LockerInfoPresenter {

    private LockerScreenView lockerScreen;
    private StepDbHelper stepStore;

    /**
     * The view is cast to Context, so the LockerScreenView passed in must also be a Context, or
     * the constructor throws ClassCastException.
     */
    public LockerInfoPresenter(LockerScreenView view) {
        this.lockerScreen = view;
        // stepStore may be null; refreshData then shows 0 steps.
        stepStore = StepDbHolder.getInstance((Context) view);
    }

    /**
     * All reads and view updates run inside the task queued with AdBackgroundThread.post. The
     * user-info request is sent only after the local figures have been shown.
     */
    public void refreshData(final Activity activity) {

        AdBackgroundThread.post(() -> {
            int hourStep = 0;
            if (stepStore != null) {
                hourStep = stepStore.getDayTotal(DateUtil.formatNow("yyyy-MM-dd"));
            }

            // 今天运动步数
            lockerScreen.showStepCount(String.valueOf(hourStep));

            // The goal is read from the FlutterSharedPreferences file under flutter.goal and
            // defaults to 7000 when unset.
            SharedPreferences sp = activity.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
            // 步数目标
            long target = sp.getLong("flutter.goal", 7000L);
            // The value shown is the number of steps still missing, never below zero. With 4200
            // steps and a 7000 goal it shows 2800; with 8000 steps it shows 0.
            long needHour;
            if (hourStep >= target) {
                needHour = 0;
                lockerScreen.showTodayStatus(String.valueOf(needHour));
            } else {
                long diff = target - hourStep;
                needHour = diff;
                lockerScreen.showTodayStatus(String.valueOf(needHour));
            }

            String dateText = DateUtil.formatNow("yyyy年MM月dd日");
            String timeText = DateUtil.formatNow("HH:mm");
            lockerScreen.showStatsPair(dateText, timeText);

            // 进度
            lockerScreen.showTargetProgress(hourStep, target);

            // 卡路里
            double calorie = StepCalculator.getCalorieByStep(hourStep);
            lockerScreen.showCalories(String.valueOf(calorie));


            /*
                下面网络回调
             */

            fetchUserInfo(activity);
        });
    }

    // 用户信息，获取今日金币数和总金币数
    private void fetchUserInfo(Context context) {
        // A failed request is ignored. On a successful reply with code 0, the view gets the total
        // coins first and today's coins second.
        ApiClient.getInstance().post3("/1/api/me", context, true, new HashMap<String, String>(), true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (response.isSuccessful() && !body.isEmpty()) {
                    MeInfo info = new Gson().fromJson(body, MeInfo.class);
                    if (info != null && info.getCode() == 0) {
                        String todayGolds = String.valueOf(info.getToday_coin());
                        String allGolds = String.valueOf(info.getTotal_coin());
                        lockerScreen.showGolds(allGolds, todayGolds);
                    }
                }
            }
        });
    }

    /**
     * 打开主界面
     */
    public void openMainWithType(Activity activity, int type) {
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MainActivity in the task
        // instead of stacking another copy on top of them.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("send_active_type");
        intent.putExtra("lock_from_type", type);
        activity.startActivity(intent);
    }

    /**
     * The click is reported with action 9 and the task id. MainActivity is then opened with the
     * same action and lock_from_type extra as openMainWithType, plus taskId.
     */
    public void openTask(Activity activity, int type, TaskResponse.TaskItem item) {
        new LockerScreenReport()
                .setAction((byte) 9)
                .setTaskId(item.getId())
                .reportAsync();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("send_active_type");
        intent.putExtra("lock_from_type", type);
        intent.putExtra("taskId", item.getId());
        activity.startActivity(intent);
    }

    /**
     * 用于数据的处理
     */
    public void handleGoldList(String str, boolean needReport) {
        // The report value is 1 when any gold entry except the last is visible, and 2 otherwise. A
        // null string, a null parse result, a null list or a list of at most one entry also give
        // 2. Visibilities false, true, false report 1, but false, false, true report 2, because
        // the last entry is never checked.
        try {
            if (str == null) {
                reportGoldType(needReport, (byte) 2);
            } else {
                Gson gson = new Gson();
                TodayGoldModel entity = gson.fromJson(str, TodayGoldModel.class);
                if (entity == null) {
                    reportGoldType(needReport, (byte) 2);
                } else {
                    if (entity == null || entity.get_goldList() == null || entity.get_goldList().size() <= 1) {
                        reportGoldType(needReport, (byte) 2);
                    } else {
                        boolean hasRealTypeLeft = false;
                        for (int i = 0; i < entity.get_goldList().size() - 1; i++) {
                            TodayGoldModel.TodayGold gold = entity.get_goldList().get(i);
                            if (gold.is_visible()) {
                                hasRealTypeLeft = true;
                            }
                        }
                        reportGoldType(needReport, hasRealTypeLeft ? (byte) 1 : (byte) 2);
                    }

                    // The view gets the parsed model whenever parsing produced an object, even
                    // when the list is too short to be checked.
                    lockerScreen.showGoldList(entity);
                }
            }
        } catch (Exception e) {
            // Malformed JSON or any other exception lands here, so neither the report nor the view
            // update happens.
            e.printStackTrace();
        }
    }

    /**
     * A report with action 10 and the computed showit value is sent only when the caller asked for
     * reporting.
     */
    private void reportGoldType(boolean needReport, byte type) {
        if (needReport) {
            new LockerScreenReport()
                    .setAction((byte) 10)
                    .setShowit(type)
                    .reportAsync();
        }
    }

    /**
     * The click is reported with action 8. The taskId argument is passed to MainActivity under the
     * uuid extra.
     */
    public void openWithUuid(Activity activity, TodayGoldModel.TodayGold gold, int type, String taskId) {
        new LockerScreenReport()
                .setAction((byte) 8)
                .reportAsync();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("send_active_type");
        intent.putExtra("lock_from_type", type);
        intent.putExtra("uuid", taskId);
        activity.startActivity(intent);
    }

    /**
     * Both configured ids are compared with every task, so if an id appears more than once the
     * last match wins. A missing task, a non-zero code, an empty list, a null config id or a parse
     * error each end in the catch and fall back to useDefaultTasks, as a network failure does.
     */
    public void fetchTasks(Context context) {
        ApiClient.getInstance().post3("/5/api/tab/newclassify", context, true, null, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                useDefaultTasks();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    TaskResponse taskResponse = null;
                    TaskResponse.TaskItem firstTask = null;
                    TaskResponse.TaskItem secondTask = null;

                    String config1 = RemoteConfig.getLockerFirstTaskId();
                    String config2 = RemoteConfig.getLockerSecondTaskId();

                    taskResponse = new Gson().fromJson(response.body().string(), TaskResponse.class);
                    if (
                            taskResponse != null
                                    && taskResponse.getCode() == 0
                                    && taskResponse.getTaskLists() != null
                                    && taskResponse.getTaskLists().size() > 0) {
                        for (int i = 0; i < taskResponse.getTaskLists().size(); i++) {
                            if (config1.equals(taskResponse.getTaskLists().get(i).getId())) {
                                firstTask = taskResponse.getTaskLists().get(i);
                            }
                            if (config2.equals(taskResponse.getTaskLists().get(i).getId())) {
                                secondTask = taskResponse.getTaskLists().get(i);
                            }
                        }
                        if (firstTask == null || secondTask == null) {
                            throw new RuntimeException("server task is null");
                        }

                        lockerScreen.showTasks(firstTask, secondTask);
                    } else
                        throw new RuntimeException("server task is null");

                } catch (Exception e) {
                    useDefaultTasks();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The fallback pair has the fixed ids 2 and 102. Only the first task sets a residual count, to
     * 0; the second leaves it at the TaskItem default.
     */
    private void useDefaultTasks() {
        TaskResponse.TaskItem firstTask = new TaskResponse.TaskItem();
        firstTask.setId("2");
        firstTask.setIcon("16");
        firstTask.setButtonTitle("立即抽奖");
        firstTask.setTitle("大转盘，赢金币");
        firstTask.setDesc("赚取更多金币，上不封顶！");
        firstTask.setResidualTimes(0);

        TaskResponse.TaskItem secondTask = new TaskResponse.TaskItem();
        secondTask.setId("102");
        secondTask.setIcon("156");
        secondTask.setTitle("种红包，得现金");
        secondTask.setDesc("现金红包送送送");
        secondTask.setButtonTitle("点我进入");

        lockerScreen.showTasks(firstTask, secondTask);
    }

    /**
     * Matches only the ids 55 and 2; because the literals call equals, a null id gives false.
     */
    private boolean isSpecialType(String taskId) {
        return "55".equals(taskId) || "2".equals(taskId);
    }
}
