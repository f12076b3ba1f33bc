/*
 * Sends push diagnostics to ReportManager through a lazily created singleton that keeps the
 * Context of its first caller. Every report method ends in recordEvent, which drops the event when
 * messageType or messageId is empty and otherwise builds it via EventFactory, stamps the source
 * and the fixed version string, and hands it to dispatch. recordStatistic follows the same
 * stamping path for statistic events after its own range check.
 */
package com.xiaomi.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.report.data.ClientEvent;
import com.xiaomi.report.data.Event;
import com.xiaomi.report.data.ServiceEvent;
import com.xiaomi.report.manager.ReportManager;

public class PushEventReporter {
    /**
     * volatile is required for the double-checked locking below, so that other threads never see a
     * partly constructed instance.
     */
    private static volatile PushEventReporter sInstance;
    private Context context;

    private PushEventReporter(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is stored; contexts passed on later calls are ignored.
     */
    public static PushEventReporter getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PushEventReporter.class) {
                if (sInstance == null) {
                    sInstance = new PushEventReporter(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * An event that is neither a ClientEvent nor a ServiceEvent is silently dropped.
     */
    private void dispatch(Event event) {
        if (event instanceof ClientEvent) {
            ReportManager.reportClientEvent(context, (ClientEvent) event);
        } else if (event instanceof ServiceEvent) {
            ReportManager.reportServiceEvent(context, (ServiceEvent) event);
        }
    }

    public void recordStatistic(String source, int quantity, long start,
                                    long end) {
        // quantity and end may be zero, but start must be strictly positive; for example, a start
        // of 0 discards the statistic.
        if (quantity >= 0 && end >= 0L && start > 0L) {
            Event event = EventFactory.createStatEvent(context, quantity, start, end);
            event.setSource(source);
            event.setVersion("3_6_17");
            dispatch(event);
        }
    }

    /**
     * A missing "messageId" extra yields null, which recordEvent then rejects; a missing
     * "eventMessageType" extra is passed on as -1.
     */
    public void reportIntent(String source, Intent intent, int info, String message) {
        if (intent != null) {
            String messageId = intent.getStringExtra("messageId");
            recordEvent(source, EventFactory.getMessageType(
                    intent.getIntExtra("eventMessageType", -1)), messageId, info,
                    System.currentTimeMillis(), message);
        }
    }

    /**
     * Same as reportIntent, with info fixed at 5001.
     */
    public void reportIntentMessage(String source, Intent intent, String message) {
        if (intent != null) {
            String messageId = intent.getStringExtra("messageId");
            recordEvent(source, EventFactory.getMessageType(
                    intent.getIntExtra("eventMessageType", -1)), messageId, 5001,
                    System.currentTimeMillis(), message);
        }
    }

    /**
     * throwable must be non-null; its message may be null and is passed on as is.
     */
    public void reportIntentException(String source, Intent intent, Throwable throwable) {
        if (intent != null) {
            String messageId = intent.getStringExtra("messageId");
            recordEvent(source, EventFactory.getMessageType(
                    intent.getIntExtra("eventMessageType", -1)), messageId, 5001,
                    System.currentTimeMillis(), throwable.getMessage());
        }
    }

    public void recordEvent(String source, String messageType, String messageId,
                            int info, long timestamp, String message) {
        // TextUtils.isEmpty is true for both null and "", so either value blocks the event.
        if (!TextUtils.isEmpty(messageType) && !TextUtils.isEmpty(messageId)) {
            Event event = EventFactory.createEvent(context, messageType,
                    messageId, info, timestamp, message);
            event.setSource(source);
            event.setVersion("3_6_17");
            dispatch(event);
        }
    }

    /**
     * The timestamp is taken at the moment of the call.
     */
    public void reportEvent(String source, String messageType, String messageId,
                            int info, String message) {
        recordEvent(source, messageType, messageId,
                info, System.currentTimeMillis(), message);
    }

    public void reportWarning(String source, String messageType, String messageId,
                              String message) {
        recordEvent(source, messageType, messageId,
                5002, System.currentTimeMillis(), message);
    }

    /**
     * Shares info code 5001 with reportFailure and reportIntentException; only the source of the
     * message differs.
     */
    public void reportException(String source, String messageType, String messageId,
                                Throwable throwable) {
        recordEvent(source, messageType, messageId,
                5001, System.currentTimeMillis(), throwable.getMessage());
    }

    /**
     * Uses info code 4002, unlike the 5001 and 5002 codes of the other fixed-code helpers.
     */
    public void reportNotice(String source, String messageType, String messageId,
                             String message) {
        recordEvent(source, messageType, messageId,
                4002, System.currentTimeMillis(), message);
    }

    public void reportFailure(String source, String messageType, String messageId,
                              String message) {
        recordEvent(source, messageType, messageId,
                5001, System.currentTimeMillis(), message);
    }
}
