/*
 * A base screen that picks a theme for the device, forces portrait orientation and serves as a
 * home-key hook for its subclasses. On devices that report a smart bar, it can also build an
 * action-bar menu from registered entries plus a fixed menu button. Creation goes through onCreate
 * or createWithTheme, which set the theme and window before calling FragmentActivity.onCreate. A
 * home-key broadcast receiver is registered in onStart and released on the first home press or in
 * onDestroy. When debug is enabled, per-uid traffic is sampled at creation and at destruction, and
 * the difference is logged.
 */
package com.cmcm.ad.market.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.PopupWindow;

import com.cmcm.ad.AdConstants;
import com.cmcm.ad.R;
import com.cmcm.ad.common.util.BroadcastManager;
import com.cmcm.ad.common.util.CMBaseReceiver;
import com.cmcm.ad.data.dataProvider.adlogic.util.UidTrafficReader;
import com.cmcm.ad.ui.util.AdBackgroundThread;
import com.cmcm.ad.utils.ScreenOrientationUtils;
import com.cmcm.ad.utils.rom.HardwareInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class BaseActivity extends FragmentActivity {
    private static final String TAG = "BaseActivity";
    protected boolean showTitleBar = true;
    /**
     * Two-element traffic reading written on the background thread at creation and read there
     * again at destruction; null until the first reading completes.
     */
    private long[] trafficSnapshot;
    /**
     * Entries shown by onPrepareOptionsMenu; addMenuEntry keeps at most one entry per group id.
     */
    private ArrayList<MenuEntry> menuEntries = new ArrayList<MenuEntry>();
    /**
     * Vertical pixel offset for bottom popups, set once in initWindow from the screen density.
     */
    private int popupOffset;
    private boolean menuEnabled = false;
    private boolean menuButtonVisible = true;

    private HomeKeyListener homeKeyListener = null;
    private final HomeKeyReceiver homeKeyReceiver = new HomeKeyReceiver();
    /**
     * Guards against double registration or unregistration; onStart and the home-key receiver both
     * toggle it.
     */
    private boolean homeKeyRegistered = false;

    /**
     * Inner class rather than static so the int-resource constructor can reach the activity's
     * getResources; onSelected runs when the built menu item is clicked.
     */
    public abstract class MenuEntry {

        private int itemId = 1;
        private int groupId = 1;
        private int order = 1;
        private String title = "";
        private Drawable icon = null;

        @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
        public MenuEntry(int itemId, int groupId, int order, String title,
                int iconRes) {
            this.itemId = itemId;
            this.groupId = groupId;
            this.order = order;
            this.title = title;
            this.icon = getResources().getDrawable(iconRes);
        }

        public MenuEntry(int itemId, int groupId, int order, String title,
                Drawable icon) {
            this.itemId = itemId;
            this.groupId = groupId;
            this.order = order;
            this.title = title;
            this.icon = icon;
        }

        public int getItemId() {
            return itemId;
        }

        public int getGroupId() {
            return groupId;
        }

        public int getOrder() {
            return order;
        }

        public String getTitle() {
            return title;
        }

        public Drawable getIcon() {
            return icon;
        }

        public abstract void onSelected();
    }

    public interface HomeKeyListener {
        public void onHomeKeyPressed();
    }

    private class HomeKeyReceiver extends CMBaseReceiver {

        @Override
        public void onPreReceive(Context context, Intent intent) {
            // Home presses arrive as close-system-dialogs broadcasts whose "reason" extra is
            // "homekey"; other reasons, such as the recent-apps key, are ignored. The receiver
            // removes itself after one press and is registered again by the next onStart.
            if ("homekey".equals(intent.getStringExtra("reason"))) {
                onHomeKey();
                unregisterHomeKeyListener();
            }
        }

        @Override
        public void onDelayedReceive(Context context, Intent intent) {
        }
    }

    /**
     * Passing -1 as themeRes selects FirewallSettingsStyle on devices without a smart bar; on
     * smart-bar devices, any theme other than the three listed falls back to
     * FirewallSettingsStyle_Holo. Unlike onCreate, this calls FragmentActivity.onCreate directly,
     * so an override of onCreate in this class is skipped.
     */
    @SuppressLint("NewApi")
    protected void createWithTheme(Bundle savedInstanceState, int themeRes) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The smart-bar branch uses setTheme alone and does not request FEATURE_NO_TITLE, so
            // the action bar stays available for the menu built below.
            if (HardwareInfo.hasSmartBar()) {
                // for Smart Bar
                if (themeRes == R.style.Transparent_v2) {
                    setTheme(R.style.Theme_Transparent);
                } else if (themeRes == R.style.Dialog_transparent1 || themeRes == R.style.GameBox_Transparent) {
                    setTheme(themeRes);
                } else {
                    setTheme(R.style.FirewallSettingsStyle_Holo);
                }
                Method actionbarCollapsable = null;
                try {
                    // setActionBarViewCollapsable is looked up by reflection because the standard
                    // ActionBar class may lack it; every lookup or call failure is caught, and the
                    // theme stays in effect.
                    actionbarCollapsable = Class.forName("android.app.ActionBar").getMethod(
                            "setActionBarViewCollapsable", boolean.class);

                    try {
                        actionbarCollapsable.invoke(getActionBar(), true);
                        // Display option flags of 0 clear the action bar's title, home and logo
                        // display.
                        getActionBar().setDisplayOptions(0);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }

                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            } else {
                if (themeRes == -1) {
                    themeRes = R.style.FirewallSettingsStyle;
                }
                applyTheme(themeRes);
                // for others
            }
        } else {
            if (themeRes == -1) {
                themeRes = R.style.FirewallSettingsStyle;
            }
            applyTheme(themeRes);
            // for others
        }
        initWindow(savedInstanceState);
        startTrafficRecord();
        // The theme and the no-title feature must be set before the superclass creates the window
        // content, so this call comes last.
        super.onCreate(savedInstanceState);
    }

    @Override
    @Deprecated
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (HardwareInfo.hasSmartBar()) {
                // for Smart Bar
                setTheme(R.style.FirewallSettingsStyle_Holo);
                Method actionbarCollapsable = null;
                try {
                    actionbarCollapsable = Class.forName("android.app.ActionBar").getMethod(
                            "setActionBarViewCollapsable", boolean.class);

                    try {
                        actionbarCollapsable.invoke(getActionBar(), true);
                        getActionBar().setDisplayOptions(0);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }

                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            } else {
                // for others
                applyTheme(R.style.FirewallSettingsStyle);
            }
        } else {
            // Devices below Honeycomb have no action bar, so they always get the no-title theme.
            applyTheme(R.style.FirewallSettingsStyle);
        }
        startTrafficRecord();
        initWindow(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void applyTheme(int themeRes) {
        setTheme(themeRes);
        // requestWindowFeature must be called before content is set, so this runs only from the
        // creation paths.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        // Registering here instead of in onCreate re-arms the receiver each time the screen
        // returns after a home press removed it.
        registerHomeKeyListener();
    }

    private void initWindow(Bundle savedInstanceState) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: at density 2.0 the offset is 96 px, which lifts bottom popups above a 48 dp
        // bar.
        popupOffset = (int) (48 * metrics.density);

        checkOrientation(savedInstanceState);
    }

    protected void checkOrientation(Bundle savedInstanceState) {

        // A fixed manifest orientation is rejected only on a first creation (no saved state) of an
        // activity hosted by a parent that is not an ActivityGroup. Every path then reaches
        // setPortrait.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            if (savedInstanceState == null) {
                if (getParent() != null
                        && !(ActivityGroup.class.isAssignableFrom(getParent().getClass()))) {
                    throw new RuntimeException(
                            "You cannot use android:screenOrientation property in AndroidManifest.xml by "
                                    + getClass().toString() + "|"
                                    + ScreenOrientationUtils.orientationName(getRequestedOrientation()));
                }
            }
        }
        ScreenOrientationUtils.setPortrait(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        
        unregisterHomeKeyListener();
        
        // The traffic log is queued after the receiver is released; it compares against the
        // snapshot from creation.
        logTrafficUsage();

        super.onDestroy();
    }

    /**
     * Does nothing on devices without a smart bar. Duplicates are detected by group id alone, so a
     * second entry with group 1 is dropped even if its item id differs. New entries appear after
     * the next menu rebuild.
     */
    public void addMenuEntry(final MenuEntry menuEntry) {
        if (!HardwareInfo.hasSmartBar()) {
            return;
        }

        boolean exists = false;
        for (MenuEntry entry : menuEntries) {
            if (entry.getGroupId() == menuEntry.getGroupId()) {
                exists = true;
            }
        }
        if (!exists) {
            menuEntries.add(menuEntry);
        }
    }

    public void setHomeKeyListener(HomeKeyListener listener) {
        this.homeKeyListener = listener;
    }

    @SuppressLint("NewApi")
    public void setMenuEnabled(boolean enabled) {
        if (!HardwareInfo.hasSmartBar()) {
            return;
        }

        // Disabling resets the theme; enabling asks API 14+ windows to split the action bar onto a
        // bottom bar on narrow screens.
        menuEnabled = enabled;
        if (!menuEnabled) {
            setTheme(R.style.FirewallSettingsStyle);
        } else {
            if (Build.VERSION.SDK_INT >= 14) {
                // ICE_CREAM_SANDWICH, Android 4.0
                getWindow().setUiOptions(
                        ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Invalidating makes the framework call onPrepareOptionsMenu again, so the change
            // shows without waiting for the next menu open.
            invalidateOptionsMenu();
        }

    }

    @SuppressLint("NewApi")
    public void setMenuButtonVisible(boolean visible) {
        if (!HardwareInfo.hasSmartBar()) {
            return;
        }

        menuButtonVisible = visible;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            invalidateOptionsMenu();
        }
    }

    public void showPopupAtBottom(PopupWindow window) {
        if (window == null) {
            return;
        }

        if (!HardwareInfo.hasSmartBar()) {
            return;
        }

        // Anchored to the bottom-right of the decor view, raised by popupOffset; nothing is shown
        // on devices without a smart bar.
        window.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM
                | Gravity.RIGHT, 0, popupOffset);
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onCreateOptionsMenu(final Menu menu) {

        if (!menuEnabled) {
            return false;
        }

        if (!HardwareInfo.hasSmartBar()) {
            return false;
        }

        boolean result = false;

        // Item id 0 is the menu button that onOptionsItemSelected routes to the home-key listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && menuButtonVisible) {
            MenuItem item = menu.add(0, 0, 0, "");
            item.setIcon(R.drawable.main_menu_btn_selector);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            result = true;

        } else {
            result = super.onCreateOptionsMenu(menu);
        }

        return result;
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onPrepareOptionsMenu(final Menu menu) {

        if (!menuEnabled) {
            return false;
        }

        if (!HardwareInfo.hasSmartBar()) {
            return false;
        }

        boolean result = false;

        // Clearing first lets the menu be rebuilt from menuEntries on every prepare without
        // duplicating items.
        menu.clear();

        for (final MenuEntry entry : menuEntries) {
            MenuItem item = menu.add(entry.getGroupId(), entry.getItemId(),
                    entry.getOrder(), entry.getTitle()).setOnMenuItemClickListener(
                    new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            entry.onSelected();
                            // Returning false lets the framework continue with
                            // onOptionsItemSelected, so an entry whose item id is 0 also takes the
                            // menu-button path.
                            return false;
                        }
                    }).setIcon(entry.getIcon());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }

        // The menu button is added after the entries, so it follows them in insertion order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && menuButtonVisible) {
            MenuItem item = menu.add(0, 0, 0, "");
            item.setIcon(R.drawable.main_menu_btn_selector);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            result = true;

        } else {
            result = super.onPrepareOptionsMenu(menu);
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                // When the menu button is hidden, item 0 is handed to the default handling like
                // any other id.
                if (menuButtonVisible) {
                    homeKeyListener.onHomeKeyPressed();
                    return true;
                }
                // falls through to the default handling
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void onPayload(Object payload) {

    }

    private void registerHomeKeyListener() {
        
        Log.d(TAG, " registerHomeKeyListener mIsRegistered= " + homeKeyRegistered);
        
        if(homeKeyRegistered){
            return ;
        }
        
        try{
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            BroadcastManager.getInstance(getApplicationContext()).registerReceiver(homeKeyReceiver, filter);
        }catch(Exception e){
            //do nothing
        }
        
        // Set even if registration threw, so a failed attempt is not retried until
        // unregisterHomeKeyListener runs.
        homeKeyRegistered = true;
    }
    
    private void unregisterHomeKeyListener(){
        
        Log.d(TAG, "unregistedHomeKeyListener mIsRegistered= " + homeKeyRegistered);
        
        if(!homeKeyRegistered){
            return;
        }
        
        try{
            BroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(homeKeyReceiver);
        }catch(Exception e){
            //do nothing
        }
        
        // Cleared even if unregistering threw, so the next onStart registers again.
        homeKeyRegistered = false;
    }
    
    /**
     * Called by the receiver before it unregisters; subclasses override it to react to a home
     * press.
     */
    public void onHomeKey() {
        Log.d(TAG, "************dealHomeKey**********");
    }
    
    private void startTrafficRecord() {
        // Runs only in debug builds; the reading is taken on the background thread, so
        // trafficSnapshot may still be null briefly after creation.
        if (!AdConstants.DEBUG_ENABLED) {
            return;
        }
        AdBackgroundThread.post(new Runnable() {

            @Override
            public void run() {
                trafficSnapshot = UidTrafficReader.getUidTraffic(Process.myUid());
            }
        });
    }
    
    private void logTrafficUsage() {

        if (!AdConstants.DEBUG_ENABLED) {
            return;
        }

        final String className = getClass().getName();
        AdBackgroundThread.post(new Runnable() {

            @Override
            public void run() {
                long[] curSnapshot = UidTrafficReader.getUidTraffic(Process.myUid());
                // Skipped if the first snapshot never finished or either reading lacks exactly two
                // values, as happens when a screen is destroyed before its start reading runs.
                if (trafficSnapshot == null  || curSnapshot == null || curSnapshot.length != 2 || trafficSnapshot.length != 2) {
                    return;
                }
                
                // Index 0 holds bytes received and index 1 bytes sent; integer division by 1024
                // gives whole kilobytes, e.g. 2,048,000 bytes logs as 2000 kb.
                Log.i("tcp", " name : " + className + " received : " + (curSnapshot[0] - trafficSnapshot[0]) / 1024 + " kb");
                Log.i("tcp", " name : " + className + " send : " + (curSnapshot[1] - trafficSnapshot[1]) / 1024 + " kb");
                Log.i("tcp", " name : " + className + " total : " + (curSnapshot[0] + curSnapshot[1] - trafficSnapshot[0] - trafficSnapshot[1]) / 1024 + " kb");
                Log.i("tcp", "-------------");
            
            }
        });
    }
     
}
