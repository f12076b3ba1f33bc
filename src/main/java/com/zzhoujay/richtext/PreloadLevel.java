/*
 * Lists three preload levels, each carrying an integer from 0 to 2 that getValue returns.
 */
package com.zzhoujay.richtext;

/**
 * 预加载级别枚举类
 */
public enum PreloadLevel {
    none(0), layout(1), all(2);
    int value;

    PreloadLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
