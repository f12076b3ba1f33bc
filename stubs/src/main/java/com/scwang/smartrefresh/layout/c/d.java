// Stand-in for SmartRefreshLayout's refresh listener (obfuscated name as the callers use it).
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.j;

public interface d {
    void onRefresh(j refreshLayout);
}
