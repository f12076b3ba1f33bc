/*
 * Plain holder for app and device details. FeedBackController.getAppInfo fills it once and leaves
 * last_url unset.
 */
package com.cmcm.stimulate.feedback;

public class AppInfo {
    public String appId;
    public String channelId;
    public String androidId;
    public String model;
    public String sysversion;
    public String uuid;
    public String version;
    public String syslang;
    public String mcc;
    public String last_url;
}
