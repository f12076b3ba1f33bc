// Stand-in for SmartRefreshLayout's RefreshHeader: a view the layout shows above its content while refreshing.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
