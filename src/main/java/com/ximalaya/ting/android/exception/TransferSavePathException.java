/*
 * Unchecked download error carrying an int code and, optionally, the Track it concerns; both
 * fields can be replaced after construction.
 */
package com.ximalaya.ting.android.exception;

import com.ximalaya.ting.android.opensdk.model.track.Track;

public class TransferSavePathException extends DownloadRuntimeException{

    private int code;

    private Track track;

    public TransferSavePathException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public TransferSavePathException(int code, String detailMessage, Track track){
        super(detailMessage);
        this.code = code;
        this.track = track;

    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    /**
     * This counter is separate from the one in AddDownloadException, so the codes here run 1 to 3
     * and overlap its values; compare codes only within the same exception type.
     */
    private static int counter = 0;
    public static final int ERROR_CODE_1 = ++counter;
    public static final int ERROR_CODE_2 = ++counter;
    public static final int ERROR_CODE_3 = ++counter;

    @Override
    public String toString() {
        // The text shows code and track but not the detail message.
        return "TransferSavePathException{" +
                "code=" + code +
                ", track=" + track +
                '}';
    }
}
