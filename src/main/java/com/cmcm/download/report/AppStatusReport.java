/*
 * Builds a download status report from a DownloadState. Sizes become whole megabytes, and the task
 * state plus a user_op value read from the task's extra JSON are folded into one action byte. Free
 * space on external storage is measured once and cached in a static field for later calls.
 * reportAppStatus fills a new report's parameters and stamps the time with addUptime; a null state
 * leaves the defaults of zero and an empty name.
 */
package com.cmcm.download.report;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.cmcm.download.DownloadManager2;
import com.cmcm.download.file.AppContextHolder;
import com.cmcm.download.file.DownloadHelper;
import com.cmcm.download.file.NetworkUtils;
import com.cmcm.download.task.DownloadState;

import java.io.File;

public class AppStatusReport extends ReportBase {
    /**
     * Megabytes of external free space from the first measurement; a reading of 0 looks the same
     * as unset, so it is measured again on the next call.
     */
    private static int cachedFreeSpace;
    private static byte PROTOCOL_VERSION = 6;
    private static final int ACTION_USER_OP_2 = 31;
    private static final int ACTION_USER_OP_1 = 32;
    private static final int ACTION_USER_OP_OTHER = 33;


    public static void reportAppStatus(DownloadState state) {
        if (cachedFreeSpace == 0) {
            cachedFreeSpace = (int) getFreeSpaceMb(AppContextHolder.getAppContext());
        }
        String gameName = "";
        int attempts = 0;
        int gameSize = 0;
        byte progress = 0;
        byte action = 0;
        byte networkType = 0;
        if (state != null) {
            // Whole megabytes, truncated; for example, 157,286,400 bytes gives 150.
            gameSize = (int) (state.getTotalSize() / (1024 * 1024));
            progress = (byte) state.getProgress();
            networkType = (byte) NetworkUtils.getNetworkClass(DownloadManager2.getInstance().getContext());
            // -1 is the default passed in for user_op, and toAction maps it to
            // ACTION_USER_OP_OTHER when the state is 4.
            int extra = DownloadHelper.getIntFromJson(state.getExtra(), "user_op", -1);
            action = toAction(state.getState(), extra);
            gameName = state.getTitle();
            attempts = state.attempts;
        }
        AppStatusReport appstatusReport = new AppStatusReport();
        if (appstatusReport != null) {
            appstatusReport.putByte("version", PROTOCOL_VERSION);
            appstatusReport.putByte("action", action);
            appstatusReport.putInt("space", cachedFreeSpace);
            appstatusReport.putInt("game_size", gameSize);
            appstatusReport.putByte("game_progress", progress);
            appstatusReport.putString("game_name", gameName);
            appstatusReport.putByte("network", networkType);
            appstatusReport.putInt("rawstate", attempts);
            appstatusReport.addUptime();
        }

    }

    /**
     * States from 127 upward become 0. State 4 is split by op into 32 for op 1, 31 for op 2 and 33
     * otherwise, and every other state passes through cast to a byte; for example, state 4 with op
     * -1 gives 33.
     */
    private static byte toAction(int state, int op) {
        if (state >= 127) {
            return 0;
        }
        switch (state) {
            case 4: {
                if (op == 1) {
                    return ACTION_USER_OP_1;
                } else if (op == 2) {
                    return ACTION_USER_OP_2;
                } else {
                    return ACTION_USER_OP_OTHER;
                }
            }
        }
        return (byte) state;
    }

    private AppStatusReport() {
        super("gamemaster_download_appstatus");
    }

    public static long getFreeSpaceMb(Context context) {
        long availableSpace = 0L;
        // API 18 added the long-returning StatFs methods. Older releases use the int versions and
        // report -1 when external storage isn't mounted, while newer ones report 0 when the lookup
        // throws.
        if (Build.VERSION.SDK_INT >= 18) {
            try {
                File sdcardDir = Environment.getExternalStorageDirectory();
                if (null != sdcardDir && !TextUtils.isEmpty(sdcardDir.getPath())) {
                    StatFs sf = new StatFs(sdcardDir.getPath());
                    long blockSize = sf.getBlockSizeLong();
                    long availCount = sf.getAvailableBlocksLong();
                    // For example, 262,144 free blocks of 4,096 bytes are 1,073,741,824 bytes,
                    // which is 1,024 MB.
                    availableSpace = availCount * blockSize / (1024 * 1024);
                }
            } catch (Exception e) {
            }
        } else {
            availableSpace = -1L;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                availableSpace = (availableBlocks * blockSize) / 1024 / 1024;
            }
        }
        return availableSpace;
    }

}
