/*
 * Process-wide event bus: send and sendDelayed wrap an event in a Message tagged with
 * Event.MESSAGE_WHAT and queue it on a private HandlerThread, whose Handler passes matching
 * messages to dispatch. dispatch then calls each registered listener in turn on that background
 * thread, so onEvent runs off the caller's thread. The single instance is built lazily by
 * getInstance, and its constructor starts the handler before any send can happen.
 */
package com.cmcm.onews.event;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingDeque;

public class EventManager {
	private static volatile EventManager instance = null;
	HandlerThread handlerThread;
	Handler handler;
	Collection<EventListener> listeners;

	private EventManager() {
		// LIFO view over the deque: add puts a listener at the front, so dispatch calls the newest
		// listener first; the deque's iterator tolerates removals during dispatch.
		this.listeners = Collections
				.asLifoQueue(new LinkedBlockingDeque<EventListener>());
		this.initHandler();
	}

	public synchronized void initHandler() {
		// Builds the thread and handler only when either is missing, so repeated calls keep the
		// existing pair.
		if (this.handler == null || this.handlerThread == null) {
			this.handlerThread = new HandlerThread("ONewsEventManager", 5);
			this.handlerThread.start();
			this.handler = new Handler(this.handlerThread.getLooper()) {
				@Override
				public void handleMessage(Message message) {
					// Messages with another what or a non-Event obj are ignored.
					if (Event.isEvent(message)) {
						EventManager.this.dispatch((Event) message.obj);
					}
				}
			};
		}
	}

	public void addListener(EventListener listener) {
		// Skips a listener already present, so each is called once per event.
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}

	public void removeListener(EventListener listener) {
		try {
			this.listeners.remove(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dispatch(Event event) {
		for (EventListener listener : this.listeners) {
			listener.onEvent(event);
		}
	}

	public static EventManager getInstance() {
		// Double-checked lazy init; the volatile field makes the built instance visible to other
		// threads.
		if (EventManager.instance == null) {
			synchronized (EventManager.class) {
				if (EventManager.instance == null) {
					EventManager.instance = new EventManager();
				}
			}
		}
		return EventManager.instance;
	}

	public void send(Event event) {
		Message message = Message.obtain();
		message.what = Event.MESSAGE_WHAT;
		message.obj = event;
		this.handler.sendMessage(message);
	}

	/**
	 * delay is in milliseconds, counted from now by the handler.
	 */
	public void sendDelayed(Event event, long delay) {
		Message message = Message.obtain();
		message.what = Event.MESSAGE_WHAT;
		message.obj = event;
		this.handler.sendMessageDelayed(message, delay);
	}
}
