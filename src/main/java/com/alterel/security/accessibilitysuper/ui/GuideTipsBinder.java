package com.alterel.security.accessibilitysuper.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alterel.security.accessibilitysuper.ui.widget.ToggleButton;
import com.alterel.security.accessibilitysuper.ui.widget.ToggleButtonOne;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the "tap here" animation of the big floating guide: the finger moves over the guide items
 * one after the other and, at the last one, switches the toggle(s) on; then it starts over.
 * The checker list holds the items with the finger last, as PermissionGuideManager builds it.
 */
public class GuideTipsBinder {
    static final long STEP_MS = 800L;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<View> items = new ArrayList<>();
    private View finger;
    private ToggleButton toggle;
    private ToggleButton[] groupToggles = new ToggleButton[0];
    private LinearLayout groupLayout;
    private ImageView lockerView;
    private int index;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            step();
            handler.postDelayed(this, STEP_MS);
        }
    };

    public GuideTipsBinder(Context context) {
        this.context = context;
    }

    public void bind(List<View> checker, View finger, ToggleButton toggle) {
        this.items = new ArrayList<>(checker);
        this.items.remove(finger);
        this.finger = finger;
        this.toggle = toggle;
        this.groupToggles = new ToggleButton[0];
        this.groupLayout = null;
        this.lockerView = null;
        index = 0;
    }

    public void bindWithLocker(List<View> checker, View finger, ToggleButton toggle, ImageView lockerView) {
        bind(checker, finger, toggle);
        this.lockerView = lockerView;
    }

    public void bindWithToggleGroup(List<View> checker, View finger, ToggleButtonOne master, LinearLayout groupLayout,
                                    ToggleButton one, ToggleButton two, ToggleButton three) {
        bind(checker, finger, master);
        this.groupLayout = groupLayout;
        this.groupToggles = new ToggleButton[]{one, two, three};
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        index = 0;
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }

    public int getIndex() {
        return index;
    }

    /**
     * One beat: point at the next item; after the last item, switch the toggles on; then reset.
     */
    void step() {
        int total = items.size();
        if (index < total) {
            View target = items.get(index);
            if (finger != null && target != null) {
                finger.setVisibility(View.VISIBLE);
                finger.setTranslationX(target.getLeft() + target.getWidth() / 2f - finger.getLeft());
                finger.setTranslationY(target.getTop() + target.getHeight() / 2f - finger.getTop());
            }
            index++;
        } else if (index == total) {
            if (toggle != null) {
                toggle.setChecked(true);
            }
            for (ToggleButton t : groupToggles) {
                if (t != null) {
                    t.setChecked(true);
                }
            }
            if (groupLayout != null) {
                groupLayout.setVisibility(View.VISIBLE);
            }
            if (lockerView != null) {
                lockerView.setVisibility(View.VISIBLE);
            }
            index++;
        } else {
            if (toggle != null) {
                toggle.setChecked(false);
            }
            for (ToggleButton t : groupToggles) {
                if (t != null) {
                    t.setChecked(false);
                }
            }
            if (lockerView != null) {
                lockerView.setVisibility(View.INVISIBLE);
            }
            index = 0;
        }
    }
}
