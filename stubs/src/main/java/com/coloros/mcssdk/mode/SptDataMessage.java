// Stand-in for the OPPO push SDK's SptDataMessage.
package com.coloros.mcssdk.mode;

public class SptDataMessage {
    private final String content;

    public SptDataMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "SptDataMessage{" + content + "}";
    }
}
