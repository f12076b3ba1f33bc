package com.nornelia.stepformoney.task.shake.bean;

/**
 * One task of the shake-red-packet screen: finishing it (status 1) gives more shakes. code is the
 * action code ActionDispatcher opens; videoType other than 0 marks a video task.
 */
public class ShakeTaskItemBean {
    private String id;
    private String name;
    private String subName;
    private String code;
    private int videoType;
    private int status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubName() {
        return subName;
    }

    public String getCode() {
        return code;
    }

    public int getVideoType() {
        return videoType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
