/*
 * Response data for the coin task dialogs: a status code, a message, the full task list and the
 * subset that may be shown.
 */
package com.cmcm.stimulate.dialog.bean;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 类型夺币界面数据的bean
 */
@Keep
public class TypeEarnCoinDialogTaskBean {

    public int code;
    public String msg;
    public List<Task> list;
    /**
     * Set by TypeEarnConfig after a successful request and holds at most two tasks.
     */
    public List<Task> canShowTasks;

    /**
     * An inner, non-static class, so each Task is created through an enclosing bean instance, as
     * in bean.new Task().
     */
    public class Task {
        public String id; //任务ID
        public String title;    // 任务的 title
        public String link;     // 任务的 link
        public String button_title;    // 按钮文案
        public String icon;    // 图标 url
        public String residual_times; // 任务剩余次数
    }

}
