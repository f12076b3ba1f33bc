/*
 * Single-method test contract shared by every filter, which lets AdFilter, OrFilter and the
 * constant filters nest.
 */
package com.cmcm.ad.filter;

public interface Predicate<T> {
    boolean test(T data);
}
