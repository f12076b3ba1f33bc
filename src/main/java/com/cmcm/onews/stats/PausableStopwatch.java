/*
 * Stopwatch that leaves paused time out of its measurement by shifting the stored start time later
 * by each pause's length.
 */
package com.cmcm.onews.stats;

public class PausableStopwatch extends Stopwatch {
	Stopwatch pausedStopwatch = null;

	public PausableStopwatch(String label) {
		super(label);
	}

	/**
	 * Calling pause twice before resume restarts the inner stopwatch, so only the last pause span
	 * is subtracted.
	 */
	public Stopwatch pause() {
		if (this.pausedStopwatch == null) {
			this.pausedStopwatch = new Stopwatch(this.label + ".paused");
		}
		this.pausedStopwatch.start();
		return this;
	}

	public Stopwatch resume() {
		if (this.pausedStopwatch != null) {
			// While running, elapsed holds the start time, so adding the pause length moves the
			// start later. For example, start at 1000, pause at 3000, resume at 5000 makes elapsed
			// 3000, and stop at 6000 gives 3000 ms of running time.
			add(this.pausedStopwatch.stop().getElapsed());
			this.pausedStopwatch = null;
		}
		return this;
	}
}
