/*
 * A fluent builder for a main-process download report: each setter stores one named parameter
 * through ReportBase and returns the same object, so calls can be chained. The constructor presets
 * version 9 and appstore 1. Parameters are kept by key, so calling a setter again replaces the
 * earlier value, including those presets. report fills every field in one call, reads the current
 * network class for netstate, fixes pagetype at 0 and finishes with addUptime.
 */
package com.cmcm.download.report;

import com.cmcm.download.DownloadManager2;
import com.cmcm.download.file.NetworkUtils;

public class MainProcessReport extends ReportBase {
    /**
     * Public byte codes; values repeat across the groups, for example CODE_1, CODE_1B, CODE_1C and
     * CODE_1D are all 1, so a stored value alone doesn't show which constant produced it.
     */
    public static final byte CODE_0 = 0;
    public static final byte CODE_1 = 1;
    public static final byte CODE_2 = 2;
    public static final byte CODE_3 = 3;
    public static final byte CODE_4 = 4;
    public static final byte CODE_5 = 5;
    public static final byte CODE_6 = 6;
    public static final byte CODE_7 = 7;
    public static final byte CODE_8 = 8;
    public static final byte CODE_9 = 9;
    public static final byte CODE_10 = 10;
    public static final byte CODE_11 = 11;
    public static final byte CODE_12 = 12;
    public static final byte CODE_13 = 13;
    public static final byte CODE_14 = 14;
    public static final byte CODE_15 = 15;
    public static final byte CODE_16 = 16;
    public static final byte CODE_17 = 17;
    public static final byte CODE_18 = 18;
    public static final byte CODE_19 = 19;
    public static final byte CODE_20 = 20;
    public static final byte CODE_21 = 21;
    public static final byte CODE_22 = 22;
    public static final byte CODE_23 = 23;
    public static final byte CODE_24 = 24;
    public static final byte CODE_25 = 25;
    public static final byte CODE_50 = 50;
    public static final byte CODE_70 = 70;
    public static final byte CODE_127 = 127;

    public static final byte CODE_0B = 0;
    public static final byte CODE_1B = 1;
    public static final byte CODE_2B = 2;
    public static final byte CODE_3B = 3;
    public static final byte CODE_5B = 5;
    public static final byte CODE_6B = 6;
    public static final byte CODE_07 = 7;
    public static final byte CODE_8B = 8;
    public static final byte CODE_10B = 10;
    public static final byte CODE_11B = 11;
    public static final byte CODE_1C = 1;
    public static final byte CODE_3C = 3;
    public static final byte CODE_1D = 1;

    public MainProcessReport() {
        super("gamemaster_download_mainprocess");
        setVersion((byte) 9);
        setAppStore((byte) 1);
    }

    public MainProcessReport setPackageName(String pkgName) {
        putString("package_name", pkgName);
        return this;
    }

    public MainProcessReport setAppName(String appName) {
        putString("app_name", appName);
        return this;
    }


    /**
     * The argument is stored under the action key, whatever its parameter name.
     */
    public MainProcessReport setAction(byte rate) {
        putByte("action", rate);
        return this;
    }

    public MainProcessReport setAppStore(byte appStore) {
        putByte("appstore", appStore);
        return this;
    }

    public MainProcessReport setSource(int source) {
        putInt("source", source);
        return this;
    }

    public MainProcessReport setPage(int page) {
        putInt("page", page);
        return this;
    }

    public MainProcessReport setVersion(byte version) {
        putByte("version", version);
        return this;
    }


    /**
     * Reads the network class at the moment of the call, through the context of the
     * DownloadManager2 singleton.
     */
    public MainProcessReport setNetState() {
        byte networkType = (byte) NetworkUtils.getNetworkClass(DownloadManager2.getInstance().getContext());
        putByte("netstate", networkType);
        return this;
    }


    public MainProcessReport setAppVersion(int appVersion) {
        putInt("appver", appVersion);
        return this;
    }

    public MainProcessReport setAppSize(int appSize) {
        putInt("appsize", appSize);
        return this;
    }

    public MainProcessReport setInstallType(byte installType) {
        putByte("install_type", installType);
        return this;
    }

    /**
     * source and page arrive as bytes and are widened to int by setSource and setPage. Calling
     * report twice on the same object overwrites every field but keeps the first uptime2, because
     * addUptime sets it only when it is absent.
     */
    public void report(String packagename, String appname, byte action, int appver, int appsize, byte installType, byte source, byte page){
        setPackageName(packagename)
                .setAppName(appname)
                .setAction(action)
                .setAppVersion(appver)
                .setAppSize(appsize)
                .setInstallType(installType)
                .setNetState()
                .setSource(source)
                .setPage(page);
        putInt("pagetype",0);
        addUptime();
    }
}
