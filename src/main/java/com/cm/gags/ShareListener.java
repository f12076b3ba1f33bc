/*
 * Defines a share callback taking image, title, summary and link details, plus string constants
 * for platform names.
 */
package com.cm.gags;

public interface ShareListener {

    public static String WECHAT = "wechat";
    public static String QQ = "qq";
    public static String MOMENTS = "moments";
    public static String QZONE = "qzone";
    public static String WEIBO = "weibo";

    void share(String imagUrl, String title, String summary, String shareUrl,
               String via, String platforms);

}
