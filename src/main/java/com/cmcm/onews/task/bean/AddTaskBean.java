/*
 * Holds the reply of the add-task request, which Gson fills from JSON keys that must match the
 * field names exactly, underscores included.
 */
package com.cmcm.onews.task.bean;

public class AddTaskBean {
    /**
     * Gson leaves a field at its Java default, 0 or null, when its key is missing from the reply,
     * so a zero here can mean the key was absent or was sent as zero.
     */
    private int code;
    private String msg;
    private int task_check;
    private int task_count;
    private int task_rule;
    private int red_packets_num;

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

    public int getTask_check() {
        return task_check;
    }

    public void setTask_check(int task_check) {
        this.task_check = task_check;
    }

    public int getTask_count() {
        return task_count;
    }

    public void setTask_count(int task_count) {
        this.task_count = task_count;
    }

    public int getTask_rule() {
        return task_rule;
    }

    public void setTask_rule(int task_rule) {
        this.task_rule = task_rule;
    }

    public int getRed_packets_num() {
        return red_packets_num;
    }

    public void setRed_packets_num(int red_packets_num) {
        this.red_packets_num = red_packets_num;
    }
}
