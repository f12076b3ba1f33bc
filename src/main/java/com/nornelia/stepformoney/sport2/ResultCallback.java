/*
 * Delivers either a typed result through onSuccess or a status code and message through onResult.
 */
package com.nornelia.stepformoney.sport2;

public interface ResultCallback <T> {

    void onSuccess(T result);

    void onResult(int code,String msg);

}
