/*
 * Builds a query string from the encoded query, the app and OS versions, the encryption version
 * and channel, a fixed channel name, the OS name, the encoded device model and the current time in
 * seconds. It then appends a sign that EncryptionUtil computes over everything before it.
 */
package com.cm.gags.video.videoparser.request;

import android.os.Build;

import com.cm.EncryptionUtil;
import com.cm.gags.common.DeviceInfo;
import com.cm.gags.common.StringCodec;

public class SignedQueryBuilder {
    public static String buildSignedQuery(String query) {
        EncryptionUtil util = new EncryptionUtil();
        StringBuilder builder = new StringBuilder();
        builder.append("");
        builder.append(StringCodec.encode(query));
        builder.append("&appver=").append(DeviceInfo.getVersionName());
        builder.append("&osver=").append(Build.VERSION.RELEASE);
        builder.append("&cryptver=").append(util.getEncryptionVersion());
        builder.append("&channel=").append("cm_offical");
        builder.append("&cryptchannel=").append(util.getEncryptionChannel());
        builder.append("&os=").append("Android");
        builder.append("&model=").append(StringCodec.encode(DeviceInfo.getModel()));
        // Seconds since the epoch, e.g. 1,700,000,000,123 ms / 1000 → 1700000000.
        builder.append("&time=").append(String.valueOf(System.currentTimeMillis() / 1000));
        // The sign covers the string exactly as built so far, so any parameter appended later is
        // not covered by it.
        String sign = util.encryptParams(builder.toString());
        builder.append("&sign=").append(sign);

        return builder.toString();
    }
}
