/*
 * Holds a response listing invited friends: a status code, a message, one InviteFriendsItem per
 * entry, and a uniq_code string. getData returns the stored list itself, so changes made through
 * it affect this object; the list is null until set.
 */
package com.nornelia.stepformoney.model;

import java.util.List;

public class InviteFriendsInfo {

    private int code;
    private String msg;
    private List<InviteFriendsItem> data;
    private String uniq_code;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<InviteFriendsItem> getData() {
        return data;
    }

    public String getUniq_code() {
        return uniq_code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<InviteFriendsItem> data) {
        this.data = data;
    }

    public void setUniq_code(String uniq_code) {
        this.uniq_code = uniq_code;
    }
}
