/*
 * Singleton that owns the active brand push channel and drives automatic registration reports.
 * getInstanceForBrand selects a channel by brand name, attachContext supplies the context, and
 * initChannel starts the channel and records the brand in PushStateHolder's seen set.
 * registerReceivers installs a connectivity and locale receiver plus a repeating alarm whose
 * broadcast posts a delayed report task on a main-thread handler; each task calls reportRegister
 * on a new thread. The volatile reporting flag is set before a report and cleared in its callback,
 * and every automatic path checks it first.
 */
package com.cmcm.sdk.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;

import com.cmcm.brand.huawei.HuaweiPushAdapter;
import com.cmcm.brand.oppo.OppoPushChannel;
import com.cmcm.brand.vivo.VivoPushChannel;
import com.cmcm.brand.xiaomi.MiPushChannel;
import com.cmcm.brand.xiaomi.MiPushRegStore;
import com.cmcm.sdk.callback.BooleanCallback;
import com.cmcm.sdk.push.bean.PushConfig;
import com.cmcm.sdk.push.bean.PushStateHolder;
import com.cmcm.sdk.push.command.CommandHandler;
import com.cmcm.sdk.push.command.DefaultCommandHandler;
import com.cmcm.sdk.report.ReportManager;
import com.cmcm.sdk.utils.DeviceInfo;
import com.cmcm.sdk.utils.PushLog;
import com.cmcm.sdk.utils.PushUtils;

import java.util.Random;

public class PushManager2 {
    public static final int DEFAULT_RETRY_COUNT = 100;
    public static final long ONE_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000;
    public static final int DEFAULT_REPORT_INTERVAL = 79200;
    private static final int DEFAULT_TYPE = 1;
    private static final int DEFAULT_SOURCE = 1;
    /**
     * Custom broadcast action sent by the repeating alarm and handled by timerReceiver.
     */
    private static final String ACTION_ACTIVITY_TIMER = "com.cmcm.sdk.push.ActivityTimer";
    private static PushManager2 instance = null;
    /**
     * Lazily created in getBrandAdapter; networkReportTask asks it to handle mipush when the
     * Xiaomi reg id is empty.
     */
    private static CommandHandler brandAdapter = null;
    /**
     * Non-null only between registerReceivers and unregisterReceivers; both receivers do nothing
     * without it, and registerReceivers treats it as its already-registered guard.
     */
    private Handler handler;
    private PushChannel channel = null;
    /**
     * Time the last network report was scheduled, compared with networkReportDelay (30 minutes): a
     * change 20 minutes after a scheduled report is ignored, while one 31 minutes after schedules
     * again.
     */
    private long lastNetworkReportTime = 0;
    private long networkReportDelay = 30 * 60 * 1000;
    private int reportRetriesLeft = 2;
    private Context context = null;
    /**
     * One receiver serves both connectivity and locale broadcasts; registerReceivers registers it
     * with two separate filters.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            PushLog.logDebug("广播监听：" + action);
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // With no push ids yet, a connectivity change has nothing to report.
                if (isPushIdQueryEmpty(context)) {
                    return;
                }
                if (handler == null) {
                    return;
                }
                PushLog.logDebug("网络状态发生变化");
                long currentTime = System.currentTimeMillis();
                // Schedules only when connected and idle; lastNetworkReportTime is set at
                // scheduling time, so the 30-minute window starts before the delayed task runs.
                if (!reporting && PushUtils.isNetworkConnected(context)) {
                    if (currentTime - lastNetworkReportTime > networkReportDelay) {
                        lastNetworkReportTime = currentTime;
                        PushLog.logDebug("30秒后触发网络事件");
                        handler.postDelayed(networkReportTask, 30 * 1000);
                    }
                }
            } else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                PushLog.logDebug("本地环境发生变化");
                PushLog.logDebug(DeviceInfo.getLocale(context) + "");
                // Locale changes report immediately, bypassing the reporting flag and the
                // 30-minute window; the result is ignored.
                ReportManager.getInstance().reportRegister(getContext(), "", null, DEFAULT_TYPE, new BooleanCallback() {
                    @Override
                    public void onResult(boolean ret) {

                    }
                });

            }
        }
    };
    private BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Proceeds only once push ids exist; a report already in flight makes this alarm tick
            // do nothing.
            if (action.equals(ACTION_ACTIVITY_TIMER) && !isPushIdQueryEmpty(context)) {
                if (handler == null) {
                    return;
                }
                if (reporting) {
                    return;
                } else {
                    PushLog.logDebug(" ====定时触发：" + System.currentTimeMillis());
                    // The report runs 100 seconds after the alarm fires, not at once.
                    handler.postDelayed(timedReportTask, 100 * 1000);
                }
            }
        }

    };
    /**
     * While true, both receivers and both tasks skip new automatic reports.
     */
    private volatile boolean reporting = false;
    /**
     * Runs on the handler's main-looper thread and moves the network call onto a new thread.
     */
    private Runnable networkReportTask = new Runnable() {
        private final Object monitor = new Object();

        @Override
        public void run() {
            // Checked again here because the flag may have been set between posting and running.
            if (!reporting) {
                synchronized (monitor) {
                    PushLog.logDebug("Auto report 网络变化" + System.currentTimeMillis());
                    reporting = true;
                    new Thread() {
                        @Override
                        public void run() {
                            PushLog.logDebug("========执行网络变化上报=====");
                            // reportRetriesLeft starts at 2, so only the first two runs look at
                            // the Xiaomi state; later runs take the else branch and always report.
                            if (reportRetriesLeft > 0) {
                                reportRetriesLeft--;
                                // If initChannel recorded mipush but the Xiaomi store has no reg
                                // id, the brand adapter handles mipush instead of a report, and
                                // reporting is cleared at once because no callback follows.
                                if (PushStateHolder.getInstance().getSeenSet().contains("mipush")) {
                                    String regId = MiPushRegStore.getInstance5(getContext()).getRegId();
                                    if (TextUtils.isEmpty(regId)) {
                                        PushLog.logDebug("========对小米平台进行补救=====");
                                        getBrandAdapter().handle(getContext(), "mipush");
                                        reporting = false;
                                    } else {
                                        ReportManager.getInstance().reportRegister(getContext(), "",
                                                null,
                                                DEFAULT_TYPE, new BooleanCallback() {
                                                    @Override
                                                    public void onResult(boolean ret) {
                                                        reporting = false;
                                                    }
                                                });
                                    }
                                } else {

                                    ReportManager.getInstance()
                                            .reportRegister(getContext(), "", null,
                                                    DEFAULT_TYPE, new BooleanCallback() {
                                                        @Override
                                                        public void onResult(boolean ret) {
                                                            reporting = false;
                                                        }
                                                    });
                                }
                            } else {

                                ReportManager.getInstance().reportRegister(getContext(), "",
                                        null,
                                        DEFAULT_TYPE, new BooleanCallback() {
                                            @Override
                                            public void onResult(boolean ret) {
                                                reporting = false;
                                            }
                                        });
                            }

                        }
                    }.start();
                }
            }
        }

    };
    /**
     * Timed counterpart of networkReportTask with the same flag handling, but it always reports
     * without the Xiaomi check.
     */
    private Runnable timedReportTask = new Runnable() {
        private final Object monitor = new Object();

        @Override
        public void run() {
            if (!reporting) {
                synchronized (monitor) {
                    PushLog.logDebug("Auto report 定时" + System.currentTimeMillis());
                    reporting = true;
                    new Thread() {
                        @Override
                        public void run() {
                            PushLog.logDebug("========执行定时上报=====");
                            ReportManager.getInstance().reportRegister(getContext(), "",
                                    null,
                                    DEFAULT_TYPE, new BooleanCallback() {
                                        @Override
                                        public void onResult(boolean ret) {
                                            reporting = false;
                                        }
                                    });
                        }
                    }.start();
                }
            }
        }

    };

