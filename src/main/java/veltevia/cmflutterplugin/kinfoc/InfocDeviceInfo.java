/*
 * Collects device, carrier, channel and network values through static methods that take a Context
 * and share no state beyond constants. getPaddedDeviceId and getImei left-pad an identifier with
 * '0' to 32 characters. The carrier methods split the SIM operator string. getChannel tries the
 * app's private channel.txt, then a raw resource, then a string resource, and ends with a fixed
 * default. The network methods query the active NetworkInfo and turn any failure into a fixed
 * code, text or false.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import veltevia.cmflutterplugin.util.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InfocDeviceInfo {
    /**
     * Target width for left-padding in buildPaddedId and getImei; an ID already this long or
     * longer gets no padding and is never cut.
     */
    public static final int DEVICE_ID_LENGTH = 32;
    public static final int SHORT_ID_LENGTH = 16;

    /**
     * Base name shared by the raw resource and, with CHANNEL_FILE_SUFFIX, by the private file
     * channel.txt that getChannel reads and rewrites.
     */
    public static final String CHANNEL_RESOURCE_NAME = "channel";
    public static final String CHANNEL_FILE_SUFFIX = ".txt";
    public static final String CHANNEL_BASE_RESOURCE_NAME = "channelbase";
    /**
     * Returned by getNetworkType for connected Wi-Fi; the value one above it, 21, is the result
     * for no connection or an error.
     */
    public static final int WIFI_NETWORK_CODE = 20;

    /**
     * Channel returned when no source yields usable text, or when the context is null.
     */
    public static final String DEFAULT_CHANNEL = "10";

    /**
     * Returns the app's versionCode as a decimal string, or null when either argument is null or
     * the package lookup fails. The ComponentName takes its package from the context, so the class
     * argument only has to be non-null; it does not choose which package is looked up.
     */
    public static String getAppVersionCode(Context context, Class<?> detailActivityClass) {
        String versionCodeStr = null;
        if (null != context && null != detailActivityClass) {
            ComponentName componentName = new ComponentName(context, detailActivityClass);
            try {
                int versionCode = context.getPackageManager().getPackageInfo(componentName.getPackageName(), 0).versionCode;
                versionCodeStr = Integer.toString(versionCode);
            } catch (PackageManager.NameNotFoundException e) {}
        }
        return versionCodeStr;
    }

    /**
     * Returns characters 3 and 4 of the SIM operator string, after the three-character country
     * part, e.g. "12345" gives "45". A six-character code such as "123456" also gives "45". A code
     * shorter than five characters yields null.
     */
    public static String getMnc(Context context) {
        if (null == context) {
            return null;
        } else {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String operatorCode = telephonyManager.getSimOperator();
            if (null != operatorCode && operatorCode.length() >= 5) {
                return operatorCode.substring(3, 5);
            }
        }
        return null;
    }

    public static String getDeviceId(Context context) {
        return buildPaddedId(context, false);
    }
    
    public static String getPaddedDeviceId(Context context) {
        return buildPaddedId(context, true);
    }

    /**
     * Builds the device ID from DeviceUtils.getAndroidId(); the context is not used. With padZero,
     * zeros fill the left up to DEVICE_ID_LENGTH, so a 16-character ID gets 16 zeros in front and
     * a null ID becomes 32 zeros. Without padZero the ID comes back as is, or empty when it is
     * null.
     */
    public static String buildPaddedId(Context context, boolean padZero) {
        String androidId = DeviceUtils.getAndroidId();

        int androidIdLength = 0;
        if (androidId != null) {
            androidIdLength = androidId.length();
        }

        StringBuilder paddedIdBuilder = new StringBuilder();
        if (padZero) {
            // The loop runs zero times when the ID has 32 or more characters, since the bound is
            // then zero or negative.
            for (int i = 0; i < DEVICE_ID_LENGTH - androidIdLength; i++) {
                paddedIdBuilder.append('0');
            }
        }

        if (androidId != null) {
            paddedIdBuilder.append(androidId);
        }
        return paddedIdBuilder.toString();
    }

    /**
     * Returns the first three characters of the SIM operator string, e.g. "12345" gives "123";
     * null for a null context or a code shorter than three characters.
     */
    public static String getMcc(Context context) {
        if (null == context) {
            return null;
        } else {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String operatorCode = telephonyManager.getSimOperator();
            if (null != operatorCode && operatorCode.length() >= 3) {
                return operatorCode.substring(0, 3);
            }
        }
        return null;
    }

    /**
     * Returns the telephony device ID left-padded with '0' to DEVICE_ID_LENGTH. When the ID is
     * null or the call throws, the result is 32 zeros rather than null; only a null context gives
     * null.
     */
    public static String getImei(Context context) {
        if (null == context) {
            return null;
        }
        String imei = "";
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // getDeviceId throws SecurityException when the caller lacks the required permission;
            // catching it keeps imei empty, so the padding below still runs.
            String szImeId = telephonyManager.getDeviceId();
            if (null != szImeId) {
                imei = szImeId;
            }
        } catch (SecurityException e) {
        }

        int imeiLength = 0;
        if (imei != null) {
            imeiLength = imei.length();
        }

        StringBuilder imeiBuilder = new StringBuilder();
        // Example: a 15-character ID gets 17 leading zeros, giving 32 characters in total.
        for (int i = 0; i < DEVICE_ID_LENGTH - imeiLength; i++) {
            imeiBuilder.append('0');
        }

        if (null != imei) {
            imeiBuilder.append(imei);
        }

        return imeiBuilder.toString();
    }

    public static String getBlankChannel(Context context) {
        return "";
    }

    /**
     * Returns the first non-blank trimmed text from the private file channel.txt, then from the
     * raw resource named channel. The raw resource is copied into channel.txt as it is read, so
     * later calls find it in the first step. Failing that, returns the string resource channelbase
     * as stored, else DEFAULT_CHANNEL. Errors in the first two steps are swallowed and fall
     * through.
     */
    public static String getChannel(Context context) {
        if (null == context) {
            return DEFAULT_CHANNEL;
        }
        byte[] buffer = new byte[255];

        InputStream sourceInputStream = null;
        ByteArrayOutputStream baos = null;
        FileOutputStream fileOutput = null;
        String channel = null;

        try {
            // openFileInput throws FileNotFoundException while channel.txt does not exist; the
            // catch below sends control on to the raw resource.
            sourceInputStream = context.openFileInput(CHANNEL_RESOURCE_NAME + CHANNEL_FILE_SUFFIX);
            baos = new ByteArrayOutputStream();
            for (int count = 0; (count = sourceInputStream.read(buffer)) != -1; ) {
                baos.write(buffer, 0, count);
            }
            sourceInputStream.close();
            // Bytes are decoded with the platform default charset and trimmed, so a trailing
            // newline in the file does not reach the result.
            channel = new String(baos.toByteArray()).trim();
            baos.close();
            buffer = null;
            // Blank file content sets channel to DEFAULT_CHANNEL but does not return, so the raw
            // resource is still tried.
            if (channel.length() == 0) {
                channel = DEFAULT_CHANNEL;
            } else {
                return channel;
            }
        } catch (Exception e) {

        } finally {
            if (sourceInputStream != null) {
                try {
                    sourceInputStream.close();
                } catch (IOException e) {
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
        }

        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        try {
            // getIdentifier returns 0 when no raw resource named channel exists, which skips this
            // step without opening any file.
            int id = resources.getIdentifier(CHANNEL_RESOURCE_NAME, "raw", packageName);
            if (id > 0) {
                sourceInputStream = resources.openRawResource(id);
                baos = new ByteArrayOutputStream();
                buffer = new byte[255];
                // Under MODE_PRIVATE an existing channel.txt is overwritten. Bytes are
                // written as they are read, before any trimming.
                fileOutput = context.openFileOutput(CHANNEL_RESOURCE_NAME + CHANNEL_FILE_SUFFIX, Context.MODE_PRIVATE);
                for (int count = 0; (count = sourceInputStream.read(buffer)) != -1; ) {
                    baos.write(buffer, 0, count);
                    fileOutput.write(buffer, 0, count);
                }
                sourceInputStream.close();
                baos.close();
                fileOutput.close();
                // channel.txt keeps the untrimmed bytes while the returned value is trimmed. A
                // blank resource still leaves a blank file, which the first step then reads as
                // blank on later calls.
                channel = new String(baos.toByteArray()).trim();
                if (channel.length() == 0) {
                    channel = DEFAULT_CHANNEL;
                } else {
                    return channel;
                }
            }
        } catch (Exception e) { }
        finally
        {
            if (sourceInputStream != null) {
                try {
                    sourceInputStream.close();
                } catch (IOException e) {
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
            if (fileOutput != null) {
                try {
                    fileOutput.close();
                } catch (IOException e) {
                }
            }
        }
        try {
            // Reached when neither earlier source gave non-blank text; the channelbase string is
            // returned without trimming or a blank check.
            int id = resources.getIdentifier(CHANNEL_BASE_RESOURCE_NAME, "string", packageName);
            if (id > 0) {
                return context.getString(id);
            }
        } catch (Resources.NotFoundException e) {
            // On NotFoundException the value left by the earlier steps is returned. That is
            // DEFAULT_CHANNEL if one of them read blank text, or null if both failed before
            // assigning it.
            return channel;
        }
        return DEFAULT_CHANNEL;
    }

    /**
     * Reads only the raw resource channel, without touching channel.txt. Returns its trimmed text,
     * or DEFAULT_CHANNEL when it is missing, blank or unreadable.
     */
    public static String readRawChannel(Context context) {
        if (null == context) {
            return DEFAULT_CHANNEL;
        }

        InputStream sourceInputStream = null;
        ByteArrayOutputStream baos = null;
        String channel = null;

        Resources resources = context.getResources();
        String packageName = context.getPackageName();

        try
        {
            int id = resources.getIdentifier(CHANNEL_RESOURCE_NAME, "raw", packageName);
            if (id > 0) {
                sourceInputStream = resources.openRawResource(id);

                if (null != sourceInputStream) {
                    // The buffer is sized from available() and filled by a single read, so the
                    // text is whatever that one call delivers.
                    byte[] buff = new byte[sourceInputStream.available()];
                    sourceInputStream.read(buff);
                    channel = new String(buff).trim();
                }
                if (!TextUtils.isEmpty(channel)) {
                    return channel;
                }
            }
        } catch (Exception e) {
        }
        finally {
            if (sourceInputStream != null) {
                try {
                    sourceInputStream.close();
                } catch (IOException e) {
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
        }

        return DEFAULT_CHANNEL;
    }

    /**
     * Maps the active connection to an int. It returns -1 for a null context, WIFI_NETWORK_CODE
     * (20) for connected Wi-Fi, the NetworkInfo subtype for mobile data, 0 for any other connected
     * type, and 21 when nothing is connected or a lookup throws.
     */
    public static int getNetworkType(Context context) {
        if (null == context) {
            return -1;
        }

        try {
            ConnectivityManager connectManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                int type = info.getType();
                int subType = info.getSubtype();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    // Checks again through isWifiConnected; if that reports false, control falls
                    // past the branches to the final return of 21.
                    if (isWifiConnected(context)) {
                        return WIFI_NETWORK_CODE;
                    }
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    return subType;
                } else {
                    return 0;
                }
            }
        } catch (Exception e) { return WIFI_NETWORK_CODE + 1; }
        return WIFI_NETWORK_CODE + 1;
    }

    /**
     * Builds text of the form state or state;linkSpeed;level, e.g. "CONNECTED;72;3" on Wi-Fi, and
     * just the state name on other network types. It gives "no network" with no active network and
     * "exception" on any failure, including a null context.
     */
    public static String getNetworkDetail(Context context) {
        StringBuffer networkDetail = new StringBuffer();
        try
        {
            ConnectivityManager connectManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectManager.getActiveNetworkInfo();
            if (info != null) {
                NetworkInfo.State state = info.getState();
                if (state != null) {
                    networkDetail.append(state.name());
                }
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        networkDetail.append(";").append(wifiInfo.getLinkSpeed());
                        // calculateSignalLevel with 5 levels maps the RSSI to a value from 0
                        // through 4.
                        networkDetail.append(";").append(WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5));
                    }
                }
            } else if (TextUtils.isEmpty(networkDetail.toString())) {
                networkDetail.append("no network");
            }
        } catch (Exception e) {
            networkDetail.append("exception");
        }
        return networkDetail.toString();
    }

    /**
     * True only when the active network is connected and of Wi-Fi type; a null context or any
     * exception gives false.
     */
    public static boolean isWifiConnected(Context context) {
        boolean isConnected = false;
        if (null == context) {
            return false;
        }
        try {
            ConnectivityManager connectManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectManager.getActiveNetworkInfo();
            if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI)
            {
                isConnected = true;
            }
        }catch (Exception e) { }

        return isConnected;
    }
    
    /**
     * Same check as isWifiConnected without the type test, so any connected active network counts.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        if (null == context) {
            return false;
        }
        try {
            ConnectivityManager connectManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectManager.getActiveNetworkInfo();
            if (info != null && info.isConnected())
            {
                isConnected = true;
            }
        }catch (Exception e) { }
        
        return isConnected;
    }
}
