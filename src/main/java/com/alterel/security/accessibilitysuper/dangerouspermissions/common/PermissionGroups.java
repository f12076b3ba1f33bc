/*
 * Maps Android dangerous-permission names to display group labels and to fixed integer request
 * codes. groupOf and requestCodeOf are plain switches over Manifest.permission constants, with
 * fallbacks for unmatched names: an empty string and 0. groupsOf runs groupOf over an array and
 * collects the distinct non-empty labels in first-seen order. All members are static and no state
 * is kept between calls.
 */
package com.alterel.security.accessibilitysuper.dangerouspermissions.common;

import android.Manifest;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限权限组
 */
public class PermissionGroups {

    /**
     * 相机：相机权限
     */
    public static final String CAMERA = "相机";
    /**
     * 存储：被访问的存储区域
     */
    public static final String STORAGE = "文件存储";
    /**
     * 打电话：访问电话状态权限
     */
    public static final String PHONE = "打电话";
    /**
     * 传感器
     */
    public static final String SENSOR = "传感器";
    /**
     * 日历：读写日历
     */
    public static final String CALENDAR = "日历";
    /**
     * 短信：发送和检索短信
     */
    public static final String SMS = "短信";
    /**
     * 联系人：访问联系人
     */
    public static final String CONTACTS = "联系人";
    /**
     * 定位：访问精确或粗略地址
     */
    public static final String LOCATION = "定位";
    /**
     * 麦克风：访问麦克风
     */
    public static final String MICROPHONE = "麦克风";

    /**
     * 根据权限平台获取权限所在权限组
     * @param permissions 权限列表
     * @return 权限所在的权限组，权限列表为空时返回null
     */
    public static List<String> groupsOf(String[] permissions) {
        // A null array and an empty array both return null rather than an empty list, so callers
        // must null-check. An array holding only unmatched permissions returns an empty list
        // instead.
        if ((null == permissions) || (permissions.length == 0)) {
            return null;
        }

        List<String> groups = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String group = groupOf(permissions[i]);
            // Unmatched permissions give "" and are skipped, and contains() drops repeats while
            // keeping first-seen order. For CAMERA, READ_CONTACTS, WRITE_CONTACTS and INTERNET,
            // the result is CAMERA then CONTACTS. A null element makes groupOf's switch throw
            // NullPointerException.
            if ((null != group) && (!group.isEmpty() && (!groups.contains(group)))) {
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * 根据权限平台获取权限所在权限组
     * @param permission 权限
     * @return 权限所在的权限组
     */
    public static String groupOf(String permission) {
        // This empty-string default is what groupsOf filters out for permissions that have no case
        // below.
        String group = "";
        // Switching on a String throws NullPointerException when permission is null.
        switch (permission) {
            case Manifest.permission.CAMERA:
                group = CAMERA;
                break;
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.GET_ACCOUNTS:
                group = CONTACTS;
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                group = LOCATION;
                break;
            case Manifest.permission.RECORD_AUDIO:
                group = MICROPHONE;
                break;
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.WRITE_CALL_LOG:
            case Manifest.permission.ADD_VOICEMAIL:
            case Manifest.permission.USE_SIP:
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
                group = PHONE;
                break;

            case Manifest.permission.BODY_SENSORS:
                group = SENSOR;
                break;

            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                group = STORAGE;
                break;
            case Manifest.permission.SEND_SMS:
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_WAP_PUSH:
            case Manifest.permission.RECEIVE_MMS:
                group = SMS;
                break;
            default:
                break;
        }
        return group;
    }

    /**
     * 获取权限的请求码
     * @param permission 权限
     * @return 权限对应的请求码
     */
    public static int requestCodeOf(String permission) {
        // Permissions without a case keep 0. BODY_SENSORS is also mapped to 0, so a result of 0
        // alone does not tell the two apart. RECEIVE_MMS has a group above but no case here, so it
        // also gets 0.
        int requestCode = 0;
        switch (permission) {
            case Manifest.permission.CAMERA:
                requestCode = 29;
                break;
            case Manifest.permission.READ_CONTACTS:
                requestCode = 21;
                break;
            case Manifest.permission.WRITE_CONTACTS:
                requestCode = 22;
                break;
            case Manifest.permission.GET_ACCOUNTS:
                requestCode = 32;
                break;
            // Several permissions share one code: both location permissions give 24, both storage
            // permissions give 2, and four phone permissions give 1. A code therefore cannot be
            // mapped back to a single permission.
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                requestCode = 24;
                break;
            case Manifest.permission.RECORD_AUDIO:
                requestCode = 30;
                break;
            case Manifest.permission.BODY_SENSORS:
                requestCode = 0;
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                requestCode = 2;
                break;
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.ADD_VOICEMAIL:
            case Manifest.permission.USE_SIP:
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
                requestCode = 1;
                break;
            case Manifest.permission.CALL_PHONE:
                requestCode = 10;
                break;
            case Manifest.permission.READ_CALL_LOG:
                requestCode = 11;
                break;
            case Manifest.permission.WRITE_CALL_LOG:
                requestCode = 12;
                break;
            case Manifest.permission.SEND_SMS:
                requestCode = 16;
                break;
            case Manifest.permission.RECEIVE_SMS:
                requestCode = 17;
                break;
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_WAP_PUSH:
                requestCode = 14;
                break;
            default:
                break;
        }
        return requestCode;
    }
}
