// Stand-in for SmartRefreshLayout's RefreshKernel (what a header may ask of its layout); the app's headers ask nothing.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
