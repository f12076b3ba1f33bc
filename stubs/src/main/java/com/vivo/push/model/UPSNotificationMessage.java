// Stand-in for the vivo push SDK's notification message: the fields the app reads.
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

public class UPSNotificationMessage {
    private int targetType;
    private String tragetContent;
    private String title;
    private String content;
    private int notifyType;
    private String purePicUrl;
    private String iconUrl;
    private String coverUrl;
    private String skipContent;
    private int skipType;
    private boolean showTime;
    private long msgId;
    private Map<String, String> params = new HashMap<>();

    public int getTargetType() { return targetType; }
    public String getTragetContent() { return tragetContent; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getNotifyType() { return notifyType; }
    public String getPurePicUrl() { return purePicUrl; }
    public String getIconUrl() { return iconUrl; }
    public String getCoverUrl() { return coverUrl; }
    public String getSkipContent() { return skipContent; }
    public int getSkipType() { return skipType; }
    public boolean isShowTime() { return showTime; }
    public long getMsgId() { return msgId; }
    public void setMsgId(long msgId) { this.msgId = msgId; }
    public Map<String, String> getParams() { return params; }
    public void setParams(Map<String, String> params) { this.params = params; }

    @Override
    public String toString() {
        return "UPSNotificationMessage{msgId=" + msgId + ", title=" + title + ", params=" + params + "}";
    }
}
