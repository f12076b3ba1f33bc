/*
 * Wall-clock stopwatch on top of TimeCounter: start stores the current time in elapsed, and stop
 * turns it into now minus start.
 */
package com.cmcm.onews.stats;

public class Stopwatch extends TimeCounter {

	public Stopwatch(String label) {
		super(label);
	}

	public Stopwatch start() {
		return (Stopwatch) setElapsed(System.currentTimeMillis());
	}

	public Stopwatch stop() {
		long now = System.currentTimeMillis();
		// Between start and stop, elapsed holds a timestamp, not a duration. For example, start at
		// 1000 and stop at 4000 gives -1000 + 4000 = 3000.
		return (Stopwatch) negate().add(now);
	}

}
