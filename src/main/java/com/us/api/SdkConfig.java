package com.us.api;

/**
 * What the host app hands AdSdkManager.setConfig: its own image and data loader. Without one the
 * SDK loads images itself (see UsNativeBannerView.loadIcon).
 */
public interface SdkConfig extends LoadCallback {
}
