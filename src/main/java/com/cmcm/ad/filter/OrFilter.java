/*
 * Binary OR of two predicates; AdFilter.combine nests these to the left to join any number of
 * filters.
 */
package com.cmcm.ad.filter;

/**
 * 任一为真则为真 之组合型过滤器（OR）
 *
 * @param <T> 过滤内容类型
 */
public class OrFilter<T> implements Predicate<T> {

	Predicate<T> first;
	Predicate<T> second;

	public OrFilter(Predicate<T> first, Predicate<T> second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean test(T data) {
		// Short-circuits, so second is not evaluated when first passes.
		return first.test(data) || second.test(data);
	}

	@Override
	public String toString() {
		return String.format("(OR %s %s)", first.toString(), second.toString());
	}
}
