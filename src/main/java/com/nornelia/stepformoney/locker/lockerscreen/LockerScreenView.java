/*
 * Display and navigation contract that DefaultLockerScreenActivity implements: show methods put
 * step, calorie, gold and task data on screen, and the three request methods report and open the
 * main screen.
 */
package com.nornelia.stepformoney.locker.lockerscreen;

import com.nornelia.stepformoney.locker.datashare.TaskResponse;
import com.nornelia.stepformoney.task.withdraw.bean.TodayGoldModel;

public interface LockerScreenView {
    void showStepCount(String stepCount);

    void showStatsPair(String first, String second);

    void showTodayStatus(String task);

    void showCalories(String formattedAmount);

    void showGolds(String myGolds, String todayGolds);

    void showGoldList(TodayGoldModel model);

    void showTasks(TaskResponse.TaskItem firstTask, TaskResponse.TaskItem secondTask);

    /**
     * The implementation treats these as current steps and target, drawing steps divided by target
     * of a full circle.
     */
    void showTargetProgress(int steps, double progress);

    void onFirstTaskRequested();

    void onSecondTaskRequested();

    void onSettingsRequested();
}
