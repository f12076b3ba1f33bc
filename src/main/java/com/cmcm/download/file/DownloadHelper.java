/*
 * Turns an app download request, keyed by package name, into an action on the stored download
 * record and reports it through MainProcessReport. reportAndStartTask looks up the record via
 * DownloadDBProxy and gets an action code from TaskActionResolver. It then starts a fresh task,
 * pauses, resumes, opens the finished file, or only reports. Task metadata travels as a JSON
 * string in the record's extra; the JSON helpers read and write it, and later calls recover the
 * stored source from it. Other helpers derive file names, MIME types and sizes from URLs and size
 * strings.
 */
package com.cmcm.download.file;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.cmcm.download.DownloadManager2;
import com.cmcm.download.framework.DownloadDBProxy;
import com.cmcm.download.framework.DownloadRequest;
import com.cmcm.download.framework.DownloadService;
import com.cmcm.download.report.MainProcessReport;
import com.cmcm.download.task.DownloadState;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadHelper {
    public static final String USER_OP_KEY = "user_op";
    public static final String PKG_NAME_KEY = "pkg_name";
    public static final String TITLE_KEY = "title";
    public static final String SOURCE_KEY = "source";
    public static final String PAGE_KEY = "page";
    public static final String ICON_URL_KEY = "icon_url";
    public static final String SRD_KEY = "srd";
    public static final String EXT2_KEY = "ext2";
    public static final String YYB_RPT_INFO_KEY = "yyb_rpt_info_str";
    public static final String GAME_ALGORITHM_RPT_KEY = "game_algorithm_rpt_info";
    public static final String FORCE_RESUME_KEY = "force_resume_download";
    public static final int STATUS_NONE = 0;
    public static final int STATUS_READY = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_DONE = 1;
    public static final int STATUS_INVALID = -1;
    private static final long ONE_MB = 1024 * 1024;
    public static boolean IS_ENABLED = true;

    /**
     * A non-empty ext2 is kept. Otherwise it is read from the ext2 key of the state's extra JSON,
     * which gives null if that key is missing or the JSON fails to parse. It gives "" when there
     * is no state or extra.
     */
    private static String fillExt2(final DownloadState state, String ext2) {
        if (TextUtils.isEmpty(ext2)) {
            if (state != null && !TextUtils.isEmpty(state.getExtra())) {
                ext2 = getStringFromJson(state.getExtra(), EXT2_KEY);
            } else {
                ext2 = "";
            }
        }
        return ext2;
    }

    public static void reportAndStartTask(final String title,
            final String pkgName, final String url, final String iconUrl,
            byte source, boolean forceResume, final boolean userAllow,
            String ext2, final int defaultSize) {
        // All four strings are required; if any is null or empty, nothing is reported or started.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(pkgName)
                || TextUtils.isEmpty(url) || TextUtils.isEmpty(iconUrl)) {
            return;
        }

        DownloadState item = DownloadDBProxy.queryItemByApkId(null, pkgName, true);
        int operate = TaskActionResolver.getResolvedStatus(pkgName);
        // The resolver's code picks the branch: 0 and 3 start anew, 1 pauses, 2 resumes, 4 opens
        // the file, 5 reports and notifies. Other values do nothing.
        switch (operate) {
            case 0:
            case 3: {
                // Any old record for the package is deleted first. The in-memory item is still
                // read afterwards, by fillExt2 and for its size.
                if (item != null) {
                    DownloadManager2.getInstance().deleteDownload(
                            item.getUri());
                }
                final String fileName = fileNameFromUrl(url);
                createAndStartTask(title, url, fileName, pkgName, iconUrl,
                        source, forceResume, userAllow, fillExt2(item, ext2));
                // The report type tells the two start cases apart: 21 when the resolver gave 3,
                // otherwise 1.
                int type = operate == 3 ? 21 : 1;

                int totalMb = 0;
                // A stored size is used only when positive. For example, a stored 0 MB with
                // defaultSize 25 reports 25.
                if (item != null && item.getTotalMb() > 0) {
                    totalMb = item.getTotalMb();
                } else {
                    totalMb = defaultSize;
                }
                new MainProcessReport().report(pkgName, title, (byte) type, 0,
                        totalMb, (byte) 0, source, source);

                // Read from the ext2 argument as given, not the value fillExt2 filled in, so it is
                // null when ext2 is empty.
                String rptInfo = getStringFromJson(ext2, GAME_ALGORITHM_RPT_KEY);
                DownloadManager2.getInstance().notifyInstall(rptInfo);

                break;
            }

            case 1:
                if (item != null) {
                    // The source saved in the record's extra at creation is reported next to the
                    // current source; it is 0 when the key is missing.
                    int sourceBack = getIntFromJson(item.getExtra(),
                            SOURCE_KEY, 0);
                    new MainProcessReport().report(pkgName, title,
                            (byte) 2, 0, item.getTotalMb(), (byte) 0, (byte) sourceBack, source);

                    DownloadDBProxy.pauseItem(null, item.getUri(), true);
                }
                break;

            case 2:
                if (item != null) {
                    int sourceBack = getIntFromJson(item.getExtra(),
                            SOURCE_KEY, 0);
                    new MainProcessReport().report(pkgName, title,
                            (byte) 3, 0, item.getTotalMb(), (byte) 0, (byte) sourceBack, source);

                    DownloadService.start(null, 0);
                    DownloadDBProxy.resumeItem(null, item.getUri(), userAllow, true);
                }
                break;

            case 4:
                if (item != null) {
                    int sourceBack = getIntFromJson(item.getExtra(),
                            SOURCE_KEY, 0);
                    DownloadManager2.openApkFile(
                            AppContextHolder.getAppContext(), item.getPath(), pkgName,
                            title, (byte) sourceBack, source);
                }
                break;

            case 5: {
                int sourceBack = getIntFromJson(item.getExtra(),
                        SOURCE_KEY, 0);
                new MainProcessReport().report(pkgName, title, (byte) 8, 0,
                        item.getTotalMb(), (byte) 0, (byte) sourceBack, source);
                DownloadManager2.getInstance().notifyCallback(pkgName);
                break;
            }

            default:
                break;
        }
    }

    public static void restartTask(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        final String fileName = fileNameFromUrl(url);
        DownloadState item = DownloadDBProxy.queryItemByUrl(AppContextHolder.getAppContext(), url);
        // Nothing happens when no record matches the URL. Otherwise the old record is deleted and
        // a new request for the same URL is queued. It carries over the stored extra and uses
        // item.enabled as the Wi-Fi-only flag.
        if (item != null) {
            DownloadManager2.getInstance().deleteDownload(
                    item.getUri());
            DownloadRequest request = new DownloadRequest(
                    url);
            request.setHint(fileName);
            request.setOnlyWifi(item.enabled);
            request.setVisibleInNotification(true);
            request.setExtra(item.getExtra());
            DownloadManager2.getInstance().addDownload(request, null);
        }
    }

    private static void createAndStartTask(final String title,
            final String url, final String fileName, final String pkgName,
            final String iconUrl, int source, boolean forceResume, final boolean userAllow,
            final String ext2) {
        // Queues nothing when the title, URL, file name or icon URL is empty.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(iconUrl)) {
            JSONObject extraJson = null;
            String jsonStr = null;
            // Without a package name no extra JSON is built and the request gets a null extra, so
            // later source and ext2 lookups fall back to their defaults.
            if (!TextUtils.isEmpty(pkgName)) {
                try {
                    extraJson = new JSONObject();
                    extraJson.put(PKG_NAME_KEY, pkgName);
                    extraJson.put(ICON_URL_KEY, iconUrl);
                    extraJson.put(TITLE_KEY, title);
                    // The source is stored under both the source and page keys.
                    extraJson.put(SOURCE_KEY, source);
                    extraJson.put(PAGE_KEY, source);
                    extraJson.put(FORCE_RESUME_KEY, forceResume);
                    extraJson.put(USER_OP_KEY, 2);
                    extraJson.put(EXT2_KEY, ext2);
                    jsonStr = extraJson.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            DownloadRequest request = new DownloadRequest(url);
            request.setHint(fileName);
            // userAllow true gives setOnlyWifi(false); false gives true.
            request.setOnlyWifi(!userAllow);
            request.setVisibleInNotification(true);
            request.setExtra(jsonStr);
            DownloadManager2.getInstance().addDownload(request,
                    null);
        }
    }

    public static String fileNameFromUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            return fileName;
        }
        // An empty URL gets a time-based name: "down_" plus the current milliseconds.
        final String fileName = String.valueOf("down_" + System.currentTimeMillis());
        return fileName;
    }

    /**
     * 根据已下载信息，返回剩余大小MB数.
     *
     * @param defaultValue 应用默认大小.
     * @return 如果有下载信息获取到，则返回文件剩余大小MB数；否则返回默认大小.
     */
    public static String getSizeInMb(String url, final String defaultValue) {
        String value = defaultValue;
        DownloadState item = DownloadDBProxy.queryItemByApkId(null, url, true);
        // Returns the caller's default when there is no record, its state is 0, or its total size
        // is 0.
        if (item == null || item.getState() == 0
                || item.getTotalSize() == 0) {
            return value;
        }

        // Division is done in floating point so the fraction is kept before formatting.
        // Example: 10485760 - 4718592 = 5767168 bytes, 5.5 MB, formats as "5.5".
        long minus = item.getTotalSize()
                - item.getLoadedSize();
        double minusMb = (double) minus / ONE_MB;
        value = new DecimalFormat("0.0").format(minusMb);
        return value;
    }

    public static boolean canHandle(Context context, String appName) {
        // Returns true for every input; neither argument is read.
        return true;
    }

    public static JSONObject parseExtraJson(final DownloadState state) {
        if (state == null)
            return null;

        String extra = state.getExtra();
        // Returns null for a null state, an empty extra, or extra that does not parse.
        if (TextUtils.isEmpty(extra)) {
            return null;
        }

        JSONObject rootJson = null;
        try {
            rootJson = new JSONObject(extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootJson;
    }

    public static String getMimeType(String url) {
        String type = "";
        // A non-empty URL with no recognized file name is treated as an APK. Otherwise MimeTypeMap
        // maps the URL's extension, and an unknown extension's null becomes "".
        if (!TextUtils.isEmpty(url)
                && TextUtils.isEmpty(findFileName(url))) {
            type = DownloadConstants.MIME_APK;
        } else {
            final String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
            if (type == null) {
                type = "";
            }
        }
        return type;
    }

    /**
     * 从url中查找带常见扩展名的文件名，找不到时返回空字符串.
     */
    private static String findFileName(String url) {
        String name = "";

        try {
            StringBuilder builder = new StringBuilder();
            builder.append("[\\w]+[\\.](").append("avi|mpeg|3gp|mp3|mp4|wav|")
                    .append("jpeg|gif|jpg|png|apk|exe|pdf|rar|zip|docx|doc").append(")");

            Pattern pattern = Pattern.compile(builder.toString());
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                name = matcher.group();
            }
        } catch (Exception e) {
        }

        // Any exception while matching leaves name empty, the same result as no match.
        return name;
    }

    public static void completeTask(String srd, byte source) {
        DownloadState item = DownloadDBProxy.queryItemByApkId(
                null, srd, false);
        // Acts only on a record whose state is 3; otherwise nothing is reported or removed.
        if (item != null
                && item.getState() == 3) {
            // A missing title is sent as "", so the report always gets a string.
            String title = item.getTitle() != null ? item.getTitle() : "";
            int sourceBack = getIntFromJson(item.getExtra(), SOURCE_KEY,
                    0);
            int progressType = 3;
            int reportType = 7;
            // Two reports bracket the removal. Type 7 with progress type 3 is sent and the status
            // dispatched while the record still exists. Then the record is deleted, and type 8
            // with progress type 0 is sent before the callback is notified.
            new MainProcessReport().report(srd, title, (byte) reportType, 0,
                    item.getTotalMb(),
                    (byte) progressType, (byte) sourceBack, source);
            DownloadManager2.getInstance().dispatchStatus(item);
            DownloadManager2.getInstance().deleteDownload(item.getUri());
            progressType = 0;
            reportType = 8;
            new MainProcessReport().report(srd, title, (byte) reportType, 0,
                    item.getTotalMb(), (byte) progressType, (byte) sourceBack, source);
            DownloadManager2.getInstance().notifyCallback(srd);
        }
    }

    public static String putIntInJson(String jsonStr, String key, int value) {
        // Empty JSON or key returns the input unchanged, but text that does not parse as a JSON
        // object returns null.
        if (TextUtils.isEmpty(jsonStr) || TextUtils.isEmpty(key)) {
            return jsonStr;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
            json.put(key, value);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getIntFromJson(String jsonStr, String key,
            int defaultValue) {
        // optInt also converts numeric strings, so {"source":"5"} yields 5. Empty input, a missing
        // key or unparsable JSON yields defaultValue.
        if (TextUtils.isEmpty(jsonStr) || TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
            return json.optInt(key, defaultValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static String putStringInJson(String jsonStr, String key,
            String value) {
        // Same rules as putIntInJson: empty input comes back unchanged, and unparsable JSON gives
        // null.
        if (TextUtils.isEmpty(jsonStr) || TextUtils.isEmpty(key)) {
            return jsonStr;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
            json.put(key, value);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getStringFromJson(String jsonStr, String key) {
        if (TextUtils.isEmpty(jsonStr) || TextUtils.isEmpty(key)) {
            return null;
        }

        JSONObject json = null;
        String value = null;
        try {
            json = new JSONObject(jsonStr);
            // An absent key gives null. A present non-string value comes back as its text, so 5
            // becomes "5".
            value = json.optString(key, null);
            return value;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getYybRptInfo(final String ext2) {
        if (TextUtils.isEmpty(ext2))
            return null;

        // The info sits two levels deep, since the ext2 key holds a second JSON string:
        // {"ext2":"{\"yyb_rpt_info_str\":\"a\"}"} gives "a". A missing level gives null.
        String ext2Json = getStringFromJson(ext2, EXT2_KEY);
        String rpt = getStringFromJson(ext2Json, YYB_RPT_INFO_KEY);
        return rpt;
    }

    public static String getGameAlgorithmRptInfo(final String ext2) {
        if (TextUtils.isEmpty(ext2))
            return null;

        // Same two-level lookup as getYybRptInfo, but with the game algorithm key.
        String ext2Json = getStringFromJson(ext2, EXT2_KEY);
        String rpt = getStringFromJson(ext2Json, GAME_ALGORITHM_RPT_KEY);
        return rpt;
    }

    public static long parseSizeToBytes(final String size) {
        long sizeInBytes = 0;
        if (!TextUtils.isEmpty(size)) {

            // GB is checked before MB: "1.5GB" gives 1.5 * 1024^3 = 1610612736, and "20MB" gives
            // 20971520. Any other unit gives 0. If the text left after removing the unit is not a
            // number, NumberFormatException reaches the caller.
            if (size.contains("GB")) {
                sizeInBytes = (long) (Double.valueOf(size.replace("GB", "")) * 1024 * 1024 * 1024);
            } else if (size.contains("MB")) {
                sizeInBytes = (long) (Double.valueOf(size.replace("MB", "")) * 1024 * 1024);
            }
        }

        return sizeInBytes;
    }

}
