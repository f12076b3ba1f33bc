package com.nornelia.stepformoney.cache;

/**
 * 对应本地保存到手机sqlite中的数据 管理本地历史记录 一条记录 保存每次跑步运动痕迹
 */
public class RunHistory {
    /**
     * Holds the _id of a row. It stays 0 unless id(...) is set, as in records built by
     * NetRunHistory.
     */
    private int id;
    private String runTag;
    private long startTime;
    private long endTime;
    private double distance;
    /**
     * Stored as a long, but both upload paths cast it to int before they send it.
     */
    private long runTime;
    /**
     * NetDataHelper.uploadRun sends this value to the service as the sport type.
     */
    private int status;
    private String accountId;

    /**
     * Each setter assigns its field and returns this, so a record can be built in one chain such
     * as new RunHistory().distance(d).endTime(t).
     */
    public RunHistory id(int id) {
        this.id = id;
        return this;
    }


    public RunHistory runTag(String runTag) {
        this.runTag = runTag;
        return this;
    }


    public RunHistory startTime(long startTime) {
        this.startTime = startTime;
        return this;
    }


    public RunHistory endTime(long endTime) {
        this.endTime = endTime;
        return this;
    }


    public RunHistory distance(double distance) {
        this.distance = distance;
        return this;
    }


    public RunHistory runTime(long runTime) {
        this.runTime = runTime;
        return this;
    }

    public int getId() {
        return id;
    }

    public String getRunTag() {
        return runTag;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public double getDistance() {
        return distance;
    }

    public long getRunTime() {
        return runTime;
    }

    public int getStatus() {
        return status;
    }

    public String getAccountId() {
        return accountId;
    }

    public RunHistory status(int status) {
        this.status = status;
        return this;
    }

    public RunHistory accountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    /**
     * Covers every field except accountId.
     */
    @Override
    public String toString() {
        return "RunHistory{" +
                "id=" + id +
                ", runTag='" + runTag + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", distance=" + distance +
                ", runTime=" + runTime +
                ", status=" + status +
                '}';
    }
}
