// Stand-in for Flutter's v1 FlutterApplication: starts engine initialization and tracks the current activity.
package io.flutter.app;

import android.app.Activity;
import android.app.Application;

import io.flutter.view.FlutterMain;

public class FlutterApplication extends Application {
    private Activity mCurrentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        FlutterMain.startInitialization(this);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity mCurrentActivity) {
        this.mCurrentActivity = mCurrentActivity;
    }
}
