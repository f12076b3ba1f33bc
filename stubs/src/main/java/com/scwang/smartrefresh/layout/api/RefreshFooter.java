// Stand-in for SmartRefreshLayout's RefreshFooter: a view the layout shows below its content while loading more.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    boolean setNoMoreData(boolean noMoreData);
}
