/*
 * Holds one ad platform's settings as get/set pairs, plus a free-form extras map through
 * putExtra/getExtra and reset(). The string constants give a package name per ad network and a
 * shop-card source key. Some setters have no getter here (setPlacementId, setPriority,
 * setUserAgent, setDebugEnabled), and isCacheEnabled and getAppId have no setter.
 */
package com.cmcm.ad.model.config;

/**
 * 广告平台的配置信息
 */
public interface AdConfig {

    /**
     * These int constants are compile-time constants, inlined into the code that uses them.
     * Changing a value therefore only takes effect once those callers are recompiled.
     */
    int CODE_VOID = 1;
    int CODE_IF = 500;
    int CODE_INT = 80;

    int CODE_BREAK = 2;
    int CODE_NEW = 8009;
    int CODE_BYTE = 8014;
    int CODE_CASE = 8015;
    int CODE_FOR = 3004;
    int CODE_TRY = 8012;

    /**
     * 广点通
     */
    String GDT_PACKAGE = "com.gdt.ad";

    /**
     * 百度移动联盟
     */
    String BAIDU_PACKAGE = "com.baidu.ad";

    /**
     * 头条移动联盟
     */
    String TOUTIAO_PACKAGE = "com.tt.ad";

    /**
     * mimo
     */
    String MIMO_PACKAGE = "com.mm.ad";

    /**
     * google ad
     */
    String GOOGLE_PACKAGE = "com.google.ad";

    /**
     * miui shop source card
     */
    String MIUI_SHOP_CARD_SOURCE = "is_miui_shop_card";

    /**
     * 获取广告来源名称
     */
    String getSourceName();
    
    /**
     * 设置广告位 ID
     */
    void setPlacementId(String posId);

    /**
     * 标签
     */
    String getTag();
    void setTag(String s);



    /**
     * 开关控制
     */
    boolean isEnabled();
    void setEnabled(boolean v);

    /**
     * 渠道的应用 id
     */
    String getAppId();


    /**
     * 渠道执行的优先级
     */
    void setPriority(int a);

    /**
     * 获取国家地区
     */
    String getRegion();

    void setRegion(String r);

    /**
     * 获取配置版本
     */
    String getVersion();

    void setVersion(String v);

    /**
     * 模式
     */
    void setMode(int m);
    int getMode();

    /**
     * 设置 User-Agent
     */
    void setUserAgent(String o);

    /**
     * 超时设置
     */
    int getTimeout();

    void setTimeout(int timeout);

    /**
     * 重试次数
     */
    int getRetryCount();

    /**
     * The setter is named setMaxRetry while the getter is getRetryCount; the interface itself does
     * not tie the two together.
     */
    void setMaxRetry(int max);

    /**
     * 写入设置相关
     */
    void putExtra(String key, Object value);

    /**
     * 读取设置相关
     */
    Object getExtra(String key);


    /**
     * 渠道
     */
    void setChannel(String channel);

    String getChannel();

    int getBannerWidth();

    /**
     * 是否开启 debug 日志
     */
    void setDebugEnabled(boolean v);

    /**
     * 是否启用缓存
     */
    boolean isCacheEnabled();

    /**
     * 重置配置
     */
    void reset();

    void setLocale(String locale);

    String getLocale();
}
