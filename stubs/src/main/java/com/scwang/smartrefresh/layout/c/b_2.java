// Stand-in for SmartRefreshLayout's load-more listener (obfuscated name as the callers use it).
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.j;

public interface b_2 {
    void onLoadMore(j refreshLayout);
}
