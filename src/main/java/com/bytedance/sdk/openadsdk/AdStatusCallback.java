/*
 * Lets a caller register an InitCallback and then signal success through notifyInitSuccess.
 */
package com.bytedance.sdk.openadsdk;

public interface AdStatusCallback {

    interface InitCallback {

        void onSuccess();

        void onError(int code, String message);
    }

    void setInitCallback(InitCallback initCallback);

    void notifyInitSuccess();

}
