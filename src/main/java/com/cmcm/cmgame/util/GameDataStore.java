package com.cmcm.cmgame.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.util.List;

/**
 * 游戏页面需要的权限申请
 */
public class GameDataStore {

    public static final int REQUEST_CODE_PERMISSIONS = 11;

    /**
     * 在游戏页面申请缺少的权限；不是 Activity 时无法申请
     */
    public static void requestPermissions(Context context, List<String> permissions) {
        if (context instanceof Activity && permissions != null && !permissions.isEmpty()) {
            ActivityCompat.requestPermissions((Activity) context,
                    permissions.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
        }
    }
}
