/*
 * Wraps a FlutterAdLayout as a Flutter platform view and passes the dispose and resume lifecycle
 * on to it. The layout starts loading its ad as soon as this object is built. For the home coin
 * and home widget types, getView also makes the hosting window's background transparent.
 */
package com.nornelia.stepformoney.view.flutter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class AdPlatformView implements PlatformView {
    private FlutterAdLayout adLayout ;
    /**
     * viewId is not used; params go straight to the layout.
     */
    AdPlatformView(Context context, BinaryMessenger messenger, int viewId, Map<String,Object> params) {
        adLayout = new FlutterAdLayout(context, messenger, params);
    }

    @Override
    public View getView() {

        if (adLayout.getAdFrom() == FlutterAdLayout.TYPE_HOME_COIN ||
                adLayout.getAdFrom() == FlutterAdLayout.TYPE_HOME_WIDGET) {
            applyTransparentWindow(adLayout);
        }
        return adLayout;
    }

    // Walks up to the root parent and clears the hosting window's background via reflection
    private void applyTransparentWindow(View view)
    {
        try {
            // A view that is not yet attached has no parent, so nothing changes until a later
            // getView call. getDeclaredMethod and getDeclaredField look only at the exact runtime
            // class, not its superclasses, and any exception leaves the background as it was.
            ViewParent parent = view.getParent();
            if (parent != null) {
                while (parent.getParent() != null) {
                    parent = parent.getParent();
                }
                Method getView = parent.getClass().getDeclaredMethod("getView");
                Object viewRoot = getView.invoke(parent);
                Field mWindow = viewRoot.getClass().getDeclaredField("mWindow");
                mWindow.setAccessible(true);
                Window window = (Window) mWindow.get(viewRoot);
                mWindow.setAccessible(false);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        catch (Exception e) {
        }
    }

    @Override
    public void dispose() {
        if (adLayout != null) {
            adLayout.onDestroy();
        }
    }

    public void resume() {
        if (adLayout != null) {
            adLayout.onResume();
        }
    }
}