    private PushManager2() {

    }

    /**
     * Creates the singleton if needed and replaces its channel according to brand; an unknown
     * brand keeps the previous channel.
     */
    public static synchronized PushManager2 getInstanceForBrand(String brand) {
        if (instance == null) {
            instance = new PushManager2();
        }
        selectBrandChannel(brand);
        return instance;
    }

    public static synchronized PushManager2 getInstance() {
        if (instance == null) {
            instance = new PushManager2();
        }
        return instance;
    }

    /**
     * Writes straight to the static instance, so getInstance or getInstanceForBrand must have
     * created it first.
     */
    public static void selectBrandChannel(String brand) {
        switch (brand) {
            case "mipush":
                instance.channel = new MiPushChannel();
                break;
            case "huawei":
                instance.channel = new HuaweiPushAdapter();
                break;
            case "oppo":
                instance.channel = new OppoPushChannel();
                break;
            case "vivo":
                instance.channel = new VivoPushChannel();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the context to PushConfig.getInstance from the bean package and to an already
     * selected channel; a channel selected later does not receive it here.
     */
    public void attachContext(Context context) {
        if (context != null) {
            this.context = context;
            PushConfig.getInstance(context);
            if (instance != null && instance.channel != null) {
                instance.channel.setContext(context);
            }
        }
    }

    public static synchronized CommandHandler getBrandAdapter() {
        if (brandAdapter == null) {
            brandAdapter = new DefaultCommandHandler();
        }
        return brandAdapter;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Reselects the channel for brand, then requires the bean-package PushConfig, built from the
     * stored context, to report isLoaded; otherwise it throws before the brand is recorded or push
     * starts.
     */
    public void initChannel(String brand) {
        PushConfig config = PushConfig.getInstance
                (PushManager2.getInstanceForBrand(brand).getContext());
        if (config == null || !config.isLoaded()) {
            throw new RuntimeException("init assets cmpush_config file error !");
        }
        // networkReportTask looks for mipush in this set to decide whether to check the Xiaomi reg
        // id.
        PushStateHolder.getInstance().getSeenSet().add(brand);
        channel.startPush(context);
    }

    public void stopChannel() {
        channel.stopPush(context);
    }

    public static long getReportInterval() {
        return DEFAULT_REPORT_INTERVAL;
    }

    public PushChannel getChannel() {
        return channel;
    }

    public void sendReport(Context context, int action, String push_message_id, String msg_id,
                           String source, int type) {
        // Reports only when at least one of the two ids is present; the callback result is
        // ignored.
        if (!TextUtils.isEmpty(push_message_id) || !TextUtils.isEmpty(msg_id)) {
            ReportManager mManager = ReportManager.getInstance();
            mManager
                    .reportAction(context, action, push_message_id, msg_id, null, source, type,
                            null, new BooleanCallback() {
                                @Override
                                public void onResult(boolean ret) {
                                }
                            });
        }
    }

    /**
     * Same as sendReport, but the source is fixed to fcm and the package name is passed through.
     */
    public void sendFcmReport(Context context, int action, String push_message_id, String msg_id,
                              String packageName, int type) {
        if (!TextUtils.isEmpty(push_message_id) || !TextUtils.isEmpty(msg_id)) {
            ReportManager mManager = ReportManager.getInstance();
            mManager
                    .reportAction(context, action, push_message_id, msg_id, packageName,
                            "fcm", type, null, new BooleanCallback() {
                        @Override
                        public void onResult(boolean ret) {
                        }
                    });
        }
    }

    /**
     * Delegates to the current channel, so a channel must have been selected first.
     */
    public String getRegistrationId(Context context) {
        return channel.getToken(context);
    }

    public long getLastUpdateTime(Context context) {
        return channel.getLastTime(context);
    }

    /**
     * Also replaces the stored context used by getContext; a second call while the handler exists
     * is ignored.
     */
    public void registerReceivers(Context context) {
        if (context == null) {
            return;
        }

        if (handler != null) {
            return;
        }
        this.context = context;
        // Handler on the main looper, so posted report tasks run on the main thread.
        handler = new Handler(context.getMainLooper());

        try {
            IntentFilter connectionFilter = new IntentFilter();
            connectionFilter
                    .addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            this.context.registerReceiver(networkReceiver, connectionFilter);
            IntentFilter localeFilter = new IntentFilter();
            localeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
            this.context.registerReceiver(networkReceiver, localeFilter);
            IntentFilter intentTimer = new IntentFilter();
            intentTimer.addAction(ACTION_ACTIVITY_TIMER);
            this.context.registerReceiver(timerReceiver, intentTimer);

            Intent intent = new Intent();
            intent.setAction(ACTION_ACTIVITY_TIMER);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, 0);
            AlarmManager am = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            long repeatMillis = getRepeatInterval();
            PushLog.logDebug("INIT  =" + System.currentTimeMillis() + " DELAY =3000 REPEAT : " +
                    repeatMillis);
            if (am != null) {
                // The first alarm fires 3 seconds after registration, then repeats every 3 to 5
                // hours.
                am.setRepeating(AlarmManager.RTC, 3000 + System.currentTimeMillis(), repeatMillis, pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters from the passed context; clearing the handler afterwards lets registerReceivers
     * run again and makes both receivers ignore events.
     */
    public void unregisterReceivers(Context context) {
        if (context == null) {
            return;
        }
        if (handler == null) {
            return;
        }
        try {
            context.unregisterReceiver(networkReceiver);
            context.unregisterReceiver(timerReceiver);
            // Pending delayed tasks are removed so none fires after unregistering.
            handler.removeCallbacks(timedReportTask);
            handler.removeCallbacks(networkReportTask);
            handler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // random repeat interval of 3 to 5 hours
    private long getRepeatInterval() {
        // e.g. nextInt returns 1: (1 + 3) * 3,600,000 = 14,400,000 ms; the largest value, 5 hours,
        // is 18,000,000 and fits in an int.
        return (new Random().nextInt(3) + 3) * 60 * 60 * 1000;
    }

    /**
     * Builds the push id query with PushUtils.appendPushIds and treats an empty result as no ids
     * registered.
     */
    private boolean isPushIdQueryEmpty(Context context) {
        StringBuilder sb = new StringBuilder();
        PushUtils.appendPushIds(context, sb);
        return TextUtils.isEmpty(sb.toString());
    }
}
