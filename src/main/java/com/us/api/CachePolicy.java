package com.us.api;

/**
 * 广告缓存策略
 */
public enum CachePolicy {
    /**
     * 一般情况下，不删除广告
     */
    NORMAL(0),
    /**
     * 彻底抛弃广告
     */
    ABANDON(1);

    /**
     * 当前状态值
     */
    public int value;

    /**
     * 构造函数
     * @param value 状态值
     */
    private CachePolicy(int value) {
        // The numeric code of the policy: NORMAL is 0, ABANDON is 1.
        this.value = value;
    }
}
