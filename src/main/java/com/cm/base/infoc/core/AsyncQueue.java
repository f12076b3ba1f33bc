/*
 * Hands items from any caller thread to one background worker, which passes them in FIFO order to
 * a consumer. enqueue adds under the queue's monitor and starts a worker if none exists. The
 * worker polls until the queue stays empty for the configured wait, then clears its reference and
 * exits, so the next enqueue starts a fresh thread. Items are consumed outside the lock, so
 * producers are not blocked while the consumer runs.
 */
package com.cm.base.infoc.core;

import java.util.LinkedList;
import java.util.Queue;

public class AsyncQueue<E> {

	public interface Consumer<E> {
		// 注意函数在线程中执行
		void accept(E data);
	}

	public static class Builder<E> {
		// 默认17秒，如果没有数据，就退出线程
		private int waitTime = 17000;
		private Consumer<E> consumer = null;

		public AsyncQueue<E> build() {
			return new AsyncQueue<E>(this);
		}

		public Builder<E> setWaitTime(int millisecond) {
			if (millisecond > 0) {
				this.waitTime = millisecond;
			} else {
				// Zero is rejected too: wait(0) would block forever, so the worker would never
				// time out and exit.
				throw new IllegalArgumentException("The wait time should be positive integer.");
			}
			return this;
		}

		public Builder<E> setConsumer(Consumer<E> consumer) {
			this.consumer = consumer;
			return this;
		}
	}

	private Thread worker = null;
	private final Queue<E> queue = new LinkedList<E>();
	private final int waitTimeMillis;
	private final Consumer<E> consumer;

	public void enqueue(final E data) {
		// Null items are dropped.
		if (data == null) return;
		synchronized (this.queue) {
			this.queue.offer(data);
			if (this.worker == null) {
				startWorker();
			}
			this.queue.notify();
		}
	}

	private void startWorker() {
		this.worker = new Thread() {
			@Override
			public void run() {
				while (true) {
					E value;
					synchronized (queue) {
						if (queue.isEmpty()) {
							try {
								queue.wait(waitTimeMillis);
								if (queue.isEmpty()) {
									// Clearing worker while still holding the queue lock means a
									// later enqueue sees null and starts a new thread instead of
									// relying on this exiting one.
									worker = null;
									return;
								}
							} catch (InterruptedException e) {
								worker = null;
								return;
							}
						}
						value = queue.poll();
					}
					// With a null consumer, items are still drained, just discarded.
					if (consumer != null)
					  consumer.accept(value);
				}
			}
		};
		this.worker.start();
	}

	private AsyncQueue(Builder<E> builder) {
		this.waitTimeMillis = builder.waitTime;
		this.consumer = builder.consumer;
	}
}
