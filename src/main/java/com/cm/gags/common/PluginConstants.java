/*
 * Shared string keys and values for plugin records and downloads: common name and status keys,
 * byte-count keys that match DownloadProgress's fields, status values, plugin names, and native
 * library and apk file names.
 */
package com.cm.gags.common;

public class PluginConstants {
    public static final String NAME_KEY = "name";     // 插件共同属性
    public static final String STATUS_KEY = "status"; // 插件共同属性

    public static final String TOTAL_BYTES_KEY = "totalBytes";  // 总字节数
    public static final String SO_FAR_BYTES_KEY = "soFarBytes"; // 已下载字节数

    /**
     * The fields from here on are not final, so any code can reassign them at runtime and every
     * later reader sees the new value.
     */
    public static String PROGRESS_KEY = "progress";
    public static String SUCCESS_STATUS = "successed";
    public static String FAILED_STATUS = "failed";

    public static String PLUGIN_PACKAGE = "com.cm.gags_cn.plugin_update";

    public static String IJK_PLAYER_NAME = "ijkplayer";
    public static String VIDEO_PARSER_NAME = "videoparser";
    public static String ENCRYPT_NAME = "encrypt";
    public static String EMOJI_NAME = "emoji";

    public static String LIB_VIDEO_UTILS = "libvideoutils.so";
    public static String LIB_VIDEO_PARSER = "libvideoparser.so";

    public static String LIB_IJK_FFMPEG = "libijkffmpeg.so";
    public static String LIB_IJK_PLAYER = "libijkplayer.so";
    public static String LIB_IJK_SDL = "libijksdl.so";

    public static String EMOJI_APK_NAME = "emoji.apk";
}
