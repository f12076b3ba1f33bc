// Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: one image of an ad (obfuscated name).
package com.bytedance.sdk.openadsdk;

public class ad {
    private final String url;

    public ad(String url) {
        this.url = url;
    }

    /** The image URL. */
    public String for_() {
        return url;
    }

    /** Whether the image is usable. */
    public boolean int_() {
        return url != null && url.length() > 0;
    }
}
