/*
 * Supplies the two inputs of the reporting library. buildReportParams returns a header of device
 * and app fields, built fresh on each call, which SupportWrapper returns as its ReportConfig app
 * id. A fixed ConfigHolder.Config names the local format and control files, the native library
 * path, batch sizes and upload intervals. Device fields come from DeviceIds and BuildInfo; the
 * rest are constants.
 */
package com.cmcm.cn.loginsdk.report.device;

import android.content.Context;

import com.cmcm.cn.loginsdk.infoc.ConfigHolder;

public class ReportParams {

    private static int appId = 10008;

    public static String buildReportParams(Context context) {
        StringBuilder sb = new StringBuilder();
        // uuid is the device id zero-padded to 32 characters; with a null context
        // getPaddedDeviceId returns null, which the concatenation writes as "uuid=null".
        sb.append("uuid=" + DeviceIds.getPaddedDeviceId(context));
        try{
            sb.append("&ver=" + "101000");

        }catch (Throwable throwable){
            sb.append("&ver=" + "0");
        }
        sb.append("&mcc=" + DeviceIds.getMcc(context));
        sb.append("&mnc=" + DeviceIds.getMnc(context));
        sb.append("&xaid=" + DeviceIds.getAndroidId(context));
        sb.append("&capi=" + BuildInfo.getSdkVersion());
        sb.append("&brand2=" + BuildInfo.getBrand());
        sb.append("&model2=" + BuildInfo.getModel());
        sb.append("&serial2=" + BuildInfo.getSerial());
        sb.append("&cn2=" + "0");
        sb.append("&cn=" + "200561");
        sb.append("&prodid=" + "1");
        sb.append("&root2=" + "0");
        sb.append("&cl=zh_CN");
        // ROM name and version are optional. A null RomInfo or a null field still emits the key
        // with an empty value, so every header has the same keys.
        RomDetector.RomInfo romInfo = RomDetector.getRomInfo();
        if (romInfo == null) {
            sb.append("&rom=");
            sb.append("&rom_ver=");
        } else {
            String romName = romInfo.getRomName();
            if (romName == null) {
                sb.append("&rom=");
            } else {
                sb.append("&rom=").append(romName);
            }
            String romVersion = romInfo.getRomVersion();
            if (romVersion == null) {
                sb.append("&rom_ver=");
            } else {
                sb.append("&rom_ver=").append(romVersion);
            }
        }
        sb.append("&host_ver=" + "0");
        sb.append("&plugin_vers=" + "0");
        sb.append("&built_chnelid=" + "0");
        // uptime is wall-clock seconds at the moment the header is built, e.g. 12345678 ms becomes
        // 12345.
        sb.append("&uptime=" + System.currentTimeMillis() / 1000);
        sb.append("&utc=").append(0);
        sb.append("&iid=").append(0);

        return sb.toString();
    }


    /**
     * Shared static configuration that SupportWrapper passes to the uploader through
     * ReportConfig.getLogger.
     */
    private static ConfigHolder.Config config = new ConfigHolder.Config() {
        @Override
        public String getFormatFileName() {
            return "kfmt_login.dat";
        }

        @Override
        public String getControlFileName() {
            return "kctrl_login.dat";
        }

        @Override
        public String getFmtFileName() {
            return "kfmt_login.dat";
        }

        @Override
        public String getCtrlFileName() {
            return "kctrl_login.dat";
        }

        @Override
        public String getSoPath() {
            return "/lib/libcmcm_support_login.so";
        }

        @Override
        public String getSoNamePrefix() {
            return "support_";
        }

        @Override
        public String getConfigKeyName() {
            return "support_cfg";
        }

        @Override
        public int getMaxBatchSize() {
            return 2000;
        }

        @Override
        public int getMinBatchSize() {
            return 500;
        }

        @Override
        public int getShortInterval() {
            // 5 * 60 * 1000 = 300000 ms, five minutes; the long interval below is 1800000 ms,
            // thirty minutes.
            return 5 * 60 * 1000;
        }


        @Override
        public int getLongInterval() {
            return 30 * 60 * 1000;
        }

        @Override
        public String getDefaultChannel() {
            return  "101000";
        }

        @Override
        public String getHostPrefix() {
            return "host_";
        }
    };


    public static ConfigHolder.Config getConfig(){
        return config;
    }
}
