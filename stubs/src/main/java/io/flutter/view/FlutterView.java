// Stand-in for Flutter's v1 FlutterView: the surface the Dart UI draws on (nothing is drawn here) and the
// messenger of its engine.
package io.flutter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.BinaryMessenger;

public class FlutterView extends SurfaceView implements BinaryMessenger {

    public interface FirstFrameListener {
        void onFirstFrame();
    }

    public interface Provider {
        FlutterView getFlutterView();
    }

    private final FlutterNativeView nativeView;
    private final List<FirstFrameListener> firstFrameListeners = new ArrayList<>();

    public FlutterView(Context context) {
        this(context, null);
    }

    public FlutterView(Context context, AttributeSet attrs) {
        this(context, attrs, null);
    }

    public FlutterView(Context context, AttributeSet attrs, FlutterNativeView nativeView) {
        super(context, attrs);
        this.nativeView = nativeView == null ? new FlutterNativeView(context.getApplicationContext()) : nativeView;
    }

    public FlutterNativeView getFlutterNativeView() {
        return nativeView;
    }

    public FlutterPluginRegistry getPluginRegistry() {
        return nativeView.getPluginRegistry();
    }

    public void addFirstFrameListener(FirstFrameListener listener) {
        firstFrameListeners.add(listener);
    }

    public void removeFirstFrameListener(FirstFrameListener listener) {
        firstFrameListeners.remove(listener);
    }

    /** Called by the host once the UI is up, as the engine does after the Dart UI draws its first frame. */
    public void onFirstFrame() {
        for (FirstFrameListener listener : new ArrayList<>(firstFrameListeners)) {
            listener.onFirstFrame();
        }
    }

    public boolean checkInputConnectionProxy(View view) {
        return false;
    }

    public void runFromBundle(FlutterRunArguments args) {
        nativeView.runFromBundle(args);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        nativeView.setMessageHandler(channel, handler);
    }

    @Override
    public void send(String channel, Object message, BinaryReply reply) {
        nativeView.send(channel, message, reply);
    }
}
