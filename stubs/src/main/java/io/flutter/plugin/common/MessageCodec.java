// Stand-in for Flutter's MessageCodec; messages travel as Java objects here, so it only names the codec.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
