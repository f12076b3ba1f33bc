/*
 * Builds a report for the quzouzou_exercise_result table on top of BaseReport. The constructor
 * sets the table and fills every field with a default, and the chainable setters replace single
 * fields. reportAsync posts report() to AdBackgroundThread so it runs off the caller's thread.
 * Unlike the data page report, this one does not enable forced reporting.
 */
package com.nornelia.stepformoney.exercise;

import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class ExerciseResultReport extends BaseReport {

    public ExerciseResultReport() {
        setTableName("quzouzou_exercise_result");
        initDefaults();
    }

    /**
     * Byte fields default to -1 and the text fields to "-1", so an unset value reads the same way
     * in every column whatever its type.
     */
    private void initDefaults() {
        setSource((byte) -1);
        setAction((byte) -1);
        setEvent((byte) -1);
        setExerciseDistance("-1");
        setExerciseTime("-1");
        setAveragePace("-1");
        setCalorie("-1");
        setFinishTime("-1");
        setUploadResult((byte) -1);
    }

    public ExerciseResultReport setSource(byte value) {
        set("source", value);
        return this;
    }

    public ExerciseResultReport setAction(byte value) {
        set("action", value);
        return this;
    }

    public ExerciseResultReport setEvent(byte value) {
        set("event", value);
        return this;
    }

    public ExerciseResultReport setExerciseDistance(String value) {
        set("exercise_distance", value);
        return this;
    }

    public ExerciseResultReport setExerciseTime(String value) {
        set("exercise_time", value);
        return this;
    }

    public ExerciseResultReport setAveragePace(String value) {
        set("average_pace", value);
        return this;
    }

    public ExerciseResultReport setCalorie(String value) {
        set("calorie", value);
        return this;
    }

    public ExerciseResultReport setFinishTime(String value) {
        set("finish_time", value);
        return this;
    }

    public ExerciseResultReport setUploadResult(byte value) {
        set("upload_result", value);
        return this;
    }

    public void reportAsync() {
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }
}
