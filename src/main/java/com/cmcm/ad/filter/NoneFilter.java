/*
 * Predicate that rejects every input; it is exposed as AdFilter.ALWAYS_FALSE.
 */
package com.cmcm.ad.filter;

public class NoneFilter<T> implements Predicate<T> {
    @Override
    public boolean test(T data) {
        return false;
    }
}
