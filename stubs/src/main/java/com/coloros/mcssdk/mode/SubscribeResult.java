// Stand-in for the OPPO push SDK's alias/tag result.
package com.coloros.mcssdk.mode;

public class SubscribeResult {
    private final String content;

    public SubscribeResult(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "SubscribeResult{" + content + "}";
    }
}
