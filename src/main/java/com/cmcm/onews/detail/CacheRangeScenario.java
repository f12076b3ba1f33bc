/*
 * Describes a ranged cache read for one scenario: a start position and a count, set through
 * setters that return this for chaining, and rendered by toString for logging.
 */
package com.cmcm.onews.detail;

import com.cmcm.onews.model.ONewsScenario;

/**
 * 缓存查询操作场景
 */
public class CacheRangeScenario extends LoadRequest {
    int count = -1; // -1表示全部
    /**
     * The Integer.MIN_VALUE default is printed as that raw number, and no getter exposes start.
     */
    int start = Integer.MIN_VALUE;

    public CacheRangeScenario(ONewsScenario scenario) {
        super(scenario);
    }

    public int getCount() {
        return count;
    }

    public CacheRangeScenario setStart(int start) {
        this.start = start;
        return this;
    }

    public CacheRangeScenario setCount(int count) {
        this.count = count;
        return this;
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("[查询参数|缓存] %s\n", describeScenario()));
        sb.append("    * 开始位置: " + start).append("\n");
        sb.append("    * 获取数量: " + (count == -1 ? "全部" : count)).append("\n");
        return sb.toString();
    }
}
