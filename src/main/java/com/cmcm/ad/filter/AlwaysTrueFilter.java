/*
 * Predicate that accepts every input; AdFilter.parse returns it when it built no filter.
 */
package com.cmcm.ad.filter;

/**
 * 绝然满足时可用
 */
public class AlwaysTrueFilter<T> implements Predicate<T> {
    @Override
    public boolean test(T data) {
        return true;
    }
}
