/*
 * Intrusive list node; prepend pushes a detached item onto a list and returns the new head.
 */
package com.amap.api.mapcore.util;

/**
 * A node of a singly-linked list.
 */

public class LinkNode<T extends LinkNode<T>> {
	public T next;

	public static <T extends LinkNode<T>> T prepend(T list, T item) {
		if(null != item.next) {
			throw new IllegalArgumentException("'item' is a list");
		}
		item.next = list;
		return item;
	}
}
