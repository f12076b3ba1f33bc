// Stand-in for Flutter's EventChannel: a stream of events from the platform to a Dart listener.
package io.flutter.plugin.common;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** The Dart side listens with MethodCall("listen", args) and stops with MethodCall("cancel", args). */
    public void setStreamHandler(final StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(Object message, BinaryMessenger.BinaryReply reply) {
                MethodCall call = (MethodCall) message;
                if ("listen".equals(call.method)) {
                    handler.onListen(call.arguments, new EventSink() {
                        @Override
                        public void success(Object event) {
                            messenger.send(name, new Object[]{"event", event}, null);
                        }

                        @Override
                        public void error(String errorCode, String errorMessage, Object errorDetails) {
                            messenger.send(name, new Object[]{"error", errorCode, errorMessage, errorDetails}, null);
                        }

                        @Override
                        public void endOfStream() {
                            messenger.send(name, null, null);
                        }
                    });
                } else {
                    handler.onCancel(call.arguments);
                }
                reply.reply(new Object[]{"success", null});
            }
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
