// Stand-in for Flutter's StandardMessageCodec (values pass through unchanged in this stand-in).
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
