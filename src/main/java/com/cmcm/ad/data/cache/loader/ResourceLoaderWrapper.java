/*
 * Prepares an ad's resources before it is reported as shown. show moves the work to a shared
 * thread pool, where fetchResources collects the URLs to preload and gives each URL its own
 * ResourceLoadTask. A task reports an already downloaded file at once; otherwise it starts or
 * restarts the download through AdManager and registers itself to follow state changes. All tasks
 * of one ad share a BatchCallback, which forwards one success after every URL has reported, or
 * only the first failure. A finished .mp4 download also triggers a video cache trim on a
 * background thread.
 */
package com.cmcm.ad.data.cache.loader;

import android.text.TextUtils;

import com.cmcm.ad.manager.AdManager;
import com.cmcm.ad.manager.StateListener;
import com.cmcm.ad.manager.model.DownloadProgress;
import com.cmcm.ad.manager.model.DownloadState;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.data.cache2.AdDataInterface;
import com.cmcm.ad.data.cache.spi.AdDisplayer;
import com.cmcm.ad.data.cache3.AdCacheUtils;
import com.cmcm.ad.data.util2.FileUtils;
import com.cmcm.ad.data.dataProvider.adlogic.network.ThreadPoolManager;
import com.cmcm.ad.ui.util.AdBackgroundThread;

import java.util.List;

/**
 * Its show renders nothing itself: it resolves local file paths for the ad and reports the outcome
 * through the DisplayCallback.
 */
public class ResourceLoaderWrapper implements AdDisplayer {

    private static final String TAG = "AdResourceLoaderWrapper";

    /**
     * 用于实现Displayer回调的listener
     */
    class BatchCallback implements DisplayCallback {
        private DisplayCallback listener = null;
        /**
         * Count of URLs still outstanding. Each onShowed lowers it, and only the call that brings
         * it to zero reaches the listener, so with a total of 3 the third success is forwarded.
         */
        private int remaining = 0;
        /**
         * Once set, later failures are dropped. Successes do not read this flag, so the count can
         * still reach zero and forward a success after a failure.
         */
        private boolean notified = false; //是否已经通知过caller
        public BatchCallback(DisplayCallback listener, int total) {
            this.listener = listener;
            this.remaining = total;
        }

        @Override
        public void onShowed(byte type, AdDataInterface resource) {
            // Calls beyond the total are ignored because remaining stays at zero.
            if(remaining > 0) {
                remaining--;
                if(remaining == 0 && listener != null) {
                    listener.onShowed(type, resource);
                }
            }
        }

        @Override
        public void onShowFailed(byte type, AdDataInterface resource, int errorCode) {
            // Failure does not change remaining.
            if(!notified) {
                notified = true;
                if (listener != null) {
                    listener.onShowFailed(type, resource, errorCode);
                }
            }
        }
    }

    @Override
    public void show(final byte type, final AdDataInterface resource, final DisplayCallback callback, final boolean cacheVideo) {
        ThreadPoolManager.getSharedPool().execute(new Runnable() {
            @Override
            public void run() {
                // With a null resource the callback is never called.
                if (resource == null) {
                    return;
                }
                fetchResources(type, resource, cacheVideo, callback);
            }
        });
    }

    /**
     * 处理URL对应的资源
     *
     * @param resource
     * @param task    包含保存工作状态的数据
     * @param resUrl
     */
    private void resolveResource(NativeAd resource, ResourceLoadTask task, String resUrl) {
        // If the URL is empty, an empty path counts as a success. Otherwise the URL's current
        // download state decides whether the path is reported now or the task waits as a listener.
        if (task == null) {
            return;
        }

        if (TextUtils.isEmpty(resUrl)) {
            task.onPathReady("");
            return;
        }
        // 检查缓存状态
        DownloadProgress state = AdManager.getDownloadProgress(resUrl);
        // With no progress or state, the task neither reports nor listens, so its batch count
        // stays above zero.
        if (state == null) {
            return;
        }
        DownloadState downloadState = state.getDownloadState();
        if (downloadState == null) {
            return;
        }

        // State 3 reports the stored file path directly and registers no listener.
        if (downloadState.getState() == 3) { // 已经下载完毕
            task.onPathReady(downloadState.getFilePath());
        } else { // 还未下载，或者正在下载
            // 设置状态，开始下载
            if (downloadState.getState() == 0) {
                AdManager.startDownload(resource, resUrl, FileUtils.getFileName(resUrl), false);
            } else if (downloadState.getState() == 5) {
                // State 5 restarts only when a URI is recorded. The old entry is removed first so
                // that startDownload begins a fresh download.
                if (downloadState.getUri() != null) {
                    AdManager.removeDownload(resUrl);
                    AdManager.startDownload(resource, resUrl, FileUtils.getFileName(resUrl), false);
                }
            } else if (downloadState.getState() == 7) {
                // State 7 sets both flags on the existing download instead of starting a new one.
                AdManager.setDownloadFlags(resUrl, true, true);
            }

            // Every state other than 3, including ones handled by none of the branches above,
            // waits for completion through stateChange.
            AdManager.addStateListener(task);
        }
    }

