// Stand-in for the Dart side of the Flutter engine (not a Flutter API): it holds each view's channel handlers,
// delivers a channel call to the platform handler as the Dart UI would and keeps what the platform sent to Dart.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DartSide implements BinaryMessenger {

    /** The reply to one call delivered to the platform. */
    public static final class Reply {
        public boolean done;
        public boolean notImplemented;
        public String errorCode;
        public String errorMessage;
        public Object value;

        @Override
        public String toString() {
            if (!done) {
                return "(no reply yet)";
            }
            return notImplemented ? "notImplemented" : errorCode != null ? "error " + errorCode + ": " + errorMessage
                    : "success " + value;
        }
    }

    /** One message from the platform to Dart: a MethodCall, or an event as {"event", value} / {"error", ...}. */
    public static final class Sent {
        public final String channel;
        public final Object message;

        Sent(String channel, Object message) {
            this.channel = channel;
            this.message = message;
        }

        @Override
        public String toString() {
            Object m = message instanceof MethodCall ? ((MethodCall) message).method + " " + ((MethodCall) message).arguments
                    : message instanceof Object[] ? java.util.Arrays.toString((Object[]) message) : message;
            return channel + ": " + m;
        }
    }

    private static final List<DartSide> ENDPOINTS = new ArrayList<>();
    private static final List<Sent> SENT = new ArrayList<>();
    private static final Map<String, MethodChannel.MethodCallHandler> DART_HANDLERS = new HashMap<>();

    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

    public DartSide() {
        synchronized (ENDPOINTS) {
            ENDPOINTS.add(this);
        }
    }

    /** The endpoint of the newest FlutterView or FlutterNativeView. */
    public static DartSide latest() {
        synchronized (ENDPOINTS) {
            return ENDPOINTS.isEmpty() ? null : ENDPOINTS.get(ENDPOINTS.size() - 1);
        }
    }

    /** What the platform has sent to Dart so far. */
    public static List<Sent> sent() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    /** Lets the Dart side answer platform calls on channel (the default answer is notImplemented). */
    public static void answer(String channel, MethodChannel.MethodCallHandler handler) {
        DART_HANDLERS.put(channel, handler);
    }

    public boolean hasHandler(String channel) {
        return handlers.containsKey(channel);
    }

    /** Delivers method(arguments) on channel to the platform handler, as the Dart UI would. */
    public Reply call(String channel, String method, Object arguments) {
        final Reply reply = new Reply();
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.done = true;
            reply.notImplemented = true;
            return reply;
        }
        handler.onMessage(new MethodCall(method, arguments), new BinaryReply() {
            @Override
            public void reply(Object answer) {
                deliver(answer, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        reply.value = result;
                        reply.done = true;
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.errorCode = errorCode;
                        reply.errorMessage = errorMessage;
                        reply.done = true;
                    }

                    @Override
                    public void notImplemented() {
                        reply.notImplemented = true;
                        reply.done = true;
                    }
                });
            }
        });
        return reply;
    }

    /** Starts listening to an EventChannel as a Dart stream would. */
    public Reply listen(String channel, Object arguments) {
        return call(channel, "listen", arguments);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, Object message, final BinaryReply reply) {
        synchronized (SENT) {
            SENT.add(new Sent(channel, message));
        }
        MethodChannel.MethodCallHandler dart = DART_HANDLERS.get(channel);
        if (reply == null) {
            return;
        }
        if (dart == null || !(message instanceof MethodCall)) {
            reply.reply(null);
            return;
        }
        dart.onMethodCall((MethodCall) message, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply.reply(new Object[]{"success", result});
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply.reply(new Object[]{"error", errorCode, errorMessage, errorDetails});
            }

            @Override
            public void notImplemented() {
                reply.reply(null);
            }
        });
    }

    static void deliver(Object reply, MethodChannel.Result callback) {
        if (reply == null) {
            callback.notImplemented();
            return;
        }
        Object[] r = (Object[]) reply;
        if ("success".equals(r[0])) {
            callback.success(r[1]);
        } else {
            callback.error((String) r[1], (String) r[2], r[3]);
        }
    }
}
