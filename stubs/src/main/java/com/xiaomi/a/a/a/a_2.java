// Stand-in for the MiPush SDK's log sink interface (obfuscated name kept as the callers use it).
package com.xiaomi.a.a.a;

public interface a_2 {
    void do__3(String content);

    void do__2(String content, Throwable t);

    void if__2(String content);
}
