/*
 * Base class for the replies Gson parses. The server fields are kept as strings, and ret is parsed
 * only when needed. A ret of exactly 0 counts as success; checkResponseAndThrow turns any other
 * value into a ResponseException, which BaseRequest routes to onFailure.
 */
package com.cmcm.toupai.protocol.base;

/**
 * 回包基类
 */
public abstract class BaseResponse {

    public String msg;
    public String ret;
    public String errno;
    public String stime;
    public String report;

    /**
     * A missing or non-numeric ret, e.g. null or "ok", yields -1, which counts as failure.
     */
    public int getRet() {
        int ret = -1;
        try {
            ret = Integer.parseInt(this.ret);
        } catch (Exception e) {
        }
        return ret;
    }

    public boolean isReport() {
        return (report != null && report.equals("1"));
    }

    public void checkResponseAndThrow() throws ResponseException {
        if (getRet() != 0) {
            throw new ResponseException(this.msg, getRet());
        }
    }

    public boolean isSucc() {
        if(getRet() != 0) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "msg='" + msg + '\'' +
                ", ret='" + ret + '\'' +
                ", errno='" + errno + '\'' +
                ", stime='" + stime + '\'' +
                ", report='" + report + '\'' +
                '}';
    }

    /**
     * Extends Throwable, not Exception, so catch (Exception) blocks do not catch it. mErrorCode
     * holds the server ret, or -1 when there is no network.
     */
    public static class ResponseException extends Throwable {
        public int mErrorCode;

        public int getErrorCode() {
            return mErrorCode;
        }

        public ResponseException(String reason, int errorCode) {
            super(reason);
            mErrorCode = errorCode;
        }
    }

}
