package com.us.ad.downloader;

import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.download.DownloadManager2;
import com.cmcm.download.framework.DownloadDBProxy;
import com.cmcm.download.framework.DownloadFilter;
import com.cmcm.download.framework.DownloadRequest;
import com.cmcm.report.listener.AdListener;
import com.us.ad.download.state.DownloadProgress;
import com.us.ad.download.state.DownloadState;
import com.us.ad.downloader.ui.DownloadItemView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Picks side of the APK downloads: ClickHandler and the download list act by download URL on
 * the rows of DownloadManager2, read back as DownloadProgress/DownloadState. The state codes are
 * those of the rows: 0 none, 1/2 downloading, 3 downloaded, 4/7 paused, 5 failed, 6 cancelled,
 * 8 installed.
 */
public class AdDownloadHelper {
    private static AdDownloadHelper INSTANCE;
    /** One list-row filter per URL, so a rebound row replaces the one before it. */
    private final Map<String, DownloadFilter> rowFilters = new HashMap<String, DownloadFilter>();

    public static synchronized AdDownloadHelper getInstance() {
        if (INSTANCE == null) INSTANCE = new AdDownloadHelper();
        return INSTANCE;
    }

    private static DownloadManager2 manager() {
        return DownloadManager2.getInstance();
    }

    /** Every APK download, for the download list. */
    public List<DownloadProgress> getApkAdInfos() {
        List<DownloadProgress> list = new ArrayList<DownloadProgress>();
        List<com.cmcm.download.task.DownloadState> rows = DownloadDBProxy.queryItemsByMimeType(
                manager().getContext(), DownloadManager2.MIME_TYPE_APK);
        if (rows != null) {
            for (com.cmcm.download.task.DownloadState row : rows) {
                list.add(toProgress(row));
            }
        }
        return list;
    }

    /** Returns null for empty input, invalid JSON or a missing key. */
    public static String getJsonString(String jsonStr, String key) {
        if (!TextUtils.isEmpty(jsonStr) && !TextUtils.isEmpty(key)) {
            try {
                return new JSONObject(jsonStr).optString(key, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /** The download of this URL; state 0 when there is none. */
    public DownloadProgress getAdInfo(String url) {
        com.cmcm.download.task.DownloadState row = DownloadDBProxy.queryItemByUri(manager().getContext(), url, true);
        DownloadProgress progress = toProgress(row);
        if (progress.getState().getUrl() == null) {
            progress.getState().setUrl(url);
        }
        return progress;
    }

    /** Continues a paused download. */
    public void cancelDownload(String url) {
        Uri uri = rowUri(url);
        if (uri != null) {
            manager().resumeDownload(uri, false, true);
        }
    }

    /** Drops a failed download's row and file, before it starts again. */
    public void stopDownload(String url) {
        manager().deleteDownloadById(url);
    }

    /** Pauses a running download. */
    public void removeDownload(String url) {
        Uri uri = rowUri(url);
        if (uri != null) {
            manager().pauseDownload(uri, true);
        }
    }

    /** Deletes the record and its APK. */
    public void removeTask(DownloadState state) {
        if (state != null && state.getUri() != null) {
            manager().deleteDownload(state.getUri());
        }
    }

    /** Hears the URL's changes until its download has finished (state 3). */
    public void registerOnceListener(String url, final AdListener listener) {
        manager().registerListener(url, new DownloadFilter() {
            @Override
            public boolean matches(com.cmcm.download.task.DownloadState row) {
                listener.onStateChanged(toProgress(row));
                return row.getState() == 3;
            }
        });
    }

    /** A list row hears every change of its URL. */
    public void registerListener(String url, final DownloadItemView view) {
        DownloadFilter filter = new DownloadFilter() {
            @Override
            public boolean matches(com.cmcm.download.task.DownloadState row) {
                view.onDownloadChanged(toProgress(row));
                return false;
            }
        };
        synchronized (rowFilters) {
            DownloadFilter old = rowFilters.put(url, filter);
            if (old != null) {
                manager().removeListener(url, old);
            }
        }
        manager().registerListener(url, filter);
    }

    /**
     * Enqueues the APK; a download already stored for it (a failed or cancelled one) is deleted
     * first. The report JSON goes into the row's extra as "ext2", read back when it completes.
     */
    public void startDownload(DownloadProgress progress, String pkgName, String url, CharSequence title,
            String iconUrl, String reportJson) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DownloadState state = progress != null ? progress.getState() : null;
        if (state != null && state.getUri() != null) {
            manager().deleteDownload(state.getUri());
        }
        String extra = null;
        try {
            JSONObject json = new JSONObject();
            json.put("pkg_name", pkgName);
            json.put("icon_url", iconUrl);
            json.put("title", title == null ? null : title.toString());
            json.put("ext2", reportJson);
            extra = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (TextUtils.isEmpty(name)) {
            name = "down_" + System.currentTimeMillis() + ".apk";
        }
        manager().addDownload(new DownloadRequest(url).setHint(name).setOnlyWifi(false)
                .setVisibleInNotification(true).setExtra(extra), null);
    }

    private Uri rowUri(String url) {
        com.cmcm.download.task.DownloadState row = DownloadDBProxy.queryItemByUri(manager().getContext(), url, false);
        return row == null ? null : row.getUri();
    }

    private static DownloadProgress toProgress(com.cmcm.download.task.DownloadState row) {
        DownloadState state = new DownloadState();
        if (row != null) {
            state.withProgress(row.getUri(), row.getLoadedSize(), row.getTotalSize())
                    .withCode(row.getCode());
            state.withUriAndPath(row.getUri(), row.getPath());
            state.setState(row.getState());
            state.setTitle(row.getTitle());
            state.setFileKey(row.getFileKey());
            state.setUrl(row.getUrl());
            state.setShowNotify(row.isShowNotify());
            state.enabled = row.enabled;
            state.attempts = row.attempts;
        }
        DownloadProgress progress = new DownloadProgress();
        progress.setState(state);
        progress.setSizeText(row == null ? null : row.getExtra());
        return progress;
    }
}
