// Stand-in for the Umeng share SDK's platform enum (the share target a board item or a share result names).
package com.umeng.socialize.model;

public enum ShareImage {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA, MORE;

    /** The platform named by a board item's label; unknown names give null. */
    public static ShareImage fromName(String name) {
        for (ShareImage s : values()) {
            if (s.name().equalsIgnoreCase(name)) {
                return s;
            }
        }
        return null;
    }
}
