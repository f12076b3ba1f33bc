package com.cmcm.download.file;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.cmcm.download.task.FileTarget;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * Where DownloadThread writes: the app's external Downloads directory (the files directory when
 * there is none). The file name comes from Content-Disposition, then the hint, then the URL.
 */
public final class DownloadFiles {

    public static final Random random = new Random(System.currentTimeMillis());

    /** Mode of a FileTarget without stream: the directory could not be made. */
    public static final int STATUS_FILE_ERROR = 492;

    private DownloadFiles() {
    }

    public static File getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Opens (creates) the file the body is written to. A name already taken gets "-1", "-2"...
     * before its extension.
     */
    public static FileTarget openDownloadFile(Context context, String url, String hint, String contentDisposition,
                                              String contentLocation, String mimeType, int destination,
                                              int contentLength) throws FileNotFoundException {
        File dir = getDownloadDir(context);
        if (!dir.isDirectory()) {
            return new FileTarget(null, null, STATUS_FILE_ERROR);
        }
        String name = nameFromDisposition(contentDisposition);
        if (TextUtils.isEmpty(name)) {
            name = hint;
        }
        if (TextUtils.isEmpty(name)) {
            name = DownloadHelper.fileNameFromUrl(contentLocation != null ? contentLocation : url);
        }
        int q = name.indexOf('?');
        if (q > 0) {
            name = name.substring(0, q);
        }
        name = name.replaceAll("[/\\\\:*\"<>|]", "_");
        if ("application/vnd.android.package-archive".equals(mimeType) && !name.endsWith(".apk")) {
            name = name + ".apk";
        }
        File file = new File(dir, name);
        String base = name;
        String ext = "";
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            base = name.substring(0, dot);
            ext = name.substring(dot);
        }
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "-" + i + ext);
        }
        return new FileTarget(file.getAbsolutePath(), new FileOutputStream(file), 0);
    }

    private static String nameFromDisposition(String contentDisposition) {
        if (TextUtils.isEmpty(contentDisposition)) {
            return null;
        }
        int idx = contentDisposition.toLowerCase().indexOf("filename=");
        if (idx < 0) {
            return null;
        }
        String name = contentDisposition.substring(idx + 9).trim();
        int semi = name.indexOf(';');
        if (semi >= 0) {
            name = name.substring(0, semi);
        }
        name = name.replace("\"", "").trim();
        int slash = name.lastIndexOf('/');
        return slash >= 0 ? name.substring(slash + 1) : name;
    }

    /** A path is accepted only inside the download directory (partial files are resumed there). */
    public static boolean isInDownloadDirectory(String path, Context context) {
        if (TextUtils.isEmpty(path) || context == null) {
            return false;
        }
        try {
            String dir = getDownloadDir(context).getCanonicalPath();
            return new File(path).getCanonicalPath().startsWith(dir + File.separator);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
