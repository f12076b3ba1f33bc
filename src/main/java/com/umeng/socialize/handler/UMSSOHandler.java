/*
 * Base for per-platform handlers. It holds the application context, the platform, a weak reference
 * to the launching activity and an optional share config. initialize sets the context, platform
 * and activity reference, so getContext and getImageContentUri depend on it having run first. Most
 * lifecycle and capability methods are no-op or fixed-value defaults for subclasses to override.
 * The concrete helpers resolve an image file to a media-store content URI, normalize gender
 * values, and substitute logging stubs for null listeners.
 */
package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.model.ShareImage;
import com.umeng.socialize.model.StringUtils;
import com.umeng.socialize.utils.AppContext;
import com.umeng.socialize.utils.ContextInitializer;
import com.umeng.socialize.utils.ErrorCode;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 这里是各个不同的Handler实现的抽象
 */
public abstract class UMSSOHandler {

    /**
     * Protected string constants available to subclasses, with the literal values shown.
     */
    protected static final String FIRST_NAME = "first_name";
    protected static final String CITY = "city";
    protected static final String UID = "uid";
    protected static final String USID = "usid";
    protected static final String LAST_NAME = "last_name";
    protected static final String PROVINCE = "province";
    protected static final String EXPIRATION = "expiration";
    protected static final String COUNTRY = "country";
    protected static final String UNION_ID = "unionid";
    protected static final String ACCESS_SECRET = "access_secret";
    protected static final String OPEN_ID = "openid";
    protected static final String EXPIRES_IN = "expires_in";
    protected static final String NAME = "name";
    protected static final String EMAIL = "email";
    protected static final String ID = "id";
    protected static final String ICON_URL = "iconurl";
    protected static final String GENDER = "gender";
    protected static final String ACCESS_TOKEN_ALT = "accessToken";
    protected static final String REGION = "region";
    protected static final String MIDDLE_NAME = "middle_name";
    protected static final String ACCESS_TOKEN = "access_token";
    @Deprecated
    protected static final String SCREEN_NAME = "screen_name";
    protected static final String REFRESH_TOKEN_ALT = "refreshToken";
    @Deprecated
    protected static final String PROFILE_IMAGE_URL = "profile_image_url";
    protected static final String JSON = "json";
    protected static final String REFRESH_TOKEN = "refresh_token";
    /**
     * A single static instance shared by every handler, returned whenever no config has been set.
     */
    private static final UMShareConfig DEFAULT_CONFIG = new UMShareConfig();

    /**
     * 应用程序上下文
     */
    private Context appContext = null;
    private PlatformConfig.Platform platform = null;

    protected String tag = "";
    /**
     * Held weakly so the handler does not keep a finished activity alive. It is reassigned only
     * when initialize receives an Activity; otherwise the previous value, possibly null, stays.
     */
    protected WeakReference<Activity> activityRef;
    protected UMShareConfig shareConfig;
    /**
     * Limits the platform info log in initialize to the first call on each instance.
     */
    private boolean initialized = false;
    protected int flags = 32768;

    public boolean checkUserInfoSupport() {
        ContextInitializer.debug(ErrorCode.Tips.USER_INFO);
        return true;
    }

    /**
     * Takes the context from AppContext rather than the argument, which only supplies the activity
     * reference. p must be non-null on the first call, when its name is logged.
     */
    public void initialize(Context context, PlatformConfig.Platform p) {
        ContextInitializer.debug("xxxxxx UMSSOHandler 6.9.4");
        this.appContext = AppContext.getContext();
        this.platform = p;
        if (context instanceof Activity) {
            this.activityRef = new WeakReference<Activity>((Activity) context);
        }

        if (!this.initialized) {
            ContextInitializer.info(ErrorCode.General.TITLE, ErrorCode.General.platform(p.getName().getKeyName()) + getSdkName(), ErrorCode.General.HANDLER + this.toString());
            this.initialized = true;
        }

    }

