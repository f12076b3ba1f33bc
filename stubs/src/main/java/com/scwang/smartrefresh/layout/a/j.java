// Stand-in for SmartRefreshLayout's refresh layout interface (obfuscated name as the callers use it).
package com.scwang.smartrefresh.layout.a;

public interface j {
}
