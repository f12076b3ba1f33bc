package com.cmcm.stimulate.playgame;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.cmcm.cn.loginsdk.login.OpenIdSetter;
import com.cmcm.cn.loginsdk.login2.LoginUtils2;
import com.cmcm.stimulate.playgame.model.PlayGameDownloadDetailModel;
import com.google.gson.Gson;
import com.telbenex.common.http.callback.RequestCallback;
import com.telbenex.common.http.utils.HttpGetHelper;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Play-for-coins helpers: the game server's URLs (keyed by the user's open id), opening the game screens,
 * the coin query after playing, starting a game's download, and the download state the download service
 * broadcasts.
 */
public class GameUtils {

    private static final String HOST = "https://game-svc.example";

    /** Told when the "coins earned" dialog closes. */
    public interface IPlayGameNewQueryCoinDialogListener {
        void onDialogDismiss();
    }

    /** Downloading packages with their percent, and packages whose download finished. */
    private static final Map<String, Integer> DOWNLOADING = new ConcurrentHashMap<>();
    private static final Set<String> FINISHED = ConcurrentHashMap.newKeySet();
    private static volatile boolean sReceiverRegistered;

    /** A page of games: category (0 = all), history 1 for the games the user played. */
    public static String buildGamePlayListUrl(Context context, String openId, int category, int history) {
        return HOST + "/cpl/list?appsign=" + openId + "&type=" + category + "&history=" + history;
    }

    public static String buildGamePlayDetailUrl(Context context, String openId, String adId) {
        return HOST + "/cpl/detail?appsign=" + openId + "&adid=" + adId;
    }

    private static String buildDownloadUrl(String openId, String adId) {
        return HOST + "/cpl/download?appsign=" + openId + "&adid=" + adId;
    }

    public static String getUrlDecodeString(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            return URLDecoder.decode(text, "utf-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** Money without trailing zeros, e.g. "1.50" gives "1.5" and "2.00" gives "2". */
    public static String getShowMoney(String money) {
        if (TextUtils.isEmpty(money)) {
            return "0";
        }
        try {
            return new java.math.BigDecimal(money.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return money;
        }
    }

    /** Makes a list inside a scroll view as tall as its rows, plus extraDp. */
    public static void setListViewHeight(ListView listView, float extraDp) {
        ListAdapter adapter = listView == null ? null : listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
                + (int) (extraDp * listView.getResources().getDisplayMetrics().density);
        listView.setLayoutParams(params);
    }

    public static void gotoGameDetail(Context context, String adId, String intro) {
        gotoGameDetail(context, adId, intro, 0);
    }

    public static void gotoGameDetail(Context context, String adId, String intro, int from) {
        Intent intent = new Intent(context, PlayGameDetailActivity.class);
        intent.putExtra("adId", adId);
        intent.putExtra("intro", intro);
        intent.putExtra("from", from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void gotoMoneyAssistant(Context context) {
        Intent intent = new Intent(context, PlayGameNewMoneyAssistantActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean checkIsDownloading(String pkgName) {
        return pkgName != null && DOWNLOADING.containsKey(pkgName);
    }

    public static boolean checkIsFinish(String pkgName) {
        return pkgName != null && FINISHED.contains(pkgName);
    }

    public static int getDownLoadingPercent(String pkgName) {
        Integer percent = pkgName == null ? null : DOWNLOADING.get(pkgName);
        return percent == null ? 0 : percent;
    }

    /** From a list: an installed game opens, any other goes to its detail screen. */
    public static void handleGetCoinClick(Activity activity, String adId, String intro, String pkgName) {
        handleGetCoinClick(activity, adId, intro, pkgName, true);
    }

    /**
     * An installed game opens; a downloading one says so; otherwise the list goes to the detail screen and
     * the detail screen (toDetail false) starts the download.
     */
    public static void handleGetCoinClick(final Activity activity, final String adId, String intro, final String pkgName,
                                          boolean toDetail) {
        if (activity == null) {
            return;
        }
        Intent launch = TextUtils.isEmpty(pkgName) ? null
                : activity.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (launch != null) {
            activity.startActivity(launch);
            return;
        }
        if (checkIsDownloading(pkgName)) {
            Toast.makeText(activity, "正在下载中", Toast.LENGTH_SHORT).show();
            return;
        }
        if (toDetail) {
            gotoGameDetail(activity, adId, intro);
            return;
        }
        LoginUtils2.fillOpenId(activity, new OpenIdSetter() {
            @Override
            public void setOpenID(String openID) {
                if (TextUtils.isEmpty(openID)) {
                    return;
                }
                HttpGetHelper.get(buildDownloadUrl(openID, adId), new RequestCallback() {
                    @Override
                    public void doGetReqSuccess(String result) {
                        PlayGameDownloadDetailModel model = new Gson().fromJson(result, PlayGameDownloadDetailModel.class);
                        if (model != null && model.getStatus() == 0 && !TextUtils.isEmpty(model.getAPPUrl())) {
                            startDownload(activity, model.getAPPUrl(), pkgName);
                        }
                    }

                    @Override
                    public void doGetReqFail() {
                    }
                });
            }
        });
    }

    /** Hands the game's APK to DownloadGameService and follows its broadcasts. */
    static void startDownload(Context context, String url, String pkgName) {
        registerReceiver(context.getApplicationContext());
        DOWNLOADING.put(pkgName, 0);
        FINISHED.remove(pkgName);
        Intent intent = new Intent(context, DownloadGameService.class);
        intent.putExtra("download_url", url);
        intent.putExtra("download_pkg_name", pkgName);
        intent.putExtra("download_status", 0);
        context.startService(intent);
    }

    private static synchronized void registerReceiver(Context context) {
        if (sReceiverRegistered) {
            return;
        }
        sReceiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadGameService.ACTION_DOWNLOAD_START);
        filter.addAction(DownloadGameService.ACTION_DOWNLOAD_RUNNING);
        filter.addAction(DownloadGameService.ACTION_DOWNLOAD_FINISH);
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                String pkg = intent.getStringExtra(DownloadGameService.PACKAGE_NAME);
                if (pkg == null) {
                    return;
                }
                if (DownloadGameService.ACTION_DOWNLOAD_FINISH.equals(intent.getAction())) {
                    DOWNLOADING.remove(pkg);
                    FINISHED.add(pkg);
                } else {
                    DOWNLOADING.put(pkg, intent.getIntExtra(DownloadGameService.DOWNLOAD_PROGRESS, 0));
                }
            }
        }, filter);
    }

    /** Asks the game server what the user earned since the last query, and shows it when there is some. */
    public static void queryCoin(final Activity activity, final byte from, final IPlayGameNewQueryCoinDialogListener listener) {
        if (activity == null) {
            return;
        }
        LoginUtils2.fillOpenId(activity, new OpenIdSetter() {
            @Override
            public void setOpenID(String openID) {
                if (TextUtils.isEmpty(openID)) {
                    return;
                }
                HttpGetHelper.get(HOST + "/cpl/query_coin?appsign=" + openID, new RequestCallback() {
                    @Override
                    public void doGetReqSuccess(String result) {
                        final String price;
                        try {
                            JSONObject json = new JSONObject(result);
                            price = json.optInt("status", -1) == 0 ? json.optString("transactionPrice") : "";
                        } catch (Exception e) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new PlayGameNewGetCoinDialog(activity).setData(price, from, activity, listener);
                            }
                        });
                    }

                    @Override
                    public void doGetReqFail() {
                    }
                });
            }
        });
    }
}
