package com.nornelia.stepformoney.task.withdraw.bean;

import java.util.List;

/**
 * The answer of /4/api/cash_with/list: the tasks that unlock the one-yuan withdrawal and the
 * user's state (0 tasks open, 1 may withdraw, 2 withdrawn).
 */
public class WithdrawListModule {
    private int code;
    private String msg;
    private int status;
    private List<TaskItemBean> list;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public List<TaskItemBean> getList() {
        return list;
    }
}
