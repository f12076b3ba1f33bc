package com.nornelia.stepformoney;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.flutter.plugin.common.DartSide;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: boots the app as a launcher would and prints what the screen shows. With -Dstart.call='CHANNEL
 * METHOD JSON' it then delivers that Flutter channel call as the Dart side would, prints the reply and the screen
 * of each Activity the app starts. README: mvn -B -q test -Dtest=StartApp -Dstart.call='...'.
 */
@RunWith(AppTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a phone's networks carry their type names (WIFI, MOBILE); Robolectric's default ones have none
        for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        System.out.println("== application " + app.getClass().getName() + " created");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        Activity main = null;
        if (launchers.isEmpty()) {
            System.out.println("== no launcher activity in the manifest");
        } else {
            main = show(launch.setClassName(app, launchers.get(0).activityInfo.name));
        }
        String call = System.getProperty("start.call", "").trim();
        if (!call.isEmpty()) {
            String[] parts = call.split("\\s+", 3);
            DartSide dart = DartSide.latest();
            if (dart == null) {
                System.out.println("== no Flutter view to call");
                return;
            }
            Object args = parts.length > 2 ? toJava(new JSONTokener(parts[2]).nextValue()) : null;
            DartSide.Reply reply = dart.call(parts[0], parts[1], args);
            // a handler may answer later, from a background thread through the main looper
            long end = System.currentTimeMillis() + 10000;
            do {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            } while (!reply.done && System.currentTimeMillis() < end);
            System.out.println("== " + parts[0] + " " + parts[1] + " -> " + reply);
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() == null && next.getPackage() == null) {
                    System.out.println("== started outside the app: " + next);
                    continue;
                }
                show(next);
            }
        }
        for (DartSide.Sent sent : DartSide.sent()) {
            System.out.println("== sent to Dart: " + sent);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        List<Dialog> earlier = new ArrayList<>(ShadowDialog.getShownDialogs());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // as a user looks: after what the screen loads from the (local) servers has come in; the looper's clock
        // moves with the wait, as a phone's does, so what the app posts with a delay runs too
        long settled = System.currentTimeMillis() + 2000;
        do {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        } while (System.currentTimeMillis() < settled);
        Activity activity = controller.get();
        System.out.println("== screen of " + type.getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null && !earlier.contains(dialog)) {
                System.out.println("== dialog " + dialog.getClass().getName());
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
        return activity;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view.getVisibility() == View.INVISIBLE) {
            line.append(" (invisible)");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        } else if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
