/*
 * Performs the two HTTP GETs behind a config update. fetchRemoteConfig reads a JSON description
 * holding a version, url and md5 from the fixed CONFIG_URL. downloadZip streams the archive it
 * points to into ConfigFileUtils' zip path and accepts the file only if its MD5 matches. Both
 * treat any status other than 200 as failure, and both close their streams and disconnect in
 * finally.
 */
package com.alterel.security.accessibilitysuper.rules.download;

import android.content.Context;
import android.util.Log;

import com.alterel.security.accessibilitysuper.util.Md5Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtils {

    private static final String TAG = "RomConfigDownloadUtils";
    public static final String CONFIG_URL = "https://config.example/sdk/permission_info.json";
    /**
     * Applies to both the connect and the read of the metadata request; the archive download uses
     * the longer 10-second value.
     */
    private static final int TIMEOUT_MS = 5 * 1000;
    private static final int DOWNLOAD_TIMEOUT_MS = 10 * 1000;

    private static final int BUFFER_SIZE = 1024;

    /**
     * 获取远程zip文件信息
     */
    public static RomDownloadInfo fetchRemoteConfig(Context context) {
        InputStream is = null;
        HttpURLConnection conn = null;
        // Created up front and returned on every path, so callers get version 0 with null url and
        // md5 when the request fails or the status is not 200.
        RomDownloadInfo info = new RomDownloadInfo();
        try {
            URL url = new URL(CONFIG_URL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            if (code == 200) {
                is = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String inputLine = "";
                // Joins lines without separators; the dropped newlines are not needed between JSON
                // tokens.
                while ((inputLine = br.readLine()) != null) {
                    sb.append(inputLine);
                }
                String formatJSON = sb.toString();
                Log.d(TAG, "formatJSON:" + formatJSON);
                info.parseJson(formatJSON);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                Log.d(TAG, "close stream error:" + Log.getStackTraceString(e));
            }
        }
        return info;
    }

    /**
     * 下载Zip文件
     */
    public static boolean downloadZip(Context context, String fileUrl, String md5, int version) {
        boolean result = false;

        Log.d(TAG, "download zipfile...");
        // The path is fixed, so each download overwrites the previous archive.
        File tf = ConfigFileUtils.getDownloadFile(context);
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream os = null;
        try {
            URL url = new URL(fileUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(DOWNLOAD_TIMEOUT_MS);
            conn.setConnectTimeout(DOWNLOAD_TIMEOUT_MS);

            int code = conn.getResponseCode();

            // On any other status nothing is written and the method returns false, leaving an
            // existing archive untouched.
            if (code == 200) {
                //下载zip
                is = conn.getInputStream();
                // Opened only after a 200 response; FileOutputStream truncates any previous file
                // at this path.
                os = new FileOutputStream(tf);
                byte[] buf = new byte[BUFFER_SIZE];
                int cnt = 0;
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while((cnt = is.read(buf)) != -1) {
                    os.write(buf, 0, cnt);
                }
                Log.d(TAG, "zip file download success...");

                String newsMd5 = Md5Utils.getFileMd5(tf);
                // A null digest counts as a mismatch; otherwise the digest is compared with the
                // md5 argument ignoring case, and on a mismatch the file is deleted and false is
                // returned.
                if (newsMd5 == null || !newsMd5.equalsIgnoreCase(md5)) {
                    //文件md5值不匹配，直接删除
                    Log.d(TAG, "zip file md5 is not match,newsMd5:" + newsMd5 + ",md5:" + md5);
                    tf.delete();
                } else {
                    result = true;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "download jar error:" + Log.getStackTraceString(e));
            result = false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                Log.d(TAG, "close stream error:" + Log.getStackTraceString(e));
            }
        }
        return result;
    }
}
