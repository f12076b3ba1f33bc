/*
 * Download status of a track as an enum with a fixed integer code, convertible both ways through
 * getCode and fromCode, with a display label from toString.
 */
package com.ximalaya.ting.android.download.model;

public enum DownloadState {

    WAITING(0),
    STARTED(1),
    FINISHED(2),
    STOPPED(3),
    ERROR(4),
    NOADD(5);

    /**
     * Integer form of the state, fixed per constant; fromCode and toString both switch on the
     * values 0 through 5.
     */
    private final int code;

    DownloadState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Maps a stored code back to a state; any code outside 0..5, for example -1 or 9, falls back
     * to NOADD instead of failing.
     */
    public static DownloadState fromCode(int code) {
        DownloadState downloadState;
        switch (code) {
            case 0:
                downloadState = WAITING;
                break;
            case 1:
                downloadState = STARTED;
                break;
            case 2:
                downloadState = FINISHED;
                break;
            case 3:
                downloadState = STOPPED;
                break;
            case 4:
                downloadState = ERROR;
                break;
            case 5:
                downloadState = NOADD;
                break;
            default:
                downloadState = NOADD;
                break;

        }

        return downloadState;
    }

    @Override
    public String toString() {
        // Label chosen by code; the initial value is kept only when no case matches.
        String downloadState = "未知";
        switch (code) {
            case 0:
                downloadState = "等待";
                break;
            case 1:
                downloadState = "开始";
                break;
            case 2:
                downloadState = "结束";
                break;
            case 3:
                downloadState = "停止";
                break;
            case 4:
                downloadState = "错误";
                break;
            case 5:
                downloadState = "未添加";
                break;
        }

        return downloadState;
    }
}
