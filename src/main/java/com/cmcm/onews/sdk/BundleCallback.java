/*
 * Callback that receives a named Bundle of changed SDK data.
 */
package com.cmcm.onews.sdk;

import android.os.Bundle;

/**
 * SDK数据的返回接口，请求数据变化时从该接口中获取变化的数据。
 *
 */
public interface BundleCallback {
    void onResult(String name, Bundle data);
}
