/*
 * Plain field holder for the product, channel and device details of a feedback; FeedbackUtils
 * fills it and puts the OS version into sdkVersion.
 */
package com.cmcm.stimulate.feedback;

public class FeedbackInfo {

    public String productId;
    public String channel;

    public String platform;

    public String sdkVersion;

    public String uuid;

    public String versionCode;

    public String locale;

    public String mcc;

    public String androidId;
    public String screenSize;
    /** Added under the user's text when set. */
    public String extraInfo;

}
