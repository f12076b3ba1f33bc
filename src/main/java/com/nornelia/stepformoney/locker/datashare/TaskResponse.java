/*
 * Gson data classes for a task-list reply: a code, a message and a list of task items, each field
 * bound to its JSON key by @SerializedName. Keys missing from the JSON leave fields at Java
 * defaults: 0 for ints and null for strings and the list.
 */
package com.nornelia.stepformoney.locker.datashare;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskResponse {

    /**
     * Gson matches the annotated key, not the field name, so a field can be renamed without
     * changing what is parsed, while editing the key string changes the JSON mapping.
     */
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;



    /**
     * Null, not empty, when the reply has no taskLists key.
     */
    @SerializedName("taskLists")
    private List<TaskItem> taskLists;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    public List<TaskItem> getTaskLists() {
        return taskLists;
    }

    public void setTaskLists(List<TaskItem> taskLists) {
        this.taskLists = taskLists;
    }

    /**
     * One task entry; task_id and id are separate JSON keys kept in separate fields.
     */
    public static class TaskItem {



        @SerializedName("task_id")
        private String taskId;
        @SerializedName("id")
        private String id;
        @SerializedName("title")
        private String title;
        @SerializedName("desc")
        private String desc;
        @SerializedName("icon")
        private String icon;
        @SerializedName("button_title")
        private String buttonTitle;
        /**
         * 0 when residual_times is absent, the same as an explicit 0.
         */
        @SerializedName("residual_times")
        private int residualTimes;



        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getButtonTitle() {
            return buttonTitle;
        }

        public void setButtonTitle(String buttonTitle) {
            this.buttonTitle = buttonTitle;
        }

        public int getResidualTimes() {
            return residualTimes;
        }

        public void setResidualTimes(int residualTimes) {
            this.residualTimes = residualTimes;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
