// Stand-in for the MiPush SDK's push message (obfuscated getter names as the callers use them).
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private final String content;
    private final String messageId;

    public MiPushMessage(String messageId, String content) {
        this.messageId = messageId;
        this.content = content;
    }

    /** The message content. */
    public String int_() {
        return content;
    }

    /** The message as a bundle. */
    public Bundle catch_() {
        Bundle bundle = new Bundle();
        bundle.putString("messageId", messageId);
        bundle.putString("content", content);
        return bundle;
    }
}
