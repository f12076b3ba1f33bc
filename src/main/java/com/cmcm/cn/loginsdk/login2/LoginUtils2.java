/*
 * Static helpers for the login SDK: device IDs and request signatures built from MD5 and HMAC,
 * phone and network checks, stream and HTTP header dumps, and open ID lookup. generateDeviceId and
 * hmacBase64AndStore write into the volatile deviceId and cachedToken fields that the getters
 * return. The request sign chains getAndroidId, md5OrZeros, buildHmacKey, hmacSha256Hex and
 * md5Hex. fillOpenId falls back to ensureDeviceLogin, which registers the device through LoginSDK
 * and saves the token before notifying.
 */
package com.cmcm.cn.loginsdk.login2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.callback.AccessTokenObtentionCallback;
import com.cmcm.cn.loginsdk.login.OpenIdSetter;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class LoginUtils2 {

    /**
     * Eleven digits, made of a prefix of 13, 15, 17 or 18 followed by eight digits; "13812345678"
     * matches, while "14012345678" and "1381234567" do not.
     */
    public static final String phonePattern = "^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$";
    public static final String hashSalt = "YOUR_SECRET";
    private static final String packageName = "com.alterel.mguard_cn";
    public static final String utf8Charset = "UTF-8";
    /**
     * Same length as an MD5 hex digest (16 bytes at two characters each), so both branches of
     * md5OrZeros give 32 characters unless md5Hex fails.
     */
    private static final int zeroPadLength = 32;

    private static final String hmacSha1Algorithm = "HmacSHA1";

    /**
     * Volatile, so a value written on one thread by generateDeviceId or setDeviceId is seen by
     * readers on other threads; starts empty.
     */
    private static volatile String deviceId = "";
    /**
     * Holds the latest computed signature from hmacBase64AndStore.
     */
    private static volatile String cachedToken = "";
    /**
     * getAndroidId uses this only when it is non-empty; otherwise it reads settings on each call.
     */
    private static String androidIdCache;

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String deviceId) {
        LoginUtils2.deviceId = deviceId;
    }

    public static String getCachedToken() {
        return cachedToken;
    }

    public static void setCachedToken(String cachedToken) {
        LoginUtils2.cachedToken = cachedToken;
    }

    /**
     * 获取设备ID
     */
    public static String generateDeviceId(Context context, String appKey) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F'};
        String tempAndroidId = "NoAndroidId";
        String tmpDeviceID = UUID.randomUUID().toString();
        Random random = new Random();
        // A five-digit number from 10000 to 99999. Together with the random UUID it makes each
        // call produce a different ID, so a caller that needs a stable ID must keep the stored
        // one.
        int nextInt = random.nextInt(90000) + 10000;
        try {
            // If this throws, the default value stays, and a null result is replaced by that
            // default.
            tempAndroidId = Settings.Secure.getString(context
                    .getContentResolver(), Settings.Secure.ANDROID_ID);
            if (tempAndroidId == null)
                tempAndroidId = "NoAndroidId";
        } catch (Exception e) {
        }
        String textUDID = nextInt + tmpDeviceID + tempAndroidId + appKey;
        String resultID = "";
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // On either failure the empty string is returned, and deviceId is left unchanged.
            return resultID;
        }
        try {
            messageDigest.update(textUDID.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return resultID;
        }
        byte[] bts = messageDigest.digest();
        char str[] = new char[bts.length * 2];
        int n = 0;
        for (byte bit : bts) {
            // The byte is sign-extended before the shift, so & 0xF keeps only the high nibble. For
            // example, 0xA5 (-91) becomes 0xFFFFFFA5, shifts to 0x0FFFFFFA and masks to 0xA, so
            // the pair is "A5". Sixteen bytes give 32 characters.
            str[n++] = hexDigits[bit >>> 4 & 0xF];
            str[n++] = hexDigits[bit & 0xF];
        }
        resultID = new String(str);
        setDeviceId(resultID);
        return resultID;
    }

    /**
     * 验证手机号码是否有效
     *
     * @param mobile
     *            手机号码
     */
    public static boolean isValidPhone(String mobile) {
        // Null or empty input returns false without matching; otherwise the whole string must
        // match phonePattern, which is compiled on every call.
        if (!TextUtils.isEmpty(mobile)) {
            Pattern p = Pattern.compile(phonePattern);
            Matcher m = p.matcher(mobile);
            return m.matches();
        }
        return false;
    }

    /**
     * HmacSHA1计算 并BASE64
     */
    public static String hmacBase64AndStore(String str, String secretKey) {
        // Empty input gives "" and leaves cachedToken alone. The three caught exceptions leave the
        // result null. A null str or secretKey throws NullPointerException, since it is not among
        // them.
        String sgin = null;
        if ("".equals(str)) {
            sgin = "";
        } else {
            byte[] sginBytes = null;
            try {
                sginBytes = hmacSha1(str.getBytes(utf8Charset),
                        secretKey.getBytes(utf8Charset));
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (sginBytes != null) {
                sgin = Base64.encodeToString(sginBytes, Base64.NO_WRAP);
                // Makes the Base64 URL-safe and strips the padding. A 20-byte HMAC-SHA1 encodes to
                // 28 characters ending in one '=', so the result is 27 characters.
                sgin = sgin.replace('+', '-').replace('/', '_')
                        .replace("=", "");
                // Only a computed signature is cached; empty input or a failure keeps the previous
                // token.
                setCachedToken(sgin);
            }
        }

        return sgin;
    }

    /**
     * HmacSHA1计算 并BASE64
     */
    public static String hmacBase64(String origin, String secret) {
        // Same computation as hmacBase64AndStore, but cachedToken is never touched.
        String sgin = null;
        if ("".equals(origin)) {
            sgin = "";
        } else {
            byte[] sginBytes = null;
            try {
                sginBytes = hmacSha1(origin.getBytes(utf8Charset),
                        secret.getBytes(utf8Charset));
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (sginBytes != null) {
                sgin = Base64.encodeToString(sginBytes, Base64.NO_WRAP);
                sgin = sgin.replace('+', '-').replace('/', '_')
                        .replace("=", "");
            }
        }

        return sgin;
    }

    /**
     * 实现HmacSHA1算法
     *
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */
    private static byte[] hmacSha1(byte[] value, byte[] key)
            throws InvalidKeyException, NoSuchAlgorithmException {
        // SecretKeySpec throws IllegalArgumentException for an empty key array, and neither caller
        // catches it, so the key must be non-empty.
        SecretKey secret = new SecretKeySpec(key, hmacSha1Algorithm);
        Mac mac = Mac.getInstance(hmacSha1Algorithm);
        mac.init(secret);
        return mac.doFinal(value);
    }

    /**
     * Copies the whole stream into memory and closes it, because closing the wrapper closes the
     * stream passed in. Returns null if reading fails.
     */
    public static byte[] readStreamToBytes(InputStream is) {
        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedOutputStream bos = new BufferedOutputStream(baos);
        byte[] buffer = new byte[8192];
        int len;
        byte[] toByteArray = null;
        try {
            while ((len = bis.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
            // Flushing is needed before toByteArray, because up to 8192 bytes may still sit in the
            // BufferedOutputStream.
            bos.flush();
            toByteArray = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return toByteArray;
    }

    /**
     * 转utf8 格式的 String
     */
    public static String toUtf8String(byte[] toByteArray) {
        // A null array throws inside the constructor and is caught by the Throwable branch, so the
        // result is "".
        String result = "";
        try {
            result = new String(toByteArray, LoginUtils2.utf8Charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断是否为本身包
     */
    public static boolean isOwnPackage(Context context) {
        // A null context counts as the own package.
        return context == null || LoginUtils2.packageName.equals(context.getPackageName());
    }

    public static String requestHeadersToString(HttpURLConnection connection) {
        // getRequestProperties throws IllegalStateException once the connection is made, so call
        // this before connecting. Each key becomes one "key:value" line.
        Set<String> requestKeys = connection.getRequestProperties().keySet();
        Iterator<String> iterator = requestKeys.iterator();
        StringBuilder sb = new StringBuilder();
        while (iterator.hasNext()) {
            String headerFieldKey = iterator.next();
            String headerField = connection.getRequestProperty(headerFieldKey);
            sb.append(headerFieldKey).append(":").append(headerField)
                    .append("\n");
        }
        return sb.toString();
    }

    public static String responseHeadersToString(HttpURLConnection connection) {
        StringBuilder sb = new StringBuilder();
        // Walks header indexes from 0 until getHeaderField returns null; a null key is appended as
        // the text "null".
        for (int i = 0; connection.getHeaderField(i) != null; i++) {
            String headerFieldKey = connection.getHeaderFieldKey(i);
            String headerField = connection.getHeaderField(i);
            sb.append(headerFieldKey).append(":").append(headerField)
                    .append("\n");
        }
        return sb.toString();
    }

    /**
     * 判断手机网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        // 判断网络是否可用.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info;
            try {
                info = mConnectivityManager.getActiveNetworkInfo();
            } catch (Exception e) {
                info = null;
                e.printStackTrace();
            }
            // True only when an active network reports itself connected; a lookup exception counts
            // as no network.
            return !(info == null || !info.isConnected());
        }
        return false;
    }

    public static int dpToPx(Context context, float dp) {
        // Same rounding as DensityUtils.dpToPx; for example, 10dp at density 2.75 gives
        // (int)(28.0) = 28. Here, though, a null context throws NullPointerException.
        final float scale = context.getResources().getDisplayMetrics().density;
        // + 0.5F 四舍五入
        return (int) (dp * scale + 0.5F);
    }

    /**
     * 获取MD5格式的设备id
     */
    public static String getHashedAndroidId(Context context) {
        return md5OrZeros(getAndroidId(context));
    }

    /**
     * 将字符串先加密,再转换为16进制字符串,如果字符串为空,则用长度为32的0替换
     */
    private static String md5OrZeros(String origin) {
        String md5_id = null;
        // Null and empty both become 32 '0' characters.
        if (TextUtils.isEmpty(origin)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < zeroPadLength; i++) {
                sb.append('0');
            }
            md5_id = sb.toString();
        } else {
            md5_id = md5Hex(origin);
        }
        return md5_id;
    }

    public static String getAndroidId(Context context) {
        String id = null;
        // A thrown exception yields "", while a missing setting yields null; md5OrZeros treats
        // both as empty.
        if (TextUtils.isEmpty(androidIdCache)) {
            id = "";
            try {
                id = Settings.System.getString(context.getContentResolver(),
                        Settings.System.ANDROID_ID);
            } catch (Exception _ignored) {
            }
        } else {
            id = androidIdCache;
        }

        return id;
    }

    public static String buildHmacKey(Context context) {
        // The hashed Android ID followed by a fixed eight-digit suffix, so the key is 40
        // characters when hashing succeeds.
        return getHashedAndroidId(context) + "12345678";
    }

    public static String hmacSha256Hex(String data, String key) {
        String hash = "";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // Key and data bytes use the platform default charset; any failure is printed, and ""
            // is returned.
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            mac.init(secretKey);
            byte[] digest = mac.doFinal(data.getBytes());
            hash = toHexLower(digest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hash;
    }

    private static String toHexLower(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; digest != null && i < digest.length; i++) {
            // Integer.toHexString already gives lowercase, so the final toLowerCase changes
            // nothing. The digest is zero-padded to two characters per byte.
            String hex = Integer.toHexString(digest[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        String result = sb.toString();
        return result.toLowerCase();
    }

    /**
     * 计算字符串的MD5并转为小写十六进制字符串，失败时返回null
     */
    public static String md5Hex(final String data) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            // Any failure, including null data, returns null instead of throwing.
            messageDigest.update(data.getBytes());
        } catch (Exception _ignored) {
            return null;
        }

        return bytesToHex(messageDigest.digest());
    }
    /**
     * 转换成十六进制字符串
     */
    public static String bytesToHex(byte[] buf) {
        final String hexChars = "0123456789abcdef";

        if (buf == null) {
            return null;
        }

        int len = buf.length;
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            int b = buf[i];

            // b is the sign-extended byte, so masking with 0xF0 before the shift keeps the index
            // within 0..15. For example, byte -1 gives 0xF0 >>> 4 = 15 and then 0xF, so "ff".
            sb.append(hexChars.charAt((b & 0xF0) >>> 4));
            sb.append(hexChars.charAt(b & 0xF));
        }

        return sb.toString();
    }

    /**
     * 需要签名的http请求时的签名
     */
    public static String getRequestSign(Context context) {
        // The hashed Android ID is signed with HMAC-SHA256 under buildHmacKey, and the
        // 64-character hex result is hashed again to a 32-character lowercase MD5. If the HMAC
        // fails, this returns the MD5 of "".
        String macSig = hmacSha256Hex(getHashedAndroidId(context), buildHmacKey(context));
        return md5Hex(macSig);
    }

    /**
     * 获取字符串资源，过滤资源为空或0值
     */
    public static String getStringResource(Context context, int id) {
        String result = null;
        if(context != null) {
            // Id 0 gives null, just like a null context.
            if(id != 0) {
                result = context.getString(id);
            }
        }

        return result;
    }

    /**
     * The access token of the logged-in user, "" when nobody is logged in.
     */
    public static String getAccessToken(Context context) {
        UserInfoBean bean = context == null ? null : UserInfoStore.getInstance(context).getLoginUserInfo();
        if (bean == null || bean.getAccessToken() == null) {
            return "";
        }
        return bean.getAccessToken();
    }

    /**
     * Hands on the logged-in user's open id, else the device account's; without either the device
     * is registered first. The setter is not called when the registration brings no token.
     */
    public static void fillOpenId(final Context context, final OpenIdSetter setter) {
        // The stored user's account ID is tried first, then the saved device open ID; the first
        // non-empty one goes to the setter at once.
        UserInfoBean bean = UserInfoStore.getInstance(context).getLoginUserInfo();
        String openId = bean != null ? bean.getAccountId() : null;
        if (TextUtils.isEmpty(openId)) {
            openId = AppSaveAccountInfoUtils.getDeviceOpenId(context);
        }
        if (!TextUtils.isEmpty(openId)) {
            setter.setOpenID(openId);
            return;
        }
        ensureDeviceLogin(context, new DeviceLoginListener() {
            @Override
            public void deviceLoginSuccess() {
                setter.setOpenID(AppSaveAccountInfoUtils.getDeviceOpenId(context));
            }
        });
    }

    /**
     * Registers (or logs in) the device, saves its access token and then tells the listener.
     */
    public static void ensureDeviceLogin(final Context context, final DeviceLoginListener listener) {
        LoginSDK.getInstance().doDeviceRegister(context, new AccessTokenObtentionCallback() {
            @Override
            public void onObtention(String accessToken) {
                // A null or empty token ends the flow: nothing is saved, and the listener is not
                // called.
                if (!TextUtils.isEmpty(accessToken)) {
                    // Saving before notifying means the listener runs with the new token already
                    // stored.
                    AppSaveAccountInfoUtils.saveDeviceLoginAccessToken(context, accessToken);
                    if (listener != null) {
                        listener.deviceLoginSuccess();
                    }
                }
            }
        }, null);
    }

}
