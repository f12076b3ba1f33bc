// Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: a feed ad (obfuscated name).
package com.bytedance.sdk.openadsdk;

public interface z extends af {
}
