/*
 * Central entry point for the SDK's analytics rows. init stores the context, the source and scene
 * codes and the device API level. Each report method pairs those stored values with a freshly
 * sampled network code and its own arguments, builds a new item of the matching ReportItem
 * subclass and reports it at once. Until init runs, source and scene are zero and the missing
 * context makes every network code NETWORK_OTHER. getNetworkType sorts the active connection into
 * one of the NETWORK_ constants, which is then narrowed to a byte for the row.
 */
package com.alterel.security.accessibilitysuper.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alterel.security.accessibilitysuper.util.NetworkUtils;

public class ReportManager {
    private static ReportManager instance;

    private Context context;
    /**
     * Source and scene codes set by init and copied into every row this manager sends.
     */
    private byte source;
    private byte scene;
    /**
     * API level from Build.VERSION.SDK_INT, narrowed to a byte once in init and written to the api
     * column of page and ROM-match rows.
     */
    private byte sdkInt;

    public static byte VERSION = 1;

    /**
     * Each network code is a single bit or zero, so even NETWORK_EXCEPTION at 32 fits in the byte
     * written to a row.
     */
    public static final int	NETWORK_NONE            = 0;
    public static final int	NETWORK_OTHER           = 1;
    public static final int	NETWORK_WIFI            = 1 << 1;
    public static final int	NETWORK_2G              = 1 << 2;
    public static final int	NETWORK_3G              = 1 << 3;
    public static final int	NETWORK_4G              = 1 << 4;
    public static final int NETWORK_EXCEPTION       = 1 << 5;
    /**
     * Sum of the WIFI, 3G and 4G bits: 2 + 8 + 16 = 26; getNetworkType never returns this value.
     */
    public static final int	NETWORK_MOBILE_UNKNOWN  = (1 << 1) + (1 << 3) + (1 << 4); // 26

    private ReportManager() {

    }

    /**
     * Lazily creates the one shared manager on first use; that same instance is the one init must
     * configure before reporting.
     */
    public static ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }

        return instance;
    }

    /**
     * 初始化上报
     * @param context 上下文
     * @param source 来源
     * @param scene 场景
     */
    public void init(Context context, byte source, byte scene) {
        this.context = context;
        this.source = source;
        this.scene = scene;
        this.sdkInt = (byte) Build.VERSION.SDK_INT;
    }

    /**
     * 权限引导页面行为统计
     * @param act 行为
     */
    public void reportPageInfo(byte act) {
        // The network state is read at report time rather than at init, so each row reflects the
        // connection when it was sent.
        final byte network = (byte) getNetworkType(context);

        new PageInfoReportItem().reportPageInfoItem(source, scene, act, sdkInt, network);
    }

    /**
     * 接口调用上报
     * @param romId Rom Id
     * @param issuccess 匹配结果
     * @param codeError 失败原因
     */
    public void reportInterface(int romId, byte issuccess, int codeError) {
        final byte network = (byte) getNetworkType(context);

        new InterfaceReportItem().reportInterfaceItem(source, scene, romId, issuccess, network, codeError);
    }

    /**
     * ROM匹配上报
     * @param romId rom id
     * @param romFileVer rom 文件版本
     */
    public void reportRomMatch(int romId, byte romFileVer) {
        final byte network = (byte) getNetworkType(context);

        // romFileVer fills the romfilever column; RomMatcher passes its romType here.
        new RomMatchReportItem().reportRomMatchItem(source, scene, romId, romFileVer, network, sdkInt);
    }

    /**
     * 修复结果上报
     * @param repairall 是否全修复
     * @param repairtype 修复类型
     * @param success 修复结果
     */
    public void reportRepair(byte repairall, byte repairtype, byte success) {
        final byte network = (byte) getNetworkType(context);

        new RepairReportItem().reportRepairItem(source, scene, repairall, repairtype, success, network);
    }

    /**
     * 单项权限结果上报
     * @param permissiontype 权限类型
     * @param success 是否成功
     */
    public void reportSingleSuccess(byte permissiontype, byte success) {
        final byte network = (byte) getNetworkType(context);

        new SingleSuccessReportItem().reportSingleSuccessItem(source, scene, permissiontype, success, network);
    }

    /**
     * 获取上网类型
     * @param context 上下文
     * @return 网络类型
     */
    private int getNetworkType(Context context) {
        // With no context, because init has not run, the result stays NETWORK_OTHER; once a
        // context exists the default becomes NETWORK_EXCEPTION until a branch below decides.
        int netType = NETWORK_OTHER;

        if (null != context) {
            netType = NETWORK_EXCEPTION;

            try {
                ConnectivityManager cmanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cmanager.getActiveNetworkInfo();
                if(info != null && info.isConnected()){
                    int type = info.getType();
                    int subType = info.getSubtype();

                    // A Wi-Fi type is confirmed with NetworkUtils.isWifiConnected; if that check
                    // disagrees, the connection is reported as NETWORK_NONE rather than Wi-Fi.
                    if(type == ConnectivityManager.TYPE_WIFI){
                        boolean isWifi = NetworkUtils.isWifiConnected(context);
                        if (isWifi) {
                            netType = NETWORK_WIFI;
                        } else {
                            netType = NETWORK_NONE;
                        }
                    }else if(type == ConnectivityManager.TYPE_MOBILE){
                        // Mobile subtypes map to generations: NETWORK_TYPE_LTE gives NETWORK_4G
                        // (16), HSPAP gives NETWORK_3G (8), and any subtype not listed here falls
                        // to NETWORK_OTHER (1).
                        switch(subType){
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                netType = NETWORK_2G;  //2G
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                netType = NETWORK_3G;  //3G
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                netType = NETWORK_4G;  //4G
                                break;
                            default:
                                netType = NETWORK_OTHER;
                        }
                    } else {
                        netType = NETWORK_OTHER;
                    }
                } else {
                    // No active network, or one that is not connected, counts as NETWORK_NONE.
                    netType = NETWORK_NONE;
                }
            }catch (NullPointerException e){
                netType = NETWORK_EXCEPTION;
            } catch (Exception e) {
                netType = NETWORK_NONE;
                e.printStackTrace();
            }
        }

        return netType;
    }
}
