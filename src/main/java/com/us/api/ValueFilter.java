/*
 * Predicate over an int: accept returns true to keep the value.
 */
package com.us.api;

public interface ValueFilter{

	public boolean accept(int value);
}