    private void cacheVideoAsync(final String videoPath) {
        // Posted to AdBackgroundThread so that stateChange does not wait for the trim.
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                AdCacheUtils.trimVideoCache(videoPath);
            }
        });
    }

    /**
     * 获取到广宣实体,检查缓存,下载广宣实体资源
     *
     * @param resource
     */
    private void fetchResources(
            byte resourceType,
            AdDataInterface resource,
            boolean cacheVideo,
            DisplayCallback callback) {

        // A null callback stops the work before any download is started.
        if (null == resource || callback == null) {
            return;
        }

        final PreloadUrlCollector collector =
                new PreloadUrlCollector(resource, cacheVideo);
        final List<String> resourceUrls = collector.getUrls();

        // An ad with no URLs to preload counts as shown right away.
        if (null == collector || null == resourceUrls || resourceUrls.size() == 0) {
            //没有需要处理的资源文件，所有工作都完成了
            callback.onShowed(resourceType, resource);
            return;
        }
        // The total is the full list size, empty entries included, because each empty URL is
        // counted as an immediate success below.
        BatchCallback batchCallback = new BatchCallback(callback, resourceUrls.size());

        //对每个资源文件进行下载
        for (int i = 0; i < resourceUrls.size(); i++) {
            final String url = resourceUrls.get(i);
            //创建记录工作状态的对象
            if (TextUtils.isEmpty(url)) {
                // For example, with URLs [a, "", b], the empty one lowers remaining from 3 to 2
                // before any download is started.
                batchCallback.onShowed(resourceType, resource);
                continue;
            }
            // Each URL gets a separate task, and all of them share the same batchCallback.
            ResourceLoadTask task = new ResourceLoadTask();
            task.setResource(resource);
            task.setCallback(batchCallback);
            task.setUrl(url);
            task.setResourceType(resourceType);
            //处理url对应的资源
            resolveResource(resource, task, url);
        }
    }

    /**
     * 记录一项资源下载的状态
     */
    private class ResourceLoadTask implements StateListener {
        private AdDataInterface resource = null;
        private DisplayCallback callback = null;

        private byte resourceType;

        private boolean forceReload = false;

        private String resourceUrl = null;

        public void setResource(AdDataInterface resource) {
            this.resource = resource;
        }

        public void setCallback(DisplayCallback callback) {
            this.callback = callback;
        }

        public void setUrl(String url) {
            this.resourceUrl = url;
        }

        public void setForceReload(boolean forceReload) {
            this.forceReload = forceReload;
        }

        public void setResourceType(byte resourceType) {
            this.resourceType = resourceType;
        }

        /**
         * Records the path on the resource for this URL before notifying, so the callback already
         * sees the cached path.
         */
        public void onPathReady(String path) {
            resource.setLocalCachedResourcePath(resourceUrl, path);
            if(callback != null) {
                callback.onShowed(resourceType, resource);
            }
        }

        /**
         * Error codes used here: 2 for a missing resource or URL, 3 for an empty file path, 4 for
         * a failed download, 5 for an exception.
         */
        public void notifyError(int errorCode) {
            if(callback != null) {
                callback.onShowFailed(resourceType, resource, errorCode);
            }
        }

        @Override
        public synchronized void stateChange(DownloadProgress downloadProgress) {


            try {
                if (downloadProgress == null) {
                    return;
                }


                final DownloadState ds = downloadProgress.getDownloadState();
                if (ds == null) {
                    return;
                }

                final int state = ds.getState();
                // The incoming progress only acts as a trigger. On state 3 or 5 the task looks up
                // the state of its own URL again rather than trusting the incoming value.
                if ((state == 3) || (state == 5)) {
                    if (resource == null) {
                        notifyError(2);
                        AdManager.removeStateListener(this);
                        return;
                    }

                    final String url = resourceUrl;
                    if (url == null) {
                        notifyError(2);
                        AdManager.removeStateListener(this);
                        return;
                    }

                    final DownloadProgress dp = AdManager.getDownloadProgress(url);

                    // If the lookup gives nothing, the listener stays registered and waits for the
                    // next change.
                    if (dp == null) {
                        return;
                    }

                    final DownloadState d = dp.getDownloadState();

                    if (d == null) {
                        return;
                    }
                    if (d.getState() == 3) { // 下载完成
                        final String path = d.getFilePath();
                        if (TextUtils.isEmpty(path)) {
                            notifyError(3);
                        } else {
                            onPathReady(path);

                            if (path.endsWith(".mp4")) {
                                cacheVideoAsync(path);
                            }
                        }
                        // Detaching after the result is reported keeps later events from reporting
                        // it again.
                        AdManager.removeStateListener(this);
                    }
                    if (d.getState() == 5) { // 下载失败
                        notifyError(4);
                        AdManager.removeStateListener(this);
                    }
                }

            } catch (Exception e) {
                // Any exception reports code 5 and detaches, so the batch receives its failure.
                notifyError(5);
                AdManager.removeStateListener(this);
                e.printStackTrace();
            }
        }

    }

}
