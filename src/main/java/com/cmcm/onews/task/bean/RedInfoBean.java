package com.cmcm.onews.task.bean;

/**
 * Answer of get_news_redpacket_info: filled red packets and whether reading still earns today.
 */
public class RedInfoBean {
    private int code;
    private String msg;
    private int count;
    private boolean is_continue;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCount() {
        return count;
    }

    public boolean isIs_continue() {
        return is_continue;
    }
}
