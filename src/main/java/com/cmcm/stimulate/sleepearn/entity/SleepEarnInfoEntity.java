package com.cmcm.stimulate.sleepearn.entity;

/**
 * /4/api/sleep/info: status 1 not sleeping, 2 sleeping; the sleep window as "HH:mm"; server time in seconds.
 */
public class SleepEarnInfoEntity {
    private int code;
    private String msg;
    private int status;
    private String stime;
    private String etime;
    private long timestamp;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public String getStime() {
        return stime;
    }

    public String getEtime() {
        return etime;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
