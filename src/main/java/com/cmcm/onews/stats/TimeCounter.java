/*
 * Mutable labeled long counter. Every operation returns the same instance so calls can be chained,
 * and subclasses reuse that chaining to measure time.
 */
package com.cmcm.onews.stats;

public class TimeCounter {
	public String label;
	/**
	 * Package-private and unsynchronized; what it holds depends on the caller, such as a start
	 * timestamp inside a running Stopwatch.
	 */
	long elapsed = 0L;

	public TimeCounter(String label) {
		this.label = label;
	}

	public TimeCounter add(long amount) {
		this.elapsed += amount;
		return this;
	}

	public long getElapsed() {
		return this.elapsed;
	}

	public TimeCounter setElapsed(long e) {
		this.elapsed = e;
		return this;
	}

	public TimeCounter negate() {
		this.elapsed = (-this.elapsed);
		return this;
	}

	@Override
	public String toString() {
		// Prints only the number, without the label.
		return String.format("%d", new Object[] { Long.valueOf(this.elapsed) });
	}

}
