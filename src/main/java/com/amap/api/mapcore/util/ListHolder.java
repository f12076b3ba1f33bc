package com.amap.api.mapcore.util;

/**
 * Holds a singly-linked list of LinkNode elements.
 */
public abstract class ListHolder<T extends LinkNode<T>> {
	protected T head;

	protected boolean accept(T elem) {
		return true;
	}

	/**
	 * Each node is pushed onto head in turn, so the given nodes end up in reverse order. Returns
	 * null, so a caller empties its list with list = prependAll(list).
	 */
	public T prependAll(T list) {
		T copy = null;

		if(null != list) {
			do {
				copy = list;
				// Taken before copy.next is relinked to head, which would otherwise lose the rest
				// of the list.
				list = list.next;

				if(accept(copy)) {
					copy.next = head;
					head = copy;
				}
			} while(null != list);
		}

		return null;
	}
}
