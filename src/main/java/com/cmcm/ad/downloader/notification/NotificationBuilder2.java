/*
 * Builds Android Notification objects for download progress, app upgrade prompts, pushed
 * promotions and cleanup results. Each factory fills a custom RemoteViews layout with text, images
 * and visibility settings, then returns the object for the caller to post. Most factories pick one
 * of two layouts through a device check, take the icon from the shared static smallIconRes, stamp
 * a clock string from formatTime, and return null when required text or an icon bitmap is missing.
 * Shared helpers look up installed apps' icons and labels through PackageManager.
 * buildColoredSpannable reads an optional start|length| prefix to bold and color part of a string.
 * No method keeps state between calls.
 */
package com.cmcm.ad.downloader.notification;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.R;
import com.cmcm.ad.utils.BitmapUtils;
import com.cmcm.ad.utils.MiuiUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class NotificationBuilder2 {
    /**
     * Read once during class initialization from the SDK request config, then used as the
     * notification icon resource id by most factories. Because it is static, AdServiceLocator must
     * already be set up when this class is first touched, and later config changes are not seen.
     */
    private static int smallIconRes = AdServiceLocator.getSdk().getRequestConfig().getMaxRetries();

    /**
     * Uses the compat builder with the custom multi-download layout, then writes title into
     * appname and ad into tv_detail of the built notification's contentView. No ticker or clock
     * text is set here.
     */
    public static Notification createDownloadNotification(Context context, String title, String ad){
        Notification notification = null;
        // Default layout, replaced by the alternate layout when the device check returns true; the
        // same two-way choice recurs in most factories below.
        int cust = R.layout.market_sjk_multi_download_notification;
        if (MiuiUtils.isXiaomi()) {
            cust = R.layout.market_xiaomi_sjk_multi_download_notification;
        }

        // On API 26 and above, a channel with id "download" must already be registered for the
        // notification to be shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "download")
                .setCustomContentView(new RemoteViews(context.getPackageName(),cust))
                .setSmallIcon(R.drawable.market_download);
        notification = builder.build();

        // These edits act on notification.contentView as build() left it. Both text views are made
        // visible explicitly instead of relying on the layout's defaults.
        notification.contentView.setViewVisibility(R.id.tv_detail,View.VISIBLE);
        notification.contentView.setViewVisibility(R.id.appname,View.VISIBLE);

        // Assigning zero first discards every flag build() set, then exactly two bits are OR'd in;
        // the same three-step pattern is repeated in createUpgradeProgressNotification.
        notification.flags = 0x00;
        notification.flags = notification.flags | 0x0002;
        notification.flags = notification.flags | 0x0020;

        notification.contentView.setTextViewText(R.id.appname,title);
        notification.contentView.setTextViewText(R.id.tv_detail,ad);
        return notification;
    }
    /**
     * Shows a determinate bar out of 100. For example, downloadProgress 37 gives a bar at 37 and
     * the label "37%". The value is not clamped, so callers must keep it within 0..100.
     */
    public static Notification createUpgradeProgressNotification(Context context, String appname, int downloadProgress, String speedStr){
        Notification notification = null;
        int cust = R.layout.market_sjk_upgrade_notification;
        if (MiuiUtils.isXiaomi()) {
            cust = R.layout.market_xiaomi_sjk_upgrade_notification;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "download")
                .setCustomContentView(new RemoteViews(context.getPackageName(),cust))
                .setSmallIcon(R.drawable.market_download)
                .setTicker(context.getResources().getString(R.string.market_app_downloading, appname)) ;
        notification = builder.build();
        notification.contentView.setProgressBar(R.id.downprogressBar, 100, downloadProgress, false);
        notification.contentView.setTextViewText(R.id.tv_progress, downloadProgress+"%" );
        // This speedStr text is overwritten at the end of the method by the formatted clock time,
        // so the top time slot ends up showing the time.
        notification.contentView.setTextViewText(R.id.tv_time_top,speedStr);
        notification.contentView.setViewVisibility(R.id.progress_layout, View.VISIBLE);
        // Showing progress_layout and hiding tv_detail switches the shared upgrade layout into
        // progress mode; the non-progress factories flip the same pair the other way.
        notification.contentView.setViewVisibility(R.id.tv_detail, View.GONE);

        notification.flags = 0x00;
        notification.flags = notification.flags | 0x0002;
        notification.flags = notification.flags | 0x0020;

        notification.contentView.setTextViewText(R.id.appname,context.getResources().getString(R.string.market_app_downloading, appname));
        String info = formatTime(context, System.currentTimeMillis());
        notification.contentView.setTextViewText(R.id.tv_time_top, info);
        notification.contentView.setViewVisibility(R.id.tv_time_top, View.VISIBLE);
        notification.contentView.setViewVisibility(R.id.tv_time_bottom, View.GONE);
        return notification;
    }

    /**
     * Builds through the icon/ticker/when constructor, then selects a state by interface_img_show:
     * 0 downloading, 1 paused, 2 finished. Any other value keeps the layout's defaults, the
     * constructor's icon and no extra flags.
     */
    public static Notification createProgressNotification(Context context, String appname, int downloadProgress, String speedStr, int interface_img_show){
        Notification notification = new Notification(smallIconRes, appname, System.currentTimeMillis());

        int cust = R.layout.market_sjk_upgrade_notification;
        if (MiuiUtils.isXiaomi()) {
            cust = R.layout.market_xiaomi_sjk_upgrade_notification;
        }
        // Assigning contentView directly installs the custom layout; the icon from the constructor
        // stays unless a case below changes it.
        notification.contentView = new RemoteViews(context.getPackageName(), cust);

        Resources resource = context.getResources();

        switch (interface_img_show) {
            // Downloading state: the notification survives clear-all and is marked ongoing. Ticker
            // and title both become the downloading string formatted with appname, and the icon
            // switches to the download drawable.
            case 0:
                notification.contentView.setProgressBar(R.id.downprogressBar, 100, downloadProgress, false);
                notification.contentView.setTextViewText(R.id.tv_progress, downloadProgress+"%" );
                // Overwritten after the switch by the clock string in tv_time_top, as in
                // createUpgradeProgressNotification.
                notification.contentView.setTextViewText(R.id.tv_time_top,speedStr);
                notification.contentView.setViewVisibility(R.id.progress_layout, View.VISIBLE);
                notification.contentView.setViewVisibility(R.id.tv_detail, View.GONE);
                notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
                notification.icon = R.drawable.market_download;

                String downlondingAppName = resource.getString(R.string.market_app_downloading, appname);
                notification.contentView.setTextViewText(R.id.appname,downlondingAppName);
                notification.tickerText = downlondingAppName;
                break;
            // Paused state keeps the bar at the last progress but replaces the percent label with
            // the paused string. The notification clears on tap and the title is the bare appname.
            case 1:
                notification.contentView.setProgressBar(R.id.downprogressBar, 100, downloadProgress, false);
                notification.contentView.setTextViewText(R.id.tv_progress,resource.getString(R.string.market_haspause) );
                notification.contentView.setViewVisibility(R.id.progress_layout, View.VISIBLE);
                notification.contentView.setViewVisibility(R.id.tv_detail, View.GONE);
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.icon = R.drawable.market_download;

                notification.contentView.setTextViewText(R.id.appname,appname);
                break;
            // Finished state hides the bar and shows the success text; the icon goes back to
            // smallIconRes.
            case 2:
                notification.contentView.setTextViewText(R.id.tv_detail, resource.getString(R.string.market_nt_download_success) );
                notification.contentView.setViewVisibility(R.id.progress_layout, View.GONE);
                notification.contentView.setViewVisibility(R.id.tv_detail, View.VISIBLE);
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.icon = smallIconRes;
                notification.contentView.setTextViewText(R.id.appname,appname);
                break;
            default:
                break;
        }

        // Runs after every branch, including the default one, so the top time slot is always
        // visible with the current clock.
        String info = formatTime(context, System.currentTimeMillis());
        notification.contentView.setTextViewText(R.id.tv_time_top, info);
        notification.contentView.setViewVisibility(R.id.tv_time_top, View.VISIBLE);
        notification.contentView.setViewVisibility(R.id.tv_time_bottom, View.GONE);
        return notification;
    }

    /**
     * Only sets an icon and a ticker, such as the count formatted into market_nt_downloading_num.
     * No contentView or flags are set.
     */
    public static Notification createDownloadingNotification(Context context, int downloadingCount) {
        Notification notification = new Notification();
        notification.icon = smallIconRes;
        notification.tickerText = context.getString(R.string.market_nt_downloading_num, downloadingCount);
        return notification;
    }

    /**
     * Null arguments fall back to resource strings: notify_bar_show_str becomes the ticker text
     * formatted with updateVersion, and imgurl becomes the default content text. updateVersion is
     * read only in that fallback, and imgurl is written as plain text into tv_detail.
     */
    public static Notification createSelfUpdateNotification(Context context, String updateVersion,
                                                            String notify_bar_show_str, String imgurl) {
        if(notify_bar_show_str == null)
        {
            notify_bar_show_str = context.getString(R.string.market_selfupd_statusbar_ticker,updateVersion);
        }

        if(imgurl == null)
        {
            imgurl = context.getString(R.string.market_selfupd_statusbar_contenttext);
        }
        // The same string serves as ticker and as the appname line below. An empty but non-null
        // string is kept as is, since only null triggers the default.
        Notification notification = new Notification(smallIconRes, notify_bar_show_str, System.currentTimeMillis());
        // Auto-cancel only, so unlike the progress factories this notification can be dismissed.
        notification.flags =  Notification.FLAG_AUTO_CANCEL;

        int cust = R.layout.market_sjk_upgrade_notification;
        if (MiuiUtils.isXiaomi()) {
            cust = R.layout.market_xiaomi_sjk_upgrade_notification;
        }
        notification.contentView = new RemoteViews(context.getPackageName(), cust);
        notification.contentView.setTextViewText(R.id.tv_detail, imgurl);
        notification.contentView.setViewVisibility(R.id.progress_layout, View.GONE);
        notification.contentView.setViewVisibility(R.id.tv_detail, View.VISIBLE);

        notification.contentView.setTextViewText(R.id.appname, notify_bar_show_str);

        String info = formatTime(context, System.currentTimeMillis());
        notification.contentView.setTextViewText(R.id.tv_time_top, info);

        notification.contentView.setViewVisibility(R.id.tv_time_top, View.VISIBLE);
        notification.contentView.setViewVisibility(R.id.tv_time_bottom, View.GONE);
        return notification;
    }
    /**
     * Returns null when packageName is empty, when getAppIcon finds no icon, or when the icon is a
     * BitmapDrawable without a bitmap. An icon of another Drawable type still yields a
     * notification, only without setting appicon.
     */
    public static Notification createAppUpgradeNotification(Context context, String packageName, CharSequence notifyTitle, String perstolaxString){
        Notification result= null;
        if(!TextUtils.isEmpty(packageName)){
            Notification nc = new Notification(smallIconRes, notifyTitle, System.currentTimeMillis());

            int cust = R.layout.market_sjk_app_upgrade_notification;
            if (MiuiUtils.isXiaomi()) {
                cust = R.layout.market_xiaomi_sjk_app_upgrade_notification;
            }
            nc.contentView = new RemoteViews(context.getPackageName(), cust);
            nc.icon = smallIconRes;
            // Trimmed custom text wins; otherwise the default quick-upgrade string fills
            // tv_bottom, so that line always gets text from this method.
            if (!TextUtils.isEmpty(perstolaxString)) {
                nc.contentView.setTextViewText(R.id.tv_bottom, perstolaxString.trim());
            } else{
                Resources resources = context.getResources();
                String appQuickUpgradeMessageDefault = resources.getString(R.string.market_app_quit_upgrade_content_one);
                nc.contentView.setTextViewText(R.id.tv_bottom, appQuickUpgradeMessageDefault);
            }
            nc.contentView.setTextViewText(R.id.appname,notifyTitle);
            Drawable drawable = getAppIcon(packageName, context);
            // The icon lookup also acts as an installed check: a package that is not installed
            // makes getAppIcon return null, result stays null and null is returned.
            if (drawable != null) {
                Bitmap fromDrawable = null;
                if(drawable instanceof BitmapDrawable)
                {
                    fromDrawable = ((BitmapDrawable)drawable).getBitmap();
                    if (fromDrawable == null){
                        // A BitmapDrawable with no bitmap aborts the whole notification instead of
                        // showing it without an icon.
                        return null;
                    }
                    nc.contentView.setImageViewBitmap(R.id.appicon,fromDrawable);
                }

                // Flags are set only on the success path, just before nc becomes the result.
                nc.flags = Notification.FLAG_AUTO_CANCEL;
                result = nc;
            }
        }
            return result;
    }

    /**
     * Same null cases and layout as createAppUpgradeNotification, except that tv_bottom keeps the
     * layout's own text when perstolaxString is empty.
     */
    public static Notification createAppUpgradeNotificationChecked(Context context, String packageName, CharSequence notifyTitle, String perstolaxString){
        Notification result= null;
        if(!TextUtils.isEmpty(packageName)){
            Notification nc = new Notification(smallIconRes, notifyTitle, System.currentTimeMillis());

            int cust = R.layout.market_sjk_app_upgrade_notification;
            if (MiuiUtils.isXiaomi()) {
                cust = R.layout.market_xiaomi_sjk_app_upgrade_notification;
            }
            nc.contentView = new RemoteViews(context.getPackageName(), cust);

            nc.icon = smallIconRes;
            if(!TextUtils.isEmpty(perstolaxString)) {
                nc.contentView.setTextViewText(R.id.tv_bottom, perstolaxString.trim());
            }
            nc.contentView.setTextViewText(R.id.appname,notifyTitle);
            Drawable drawable = getAppIcon(packageName, context);
            if (drawable != null) {
                if (drawable instanceof BitmapDrawable) {
                    Bitmap fromDrawable = ((BitmapDrawable)drawable).getBitmap();
                    if (fromDrawable != null){
                        nc.contentView.setImageViewBitmap(R.id.appicon,fromDrawable);
                    }else{
                        return null;
                    }
                }
                nc.flags = Notification.FLAG_AUTO_CANCEL;
                result = nc;
            }
        }
        return result;
    }

    /**
     * Returns null unless both strings are non-empty. notify_bar_show_str serves as ticker and
     * title, and wrap_description as the detail line.
     */
    public static Notification createUpgradeNotification(Context context, CharSequence notify_bar_show_str,CharSequence wrap_description,int showres){
        Notification notification = null;

        if(TextUtils.isEmpty(notify_bar_show_str) || TextUtils.isEmpty(wrap_description)){
            return  null;
        }
        notification= new Notification(smallIconRes, notify_bar_show_str, System.currentTimeMillis());

        int cust = R.layout.market_sjk_upgrade_notification;
        if (MiuiUtils.isXiaomi()) {
            cust = R.layout.market_xiaomi_sjk_upgrade_notification;
        }
        notification.contentView = new RemoteViews(context.getPackageName(), cust);
        notification.icon = smallIconRes;
        // The clock string is written to tv_time_bottom, but both time views are then hidden, so
        // no time shows in this notification.
        String info = formatTime(context, System.currentTimeMillis());
        notification.contentView.setTextViewText(R.id.tv_time_bottom, info);
        notification.contentView.setViewVisibility(R.id.tv_time_bottom, View.GONE);
        notification.contentView.setViewVisibility(R.id.tv_time_top, View.GONE);

        notification.contentView.setTextViewText(R.id.tv_detail, wrap_description);
        notification.contentView.setViewVisibility(R.id.progress_layout, View.GONE);
        notification.contentView.setViewVisibility(R.id.tv_detail, View.VISIBLE);
        notification.contentView.setTextViewText(R.id.appname, notify_bar_show_str);

        if (showres > 0 && String.valueOf(showres).length() < 3) {
        }

        notification.flags =  Notification.FLAG_AUTO_CANCEL;


        return notification;
    }
    /**
     * Here the roles are reversed compared with createUpgradeNotification: wrap_description is the
     * ticker and title, and notify_bar_show_str is the detail text. That detail text may then be
     * replaced by a sentence built from the first package's label.
     */
    public static Notification createMultiAppUpgradeNotification(Context context, CharSequence notify_bar_show_str,CharSequence wrap_description,int showres, ArrayList<String> packageNameList,boolean needCleanIcon){
        Notification notification = null;

        if(TextUtils.isEmpty(notify_bar_show_str) || TextUtils.isEmpty(wrap_description)){
            return  null;
        }
        notification= new Notification(smallIconRes, wrap_description, System.currentTimeMillis());

        int cust = R.layout.market_sjk_upgrade_notification;
        // Picks the alternate layout through a different check method of the same utility class
        // than the other factories use.
        if (MiuiUtils.isMiui()) {
            cust = R.layout.market_xiaomi_sjk_upgrade_notification;
        }
        notification.contentView = new RemoteViews(context.getPackageName(), cust);
        notification.icon = smallIconRes;
        String info = formatTime(context, System.currentTimeMillis());
        notification.contentView.setTextViewText(R.id.tv_time_bottom, info);
        notification.contentView.setViewVisibility(R.id.tv_time_bottom, View.GONE);
        notification.contentView.setViewVisibility(R.id.tv_time_top, View.GONE);

        notification.contentView.setTextViewText(R.id.tv_detail,notify_bar_show_str);
        notification.contentView.setViewVisibility(R.id.progress_layout, View.GONE);
        notification.contentView.setViewVisibility(R.id.tv_detail, View.VISIBLE);
        notification.contentView.setTextViewText(R.id.appname,wrap_description);

        // Reveals the text block and sets the update badge in right_icon.
        notification.contentView.setViewVisibility(R.id.text_layout, View.VISIBLE);
        notification.contentView.setImageViewResource(R.id.right_icon, R.drawable.market_notify_update);

        String firstAppString = "";
        String endString = null;
        int size = 0;
        // At most four packages are shown because only four icon slots exist. For example, a list
        // of 6 gives size 4 and fills upgradeicon1..4 with entries 0 to 3. A null list leaves size
        // 0, and the detail text stays notify_bar_show_str.
        if (packageNameList != null){
            size = packageNameList.size();
            if(size > 4){
                size = 4;
            }
            // A single package uses the large appicon view, whose bitmap comes from getAppBitmap
            // and is skipped when that returns null. The detail line becomes the app's label
            // followed by the single-app suffix string.
            if (size == 1){
                notification.contentView.setViewVisibility(R.id.three_icon, View.VISIBLE);

                String firstPackName = packageNameList.get(0);

                firstAppString  = getAppLabel(firstPackName,context);
                endString  = context.getString(R.string.market_app_upgrade_content_sigle);

                Bitmap appBitmap = getAppBitmap(packageNameList.get(0),context);
                if (appBitmap != null){
                    notification.contentView.setImageViewBitmap(R.id.appicon,appBitmap);
                }

            }else{

                // Also taken for an empty list. The loop then runs zero times, yet the icon group
                // is still shown with no icons set and appicon is hidden.
                int[] iconids = {R.id.upgradeicon1,R.id.upgradeicon2,R.id.upgradeicon3,R.id.upgradeicon4};
                notification.contentView.setViewVisibility(R.id.three_icon, View.VISIBLE);
                notification.contentView.setViewVisibility(R.id.app_icon_group_layout,View.VISIBLE);
                // INVISIBLE rather than GONE, so appicon keeps its space in the layout while the
                // small icon group is shown.
                notification.contentView.setViewVisibility(R.id.appicon,View.INVISIBLE);
                for (int i = 0; i < size; i++) {
                    String pname = packageNameList.get(i);
                    int id = iconids[i];
                    setUpgradeIcon(context,pname,id,notification.contentView);
                }
            }
        }
        // Runs only for two or more packages. It uses the first package's label and the plural
        // suffix; for example, 3 packages give the label of entry 0 followed by
        // market_app_upgrade_content_nums.
        if(size > 1){
            firstAppString  = getAppLabel(packageNameList.get(0),context);
            endString  = context.getString(R.string.market_app_upgrade_content_nums);
        }
        // getAppLabel returns null for a package that is not installed, and TextUtils.isEmpty
        // treats null as empty. In that case tv_detail keeps notify_bar_show_str instead of the
        // text "null" followed by the suffix.
        if(!TextUtils.isEmpty(firstAppString)){
            String combineupgrade = firstAppString+endString;
            notification.contentView.setTextViewText(R.id.tv_detail,combineupgrade);
        }

        notification.flags =  Notification.FLAG_AUTO_CANCEL;

        return notification;
    }

    /**
     * Scales the package's icon to fit a square of market_notification_icon_size_new pixels
     * through BitmapUtils.scaleBitmap and places it in viewid. The slot is made visible even when
     * no BitmapDrawable icon is found, and then keeps the layout's own image.
     */
    public static void setUpgradeIcon(Context context,String packageName,int viewid,RemoteViews contentView){
        Drawable d = getAppIcon(packageName, context);
        Bitmap result = null;
        int bound = context.getResources().getDimensionPixelSize(R.dimen.market_notification_icon_size_new);
        BitmapUtils.ImageSize maxImgSize = new BitmapUtils.ImageSize(bound, bound);
        if (d != null) {
            if(d instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
                result = BitmapUtils.scaleBitmap(bitmap,maxImgSize,false);
                contentView.setImageViewBitmap(viewid,result);
            }
        }
        contentView.setViewVisibility(viewid,View.VISIBLE);
    }


    /**
     * On API 16 and newer, builds a framework Notification through Notification.Builder by
     * reflection so bigContentView can hold the expanded layout. Below 16, or when any reflective
     * step throws, it builds a collapsed-only notification with title, detail and icon. title and
     * detail are parsed as HTML wherever they are shown.
     */
    public static Notification createPushGameNotification1(Context context, int visibility, Bitmap icon,String title,String detail){
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= 16)
        {
            RemoteViews big = new RemoteViews(context.getPackageName(), R.layout.market_push_game_notification_layout1_big);
            try {
                // Build through reflection so the expanded view can be attached via bigContentView
                Class<?> notification_b_class = Class.forName("android.app.Notification$Builder");
                Constructor<?> structer = notification_b_class.getConstructor(new Class<?>[]{Context.class});
                Object local = structer.newInstance(new Object[]{context});
                // Notification.Builder.build() exists from API 16, which is the level the SDK_INT
                // check requires.
                Method setReallyHeads = notification_b_class.getMethod("build");
                Class<?> notification_cls = Class.forName("android.app.Notification");
                // Looking up bigContentView before build() means a missing field throws before any
                // notification is created.
                Field big_field = notification_cls.getField("bigContentView");
                notification = (Notification) setReallyHeads.invoke(local);

                big.setTextViewText(R.id.title,Html.fromHtml(title));
                big.setTextViewText(R.id.detail,Html.fromHtml(detail));
                // The expanded logo is made visible only when an icon is given; otherwise the
                // layout's own visibility for it stays.
                if(icon != null){
                    big.setViewVisibility(R.id.logo, View.VISIBLE);
                    big.setImageViewBitmap(R.id.logo, icon);
                }
                // Attaches the expanded view to the built notification through the public field.
                big_field.set(notification,big);

                RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.market_push_game_notification_layout1);
                contentView.setTextViewText(R.id.title,Html.fromHtml(title));
                contentView.setTextViewText(R.id.detail,Html.fromHtml(detail));
                if(icon != null){
                    contentView.setImageViewBitmap(R.id.logo, icon);
                }


                // The reflective builder receives no content, so the collapsed view, icon, ticker
                // and time are all set directly on the built object.
                notification.contentView = contentView;
                notification.icon = smallIconRes;
                notification.tickerText = Html.fromHtml(title);
                notification.when = System.currentTimeMillis();
            }catch (Exception e) {
                notification = null;
            }
        }else {
            notification = new Notification(smallIconRes, Html.fromHtml(title), System.currentTimeMillis());
            notification.contentView = new RemoteViews(context.getPackageName(),R.layout.market_push_game_notification_layout1);
            notification.contentView.setTextViewText(R.id.title,Html.fromHtml(title));
            notification.contentView.setTextViewText(R.id.detail,Html.fromHtml(detail));
            if(icon != null){
                notification.contentView.setImageViewBitmap(R.id.logo, icon);
            }
        }
        // Reached with null only after a failed reflective build, since the pre-16 branch always
        // assigns a notification.
        if(notification == null) {
            notification = new Notification(smallIconRes, Html.fromHtml(title), System.currentTimeMillis());
            notification.contentView = new RemoteViews(context.getPackageName(), R.layout.market_push_game_notification_layout1);
            notification.contentView.setTextViewText(R.id.title, Html.fromHtml(title));
            notification.contentView.setTextViewText(R.id.detail, Html.fromHtml(detail));
            if (icon != null) {
                notification.contentView.setImageViewBitmap(R.id.logo, icon);
            }
        }
        return notification;

    }

    /**
     * Uses the same reflective expanded-view approach as createPushGameNotification1, plus a
     * button driven by btnVisibility. Value 0 hides the button but keeps its space, 1 shows
     * btnText, and 2 shows btnArray[btnIndex] when the array is non-null. Any other value leaves
     * the layout's default.
     */
    public static Notification createPushGameNotification2(Context context, String title,String detail,int btnVisibility,String btnText,String []btnArray,Bitmap logo,int btnIndex){
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= 16)
        {
            RemoteViews big = new RemoteViews(context.getPackageName(), R.layout.market_push_game_notification_layout2_big);
            try {
                // Build through reflection so the expanded view can be attached via bigContentView
                Class<?> notification_b_class = Class.forName("android.app.Notification$Builder");
                Constructor<?> structer = notification_b_class.getConstructor(new Class<?>[]{Context.class});
                Object local = structer.newInstance(new Object[]{context});
                Method setReallyHeads = notification_b_class.getMethod("build");
                Class<?> notification_cls = Class.forName("android.app.Notification");
                Field big_field = notification_cls.getField("bigContentView");
                notification = (Notification) setReallyHeads.invoke(local);

                big.setTextViewText(R.id.title,Html.fromHtml(title));
                big.setTextViewText(R.id.detail,Html.fromHtml(detail));
                if(logo != null){
                    big.setViewVisibility(R.id.logo, View.VISIBLE);
                    big.setImageViewBitmap(R.id.logo, logo);
                }

                RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.market_push_game_notification_layout2);

                switch (btnVisibility) {
                    case 0:
                        big.setViewVisibility(R.id.btn, View.INVISIBLE);
                        contentView.setViewVisibility(R.id.btn, View.INVISIBLE);
                        break;
                    case 1:
                        big.setViewVisibility(R.id.btn, View.VISIBLE);
                        big.setTextViewText(R.id.btn,btnText);
                        contentView.setViewVisibility(R.id.btn, View.VISIBLE);
                        contentView.setTextViewText(R.id.btn,btnText);
                        break;
                    case 2:
                        // btnIndex must be a valid index of btnArray. For example, with three
                        // labels it must be 0, 1 or 2, or the array access throws.
                        if(btnArray != null) {
                            big.setViewVisibility(R.id.btn, View.VISIBLE);
                            big.setTextViewText(R.id.btn,btnArray[btnIndex]);
                            contentView.setViewVisibility(R.id.btn, View.VISIBLE);
                            contentView.setTextViewText(R.id.btn,btnArray[btnIndex]);
                        }
                        break;
                    default:
                        break;
                }
                // The expanded view is attached only after its button is configured, so the
                // expanded and collapsed views show the same button state.
                big_field.set(notification,big);

                contentView.setTextViewText(R.id.title,Html.fromHtml(title));
                contentView.setTextViewText(R.id.detail,Html.fromHtml(detail));
                if(logo != null){
                    contentView.setImageViewBitmap(R.id.logo, logo);
                }
                notification.contentView = contentView;
                notification.icon = smallIconRes;
                notification.tickerText = Html.fromHtml(title);
                notification.when = System.currentTimeMillis();
            }catch (Exception e) {
                e.printStackTrace();

                notification = null;
            }
        }else{
            // Pre-16 path: collapsed layout only, with the same button rules applied to it.
            notification = new Notification(smallIconRes, Html.fromHtml(title), System.currentTimeMillis());
            notification.contentView = new RemoteViews(context.getPackageName(),R.layout.market_push_game_notification_layout2);
            notification.contentView.setTextViewText(R.id.title,Html.fromHtml(title));
            notification.contentView.setTextViewText(R.id.detail,Html.fromHtml(detail));
            if(logo != null){
                notification.contentView.setImageViewBitmap(R.id.logo, logo);
            }
            switch (btnVisibility) {
                case 0:
                    notification.contentView.setViewVisibility(R.id.btn, View.INVISIBLE);
                    break;
                case 1:
                    notification.contentView.setViewVisibility(R.id.btn, View.VISIBLE);
                    notification.contentView.setTextViewText(R.id.btn,btnText);
                    break;
                case 2:
                    if(btnArray != null) {
                        notification.contentView.setViewVisibility(R.id.btn, View.VISIBLE);
                        notification.contentView.setTextViewText(R.id.btn,btnArray[btnIndex]);
                    }
                    break;
                default:
                    break;
            }
        }
        // Repeats the pre-16 construction after a reflective failure, so this method never returns
        // null.
        if(notification == null){
            notification = new Notification(smallIconRes, Html.fromHtml(title), System.currentTimeMillis());
            notification.contentView = new RemoteViews(context.getPackageName(),R.layout.market_push_game_notification_layout2);
            notification.contentView.setTextViewText(R.id.title,Html.fromHtml(title));
            notification.contentView.setTextViewText(R.id.detail,Html.fromHtml(detail));
            if(logo != null){
                notification.contentView.setImageViewBitmap(R.id.logo, logo);
            }
            switch (btnVisibility) {
                case 0:
                    notification.contentView.setViewVisibility(R.id.btn, View.INVISIBLE);
                    break;
                case 1:
                    notification.contentView.setViewVisibility(R.id.btn, View.VISIBLE);
                    notification.contentView.setTextViewText(R.id.btn,btnText);
                    break;
                case 2:
                    if(btnArray != null) {
                        notification.contentView.setViewVisibility(R.id.btn, View.VISIBLE);
                        notification.contentView.setTextViewText(R.id.btn,btnArray[btnIndex]);
                    }
                    break;
                default:
                    break;
            }

        }
        return notification;
    }



    /**
     * Builds the reflective notification with no SDK_INT check and no fallback. The expanded view
     * shows the title and an optional content image, the collapsed view reuses layout1 with title,
     * detail and logo, and any exception makes the method return null.
     */
    public static Notification createPushGameNotification3(Context context, String title, String detail, Bitmap contentImg,Bitmap logo) {
        Notification notification = null;
        RemoteViews big = new RemoteViews(context.getPackageName(), R.layout.market_push_game_notification_layout3);
        try {
            // Build through reflection so the expanded view can be attached via bigContentView
            Class<?> notification_b_class = Class.forName("android.app.Notification$Builder");
            Constructor<?> structer = notification_b_class.getConstructor(new Class<?>[]{Context.class});
            Object local = structer.newInstance(new Object[]{context});
            Method setReallyHeads = notification_b_class.getMethod("build");
            Class<?> notification_cls = Class.forName("android.app.Notification");
            Field big_field = notification_cls.getField("bigContentView");
            notification = (Notification) setReallyHeads.invoke(local);

            big.setTextViewText(R.id.title,Html.fromHtml(title));
            // content_img is shown only when a bitmap is supplied.
            if(contentImg != null){
                big.setViewVisibility(R.id.content_img, View.VISIBLE);
                big.setImageViewBitmap(R.id.content_img, contentImg);
            }
            big_field.set(notification,big);

            RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.market_push_game_notification_layout1);
            contentView.setTextViewText(R.id.title,Html.fromHtml(title));
            contentView.setTextViewText(R.id.detail,Html.fromHtml(detail));
            if(logo != null){
                contentView.setImageViewBitmap(R.id.logo, logo);
            }
            notification.contentView = contentView;
            notification.icon = smallIconRes;

            notification.tickerText = Html.fromHtml(title);
        }catch (Exception e) {
            e.printStackTrace();
            notification = null;
        }
        return notification;
    }


    /**
     * Returns null when title or appname is empty. Both are parsed as HTML: title fills the ticker
     * and the appname line, and appname fills tv_detail. The time views and little_logo are
     * hidden.
     */
    public static Notification createPushNotificationWithButton(Context context, String title, String appname,
                                                                String btnText, int color, Bitmap image) {
        Notification notification = null;
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(appname)) {
            return null;
        } else {

            Spanned titlespan= Html.fromHtml(title);
            Spanned appnamespan = Html.fromHtml(appname);
            // Indexed by color - 1, so color 1..4 picks the green, blue, orange or red selector,
            // and 0 keeps the layout's background. For example, color 3 uses index 2, the orange
            // selector. Callers must pass 0 to 4.
            int[] buttonDrawable = {R.drawable.market_push_green_selector, R.drawable.market_push_blue_selector,
                    R.drawable.market_push_orange_selector, R.drawable.market_push_red_selector};
            notification = new Notification(smallIconRes, titlespan,System.currentTimeMillis());

            int cust = R.layout.market_push_notification_layout_new;
            if (MiuiUtils.isXiaomi()) {
                cust = R.layout.market_xiaomi_push_notification_layout;
            }
            notification.contentView = new RemoteViews(context.getPackageName(), cust);
            notification.icon = smallIconRes;

            notification.contentView.setViewVisibility(R.id.tv_time_top, View.GONE);
            notification.contentView.setViewVisibility(R.id.tv_time_bottom, View.GONE);
            notification.contentView.setViewVisibility(R.id.little_logo, View.GONE);
            notification.contentView.setTextViewText(R.id.tv_detail, appnamespan);
            notification.contentView.setViewVisibility(R.id.progress_layout, View.GONE);
            notification.contentView.setViewVisibility(R.id.tv_detail, View.VISIBLE);
            notification.contentView.setTextViewText(R.id.appname, titlespan);
            if (image != null) {
                notification.contentView.setImageViewBitmap(R.id.appicon, image);
            }

            // The button area is shown only with non-empty btnText; without it, color is not
            // applied.
            if (!TextUtils.isEmpty(btnText)) {
                notification.contentView.setViewVisibility(R.id.layout_left, View.VISIBLE);
                notification.contentView.setTextViewText(R.id.app_install_btn, btnText);
                if (color != 0)
                    notification.contentView.setInt(R.id.layout_left, "setBackgroundResource", buttonDrawable[color-1]);
            }
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            return notification;
        }
    }


    /**
     * Like createPushNotificationWithButton but with the older push layout, a visible clock in
     * tv_time_top and little_logo shown instead of hidden; there is no button.
     */
    public static Notification createPushNotification(Context context, String title, String appname, Bitmap image) {
        Notification notification = null;
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(appname)) {
            return null;
        } else {
            Spanned titlespan= Html.fromHtml(title);
            Spanned appnamespan = Html.fromHtml(appname);
            notification = new Notification(smallIconRes, titlespan,System.currentTimeMillis());

            int cust = R.layout.market_push_notification_layout;
            if (MiuiUtils.isXiaomi()) {
                cust = R.layout.market_xiaomi_push_notification_layout;
            }
            notification.contentView = new RemoteViews(context.getPackageName(), cust);
            notification.icon = smallIconRes;

            String info = formatTime(context, System.currentTimeMillis());
            notification.contentView.setTextViewText(R.id.tv_time_top, info);
            notification.contentView.setViewVisibility(R.id.tv_time_top, View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.tv_time_bottom, View.GONE);
            notification.contentView.setViewVisibility(R.id.little_logo, View.VISIBLE);
            notification.contentView.setTextViewText(R.id.tv_detail, appnamespan);
            notification.contentView.setViewVisibility(R.id.progress_layout, View.GONE);
            notification.contentView.setViewVisibility(R.id.tv_detail, View.VISIBLE);
            notification.contentView.setTextViewText(R.id.appname, titlespan);
            if (image != null) {
                notification.contentView.setImageViewBitmap(R.id.appicon, image);
            }
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            return notification;
        }
    }
    /**
     * Starting state of an upgrade download: the bar sits at 0 of 100 with the label "0%", and the
     * ticker is market_sjk_upgrade_notify. Only FLAG_NO_CLEAR is set, so the notification survives
     * clear-all but is not marked ongoing.
     */
    public static Notification createUpgradeStartNotification(Context context) {
        String caption = context.getResources().getString(R.string.market_sjk_upgrade_notify);
        Notification notification = new Notification(smallIconRes, caption, System.currentTimeMillis());
        // Replaces the smallIconRes icon set by the constructor with the download drawable; the
        // ticker keeps the caption.
        notification.icon = R.drawable.market_download;

        int cust = R.layout.market_sjk_upgrade_notification;
        if (MiuiUtils.isXiaomi()) {
            cust = R.layout.market_xiaomi_sjk_upgrade_notification;
        }
        notification.contentView = new RemoteViews(context.getPackageName(), cust);
        notification.contentView.setProgressBar(R.id.downprogressBar, 100, 0, false);
        notification.contentView.setTextViewText(R.id.tv_progress,  "0%");
        notification.contentView.setViewVisibility(R.id.progress_layout, View.VISIBLE);
        notification.contentView.setViewVisibility(R.id.tv_detail, View.GONE);

        String info = formatTime(context, System.currentTimeMillis());
        notification.contentView.setTextViewText(R.id.tv_time_top, info);

        notification.contentView.setViewVisibility(R.id.tv_time_top, View.VISIBLE);
        notification.contentView.setViewVisibility(R.id.tv_time_bottom, View.GONE);

        notification.flags = Notification.FLAG_NO_CLEAR;
        return notification;
    }
    public static Notification createEmptyNotification(Context context, Notification notification){
        return null;
    }

    /**
     * Returns null when title or detail is empty, or when appPkg has no BitmapDrawable icon with a
     * bitmap. title and detail may carry a start|length| prefix: the title range is colored, the
     * detail range colored and bolded. For example, detail "0|4|Beta ready" shows "Beta ready"
     * with "Beta" bold.
     */
    public static Notification createAppUpdateNotification(Context context, String title, String detail, String appPkg) {
        Notification notification = null;
        if (TextUtils.isEmpty(title) ||
                TextUtils.isEmpty(detail)) {
            return null;
        } else {
            Drawable d = getAppIcon(appPkg, context);
            Bitmap bitmap = null;
            if(d != null && d instanceof BitmapDrawable)
            {
                bitmap = ((BitmapDrawable)d).getBitmap();
            }
            if (bitmap == null) {
                return null;
            }

            Spannable spanTitle = buildColoredSpannable(title,
                    context.getResources().getColor(R.color.market_notification_title_light),
                    false);
            Spannable spanDetail = buildColoredSpannable(detail,
                    context.getResources().getColor(R.color.market_notification_content_light),
                    true);

            notification = new Notification(smallIconRes, spanTitle, System.currentTimeMillis());

            int cust = R.layout.market_sjk_upgrade_notification;
            if (MiuiUtils.isXiaomi()) {
                cust = R.layout.market_xiaomi_sjk_upgrade_notification;
            }
            notification.contentView = new RemoteViews(context.getPackageName(), cust);
            notification.icon = smallIconRes;
            String info = formatTime(context, System.currentTimeMillis());
            notification.contentView.setTextViewText(R.id.tv_time_bottom, info);
            notification.contentView.setViewVisibility(R.id.tv_time_bottom, View.GONE);
            notification.contentView.setViewVisibility(R.id.tv_time_top, View.GONE);
            notification.contentView.setViewVisibility(R.id.progress_layout, View.GONE);

            // The three_icon container is shown while all four small upgradeicon slots are hidden;
            // the single app bitmap goes to appicon below.
            notification.contentView.setViewVisibility(R.id.three_icon, View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.upgradeicon1, View.GONE);
            notification.contentView.setViewVisibility(R.id.upgradeicon2, View.GONE);
            notification.contentView.setViewVisibility(R.id.upgradeicon3, View.GONE);
            notification.contentView.setViewVisibility(R.id.upgradeicon4, View.GONE);

            notification.contentView.setViewVisibility(R.id.tv_detail, View.VISIBLE);
            notification.contentView.setTextViewText(R.id.tv_detail,spanDetail);
            notification.contentView.setTextViewText(R.id.appname, spanTitle);
            notification.contentView.setImageViewBitmap(R.id.appicon, bitmap);


            notification.contentView.setViewVisibility(R.id.text_layout, View.VISIBLE);
            notification.contentView.setImageViewResource(R.id.right_icon, R.drawable.market_notify_update);

            notification.flags = Notification.FLAG_AUTO_CANCEL;
            return notification;
        }
    }

    /**
     * Uses this app's own icon, which must be a BitmapDrawable with a bitmap or null is returned.
     * The fixed market_active_notify string becomes the title, and the caller's title becomes the
     * bold, colored detail. Unlike createAppUpdateNotification, the clock shows in tv_time_bottom.
     */
    public static Notification createActiveNotification(Context context, String title) {
        Notification notification = null;
        if (TextUtils.isEmpty(title)) {
            return null;
        } else {
            String appName = context.getString(R.string.market_active_notify);
            Drawable d = getAppIcon(context.getPackageName(), context);
            Bitmap bitmap = null;
            if(d != null && d instanceof BitmapDrawable)
            {
                bitmap = ((BitmapDrawable)d).getBitmap();
            }
            if (bitmap == null) {
                return null;
            }

            Spannable spanTitle = buildColoredSpannable(appName,
                    context.getResources().getColor(R.color.market_notification_title_light),
                    false);
            Spannable spanDetail = buildColoredSpannable(title,
                    context.getResources().getColor(R.color.market_notification_content_light),
                    true);

            notification = new Notification(smallIconRes, spanTitle, System.currentTimeMillis());

            int cust = R.layout.market_sjk_upgrade_notification;
            if (MiuiUtils.isXiaomi()) {
                cust = R.layout.market_xiaomi_sjk_upgrade_notification;
            }
            notification.contentView = new RemoteViews(context.getPackageName(), cust);
            notification.icon = smallIconRes;
            String info = formatTime(context, System.currentTimeMillis());
            notification.contentView.setTextViewText(R.id.tv_time_bottom, info);
            notification.contentView.setViewVisibility(R.id.tv_time_bottom, View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.tv_time_top, View.GONE);
            notification.contentView.setTextViewText(R.id.tv_detail,spanDetail);
            notification.contentView.setViewVisibility(R.id.progress_layout, View.GONE);
            notification.contentView.setViewVisibility(R.id.tv_detail, View.VISIBLE);
            notification.contentView.setTextViewText(R.id.appname, spanTitle);
            notification.contentView.setImageViewBitmap(R.id.appicon, bitmap);

            notification.flags = Notification.FLAG_AUTO_CANCEL;
            return notification;
        }
    }

    /**
     * Falls back to this app's own icon when appIcon is null, and returns null if neither yields a
     * bitmap. Otherwise it fills the same layout and fields as createActiveNotification, using the
     * caller's title and detail.
     */
    public static Notification createIconNotification(Context context, String title, String detail, Bitmap appIcon) {
        Notification notification = null;
        if (TextUtils.isEmpty(title) ||
                TextUtils.isEmpty(detail)) {
            return null;
        } else {
            if (appIcon == null) {
                Drawable d = getAppIcon(context.getPackageName(), context);
                if(d != null && d instanceof BitmapDrawable)
                {
                    appIcon = ((BitmapDrawable)d).getBitmap();
                }
            }
            if (appIcon == null) {
                return null;
            }

            Spannable spanTitle = buildColoredSpannable(title,
                    context.getResources().getColor(R.color.market_notification_title_light),
                    false);
            Spannable spanDetail = buildColoredSpannable(detail,
                    context.getResources().getColor(R.color.market_notification_content_light),
                    true);

            notification = new Notification(smallIconRes, spanTitle, System.currentTimeMillis());

            int cust = R.layout.market_sjk_upgrade_notification;
            if (MiuiUtils.isXiaomi()) {
                cust = R.layout.market_xiaomi_sjk_upgrade_notification;
            }
            notification.contentView = new RemoteViews(context.getPackageName(), cust);
            notification.icon = smallIconRes;
            String info = formatTime(context, System.currentTimeMillis());
            notification.contentView.setTextViewText(R.id.tv_time_bottom, info);
            notification.contentView.setViewVisibility(R.id.tv_time_bottom, View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.tv_time_top, View.GONE);
            notification.contentView.setTextViewText(R.id.tv_detail, spanDetail);
            notification.contentView.setViewVisibility(R.id.progress_layout, View.GONE);
            notification.contentView.setViewVisibility(R.id.tv_detail, View.VISIBLE);
            notification.contentView.setTextViewText(R.id.appname, spanTitle);
            notification.contentView.setImageViewBitmap(R.id.appicon, appIcon);

            notification.flags = Notification.FLAG_AUTO_CANCEL;
            return notification;
        }
    }
    /**
     * Returns null for an empty caption, a null context or null resources, and also when this
     * app's icon is not a bitmap, although that bitmap is only checked and never displayed. The
     * ticker goes through buildColoredSpannable, while the content text is built from the caption
     * as passed, with showres appended.
     */
    public static Notification createAlteRelNotification(Context context, CharSequence notify_bar_show_str,int showres){
        Notification notification;
        if(!TextUtils.isEmpty(notify_bar_show_str) && context != null && context.getResources() != null){
            Drawable d = getAppIcon(context.getPackageName(), context);
            Bitmap bitmap = null;
            if(d != null && d instanceof BitmapDrawable)
            {
                bitmap = ((BitmapDrawable)d).getBitmap();
            }
            if (bitmap == null) {
                return null;
            }

            Spannable spanWrap = buildColoredSpannable(notify_bar_show_str,
                    context.getResources().getColor(R.color.market_notification_title_light),
                    false);
            notification = new Notification(
                    smallIconRes, spanWrap, System.currentTimeMillis());

            int cust = R.layout.market_sjk_alterel_notification;
            if (MiuiUtils.isXiaomi()) {
                cust = R.layout.market_xiaomi_sjk_alterel_notification;
            }
            notification.contentView = new RemoteViews(context.getPackageName(), cust);
            notification.icon = smallIconRes;


            // Highlight the appended "<number>%" in bold red
            StringBuilder notify_nums = new StringBuilder(notify_bar_show_str);
            // beginNum is the caption length before appending. For example, caption "Boosted " (8
            // chars) with showres 35 gives "Boosted 35%", span start 8, length 3, covering "35%".
            // A negative showres counts its minus sign, so -5 gives length 3 over "-5%".
            int beginNum = notify_bar_show_str.length();
            int numlen = String.valueOf(showres).length();

            // The bounds check in buildSpannable always passes here, because exactly numlen + 1
            // characters follow beginNum.
            Spannable spanWrap1 = buildSpannable(notify_nums.append(showres).append("%").toString(),
                    beginNum,numlen+1,0xFFFF0000,true);
            notification.contentView.setTextViewText(R.id.notification_content, spanWrap1);
            // Sets the rocket drawable as the right-hand picture.
            notification.contentView.setImageViewResource(R.id.right_icon, R.drawable.market_clean_notify_rocket);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        }else{
            notification = null;
        }
        return notification;
    }

    /**
     * Same layout, icon gate and styling as createIconNotification, for CharSequence inputs and
     * always with this app's icon.
     */
    public static Notification createTitledNotification(Context context, CharSequence title,
                                                 CharSequence message) {
        Notification notification = null;
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message)) {
            return null;
        } else {
            Drawable d = getAppIcon(context.getPackageName(), context);
            Bitmap bitmap = null;
            if(d != null && d instanceof BitmapDrawable)
            {
                bitmap = ((BitmapDrawable)d).getBitmap();
            }
            if (bitmap == null) {
                return null;
            }

            Spannable spanTitle = buildColoredSpannable(title,
                    context.getResources().getColor(R.color.market_notification_title_light),
                    false);
            Spannable spanDetail = buildColoredSpannable(message,
                    context.getResources().getColor(R.color.market_notification_content_light),
                    true);

            notification = new Notification(smallIconRes, spanTitle, System.currentTimeMillis());

            int cust = R.layout.market_sjk_upgrade_notification;
            if (MiuiUtils.isXiaomi()) {
                cust = R.layout.market_xiaomi_sjk_upgrade_notification;
            }
            notification.contentView = new RemoteViews(context.getPackageName(), cust);
            notification.icon = smallIconRes;
            String info = formatTime(context, System.currentTimeMillis());
            notification.contentView.setTextViewText(R.id.tv_time_bottom, info);
            notification.contentView.setViewVisibility(R.id.tv_time_bottom, View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.tv_time_top, View.GONE);
            notification.contentView.setTextViewText(R.id.tv_detail,spanDetail);
            notification.contentView.setViewVisibility(R.id.progress_layout, View.GONE);
            notification.contentView.setViewVisibility(R.id.tv_detail, View.VISIBLE);
            notification.contentView.setTextViewText(R.id.appname, spanTitle);
            notification.contentView.setImageViewBitmap(R.id.appicon, bitmap);

            notification.flags = Notification.FLAG_AUTO_CANCEL;
            return notification;
        }
    }
    /**
     * Like createAlteRelNotification, but without the context checks or the own-icon gate. The
     * caption is passed unchanged as the ticker, a besom drawable goes on the right, and the icon
     * stays the constructor's smallIconRes.
     */
    public static Notification createCleanNotification(Context context, CharSequence notify_bar_show_str,int showres){
        Notification notification = null;
        if(!TextUtils.isEmpty(notify_bar_show_str)){
            notification = new Notification(smallIconRes, notify_bar_show_str, System.currentTimeMillis());

            int cust = R.layout.market_sjk_alterel_notification;
            if (MiuiUtils.isXiaomi()) {
                cust = R.layout.market_xiaomi_sjk_alterel_notification;
            }
            notification.contentView = new RemoteViews(context.getPackageName(), cust);


            // Highlight the appended "<number>%" in bold red
            StringBuilder notify_nums = new StringBuilder(notify_bar_show_str);
            // Same highlighting as in createAlteRelNotification: the span starts right after
            // the caption and covers the digits plus the '%'.
            int beginNum = notify_bar_show_str.length();
            int numlen = String.valueOf(showres).length();

            Spannable spanWrap1 = buildSpannable(notify_nums.append(showres).append("%").toString(),
                    beginNum,numlen+1,0xFFFF0000,true);
            notification.contentView.setTextViewText(R.id.notification_content, spanWrap1);
            notification.contentView.setImageViewResource(R.id.right_icon, R.drawable.market_clean_notify_besom);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        }else{
            notification = null;
        }
        return notification;
    }

    /**
     * Plain-text version of the upgrade layout: both strings must be non-empty, no HTML or span
     * parsing is applied, the clock shows at the bottom and the icon is the constructor's
     * smallIconRes.
     */
    public static Notification createDetailNotification(Context context, CharSequence notify_bar_show_str,CharSequence wrap){
        Notification notification;
        if(!TextUtils.isEmpty(notify_bar_show_str) && !TextUtils.isEmpty(wrap)){
            notification = new Notification(smallIconRes, notify_bar_show_str, System.currentTimeMillis());

            int cust = R.layout.market_sjk_upgrade_notification;
            if (MiuiUtils.isXiaomi()) {
                cust = R.layout.market_xiaomi_sjk_upgrade_notification;
            }
            notification.contentView = new RemoteViews(context.getPackageName(), cust);
            String info = formatTime(context, System.currentTimeMillis());
            notification.contentView.setTextViewText(R.id.tv_time_bottom, info);
            notification.contentView.setViewVisibility(R.id.tv_time_bottom, View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.tv_time_top, View.GONE);
            notification.contentView.setViewVisibility(R.id.progress_layout, View.GONE);
            notification.contentView.setTextViewText(R.id.tv_detail, wrap);
            notification.contentView.setViewVisibility(R.id.tv_detail, View.VISIBLE);
            notification.contentView.setTextViewText(R.id.appname, notify_bar_show_str);
            notification.contentView.setViewVisibility(R.id.appname, View.VISIBLE);

            notification.flags = Notification.FLAG_AUTO_CANCEL;
        }else{
            notification = null;
        }
        return notification;
    }

    // Text may be prefixed as "start|length|text"; the prefix selects the range to color
    private static Spannable buildColoredSpannable(CharSequence text, int color, boolean join) {
        // Two parse calls in a row consume the prefix from left to right. For "2|3|Hello world",
        // the first removes "2|" and returns 2, the second removes "3|" and returns 3. That leaves
        // "Hello world" with "llo" (indices 2 to 5) styled.
        StringBuilder builder = new StringBuilder(text);
        Spannable result = null;

        int startpos = parseLeadingNumber(builder);
        int length = parseLeadingNumber(builder);
        // If the first number parses but the second does not, the first prefix is already gone, so
        // "5|abc" returns plain "abc". Text without any '|' is returned unchanged.
        if ((startpos < 0) || (length < 0)) {
            return new SpannableString(builder.toString());
        }


        result = buildSpannable(builder.toString(), startpos, length, color, join);
        // A range past the end makes buildSpannable return null. For example, "0|20|Hi" gives
        // start 0 and length 20 over two characters, so the stripped text is returned without
        // styling.
        if (result == null) {
            result = new SpannableString(builder.toString());
        }
        return result;
    }

    /**
     * Applies a foreground color, plus bold when join is true, to the range from startpos up to
     * but not including startpos + length. Returns null for empty text, negative values or a range
     * past the end. The catch keeps a setSpan failure from escaping and returns the text with
     * whatever spans were set before it.
     */
    private static Spannable buildSpannable(CharSequence text, int startpos, int length,
                                            int color, boolean join) {
        if (TextUtils.isEmpty(text) || (startpos < 0) || (length < 0) ||
                (startpos + length > text.length())) {
            return null;
        }
        Spannable result = new SpannableString(text);
        try {
            if (join) {
                result.setSpan(new StyleSpan(Typeface.BOLD), startpos, startpos + length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            result.setSpan(new ForegroundColorSpan(color), startpos, startpos + length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }
        return result;
    }

    // Parses and removes the number before the first '|'; -1 if absent or invalid
    private static int parseLeadingNumber(StringBuilder builder) {
        int result = -1;
        try {
            // With a non-numeric prefix such as "ab|c", parseInt throws before the delete, so the
            // builder is left untouched and -1 is returned. A negative prefix like "-1|x" parses
            // and is removed, and the caller then treats the -1 as invalid.
            int splitIndex = builder.indexOf("|");
            if (splitIndex == -1)
                return -1;
            result = Integer.parseInt(builder.substring(0, splitIndex));
            // Deleting through the '|' itself leaves the rest ready for the next parse.
            builder.delete(0, splitIndex + 1);
        } catch (Exception e) {
        }
        return result;
    }
    /**
     * Formats hours and minutes according to the device's 12/24-hour setting. 24-hour gives, for
     * example, "14:05"; 12-hour puts the upper-cased am/pm marker first, for example "PM 02:05" in
     * an English default locale. Any failure yields an empty string, and the Formatter is closed
     * in finally.
     */
    private static String formatTime(Context context, long time) {
        String timeText = "";
        java.util.Formatter formatter = null;
        try {
            // The am/pm marker text comes from the Formatter's default locale, not from this
            // Calendar's locale.
            Calendar calendar = Calendar.getInstance(Locale.CHINESE);
            calendar.setTimeInMillis(time);
            // Read on every call, so a change to the device setting shows up in the next
            // notification built.
            boolean is24 = DateFormat.is24HourFormat(context);
            formatter = new java.util.Formatter();
            if (is24) {
                timeText = formatter.format("%tH:%tM", calendar, calendar).toString();
            } else {
                // Each conversion consumes one argument, which is why calendar is passed once per
                // field.
                timeText = formatter.format("%Tp %tI:%tM", calendar, calendar, calendar).toString();
            }
        } catch (Exception e) {

        } finally {
            if (formatter != null) {
                formatter.close();
            }
        }
        return timeText;
    }

    /**
     * pname must not be null, since the emptiness test calls equals on it. Returns null for an
     * empty name, for a package that is not installed (the lookup exception is printed and
     * swallowed), or when loading the icon runs out of memory. The result may be any Drawable
     * type, which is why callers check for BitmapDrawable.
     */
    public static Drawable getAppIcon(String pname,Context context) {
        if (pname.equals("")) {
            return null;
        }
        Drawable appiconDrawable = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo pi = pm.getApplicationInfo(pname, 0);
            if (pi != null) {
                appiconDrawable = pi.loadIcon(pm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        }
        return appiconDrawable;
    }

    /**
     * Same lookup rules as getAppIcon, returning the installed app's display label as a String, or
     * null when the name is empty or the package is not found.
     */
    public static String getAppLabel(String pname,Context context) {
        if (pname.equals("")) {
            return null;
        }
        String appNameDrawable = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(pname, 0);

            if (applicationInfo != null) {
                // getApplicationLabel returns a CharSequence that may carry spans; toString keeps
                // only the text.
                appNameDrawable = pm.getApplicationLabel(applicationInfo).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appNameDrawable;

    }

    /**
     * Unlike the two lookups above, this accepts null and empty names and returns null for them. A
     * non-bitmap icon makes the cast throw ClassCastException, which the generic catch turns into
     * null, and a recycled bitmap is also reported as null.
     */
    public static Bitmap getAppBitmap(String pkgName,Context context){
        Bitmap bitmap = null;
        if (null != pkgName && pkgName.length() >0) {
            try {
                PackageManager mPackageManager = context.getPackageManager();
                Drawable drawable = mPackageManager.getApplicationIcon(pkgName);
                bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && bitmap.isRecycled()){
                    bitmap = null;
                }
            } catch(OutOfMemoryError e){
                e.printStackTrace();
                // After an OutOfMemoryError the method requests a collection and returns null.
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

}
