// Stand-in for the Flutter engine's BinaryMessenger: the channel endpoint of a FlutterView or FlutterNativeView.
// Messages are handed over as Java objects, not encoded bytes; DartSide plays the Dart end.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** A platform-side handler of one channel's messages; null removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    /** Sends a message to the Dart side of channel; reply may be null. */
    void send(String channel, Object message, BinaryReply reply);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