    /**
     * 根据文件路径查询媒体库中图片的Uri，查询不到且文件存在时插入一条记录
     */
    public Uri getImageContentUri(File file) {
        // Looks up the media-store row whose DATA column equals the absolute path. Returns null
        // when no row matches and the file does not exist.
        String filePath = file.getAbsolutePath();
        Cursor cursor = appContext.getApplicationContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        Uri result = null;

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            result = Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                // Inserts a new media-store row for the path and returns the URI the resolver
                // assigns.
                result = appContext.getApplicationContext().getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        // The cursor is closed on both branches, after the id has been read.
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * 获取Application的上下文
     */
    public Context getContext() {
        return this.appContext;
    }

    /**
     * 获取SDK的名称
     */
    public abstract String getSdkName();

    public PlatformConfig.Platform getPlatform() {
        return this.platform;
    }

    /**
     * 进行授权
     */
    public void authorize(UMAuthListener listener) {

    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(UMAuthListener listener) {

    }

    /**
     * 取消授权
     */
    public void cancelAuth(UMAuthListener listener) {

    }

    /**
     * 是否支持授权.
     */
    public boolean isAuthSupported() {
        // Defaults to true; subclasses override this and the other capability flags below.
        return true;
    }


    /**
     * No-op by default; UMAPIShareHandler overrides it to route editor results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 释放资源
     */
    public void release() {

    }

    public void getAuthInfo(UMAuthListener listener) {

    }

    /**
     * 是否需要去安装SSO端就可通过sso认证
     */
    public boolean isSsoRequired() {
        return false;
    }

    public boolean isSupportLogout() {
        ContextInitializer.debug(ErrorCode.Tips.LOGOUT);
        return true;
    }

    public String getDescription() {
        return "";
    }

    /**
     * Defaults to true, which makes UMAPIShareHandler.share skip authorization and go straight to
     * the editor flow.
     */
    public boolean isSupportShareEdit() {
        ContextInitializer.debug(ErrorCode.Tips.SHARE_EDIT);
        return true;
    }

    public void onPause() {

    }

    /**
     * Defaults to 0; UMAPIShareHandler uses this both to launch the editor and to filter results,
     * so overriding it changes which results are handled.
     */
    public int getRequestCode() {
        return 0;
    }

    /**
     * Normalizes a gender value. A String "m", "1" or a third literal maps to MALE; "f", "0" or
     * another literal maps to FEMALE; null maps to "". An Integer 1 or 0 maps to MALE or FEMALE.
     * Any other value, including a Long 1, returns its toString, so "x" stays "x".
     */
    public String formatGender(Object object) {
        String m = StringUtils.MALE;
        String f = StringUtils.FEMALE;

        String result = m;
        if (object == null) {
            result = "";
        } else if (object instanceof String) {
            if (object.equals("m") || object.equals("1")  || object.equals("\u7537")) {
                result = m;
            } else if (object.equals("f") || object.equals("0")|| object.equals("\u5973")) {
                result = f;
            } else {
                result = object.toString();
            }
        } else if (object instanceof Integer) {
            if ((Integer) object == 1) {
                result = m;
            } else if ((Integer) object == 0) {
                result = f;
            } else {
                result = object.toString();
            }
        } else {
            result = object.toString();
        }
        return result;
    }

    /**
     * 设置一个shareConfig对象。
     */
    public final void setShareConfig(UMShareConfig shareConfig) {
        this.shareConfig = shareConfig;
    }

    /**
     * Never returns null: falls back to the shared DEFAULT_CONFIG when nothing was set.
     */
    protected final UMShareConfig getShareConfig() {
        return shareConfig == null ? DEFAULT_CONFIG : shareConfig;
    }

    /**
     * 获取一个不为null的监听器
     */
    public UMShareListener nonNullShareListener(UMShareListener listener) {
        // A non-null listener is returned unchanged. Otherwise a stub is returned whose result,
        // error and cancel callbacks only log, and whose onStart does nothing.
        if (listener == null) {
            listener = new UMShareListener() {

                @Override
                public void onResult(ShareImage platform) {
                    ContextInitializer.debug(ErrorCode.Tips.LISTENER_NULL);
                }

                @Override
                public void onError(ShareImage platform, Throwable t) {
                    ContextInitializer.debug(ErrorCode.Tips.LISTENER_NULL);
                }

                @Override
                public void onCancel(ShareImage platform) {
                    ContextInitializer.debug(ErrorCode.Tips.LISTENER_NULL);
                }

                @Override
                public void onStart(ShareImage share) {

                }
            };

        }
        return listener;
    }

    /**
     * 获取一个不为null的授权监听器
     */
    public UMAuthListener nonNullAuthListener(UMAuthListener listener) {
        // Same pattern for auth listeners: a null argument yields a stub that logs on complete,
        // error and cancel and ignores onStart.
        if (listener == null) {
            listener = new UMAuthListener() {

                @Override
                public void onStart(ShareImage share) {
                }

                @Override
                public void onComplete(ShareImage share, int status, Map<String, String> info) {
                    ContextInitializer.debug(ErrorCode.Tips.LISTENER_NULL);
                }

                @Override
                public void onError(ShareImage share, int status, Throwable t) {
                    ContextInitializer.debug(ErrorCode.Tips.LISTENER_NULL);
                }

                @Override
                public void onCancel(ShareImage share, int status) {
                    ContextInitializer.debug(ErrorCode.Tips.LISTENER_NULL);
                }
            };
        }
        return listener;

    }

    /**
     * 分享
     * 这个方法只是一个方法抽象，需要在Handler中具体实现
     */
    public abstract boolean share(ShareContent shareMedia, UMShareListener listener);


}
