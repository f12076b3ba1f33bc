package com.drarivik.cloudconfig.deepcloudconfig;

/**
 * Outcome of a config refresh. code is one of Constants.CODE_*, msg one of Constants.MSG_*.
 */
public interface ConfigCallback {
    /** New config stored; md5 identifies its content. */
    void onSuccess(String md5);

    void onFailure(int code, String msg);
}
