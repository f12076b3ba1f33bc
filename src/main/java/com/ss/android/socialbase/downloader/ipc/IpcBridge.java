/*
 * Converts a DownloadBuilder and its callback objects to and from binder interfaces so that a
 * download task can be handed between processes. toBinder wraps the builder in a DownloadTaskAidl
 * stub. Each getter of that stub wraps one builder component through the matching toAidl helper.
 * fromBinder calls those same getters on a remote task and rebuilds a DownloadBuilder by wrapping
 * each result with the matching fromAidl helper. The toAidl adapters forward incoming calls to the
 * local object, and the listener adapter can repost each event onto the main looper through the
 * shared static mainHandler. The fromAidl adapters forward local calls over the binder, print any
 * RemoteException and then return a default result or simply return, so they never throw it; every
 * conversion maps a null input to null.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.callback.DownloadError;
import com.ss.android.socialbase.downloader.callback.DownloadEventHandler;
import com.ss.android.socialbase.downloader.callback.DownloadSegmentList;
import com.ss.android.socialbase.downloader.callback.IFlagProvider;
import com.ss.android.socialbase.downloader.callback.IJsonCallback;
import com.ss.android.socialbase.downloader.callback.IJsonChannel;
import com.ss.android.socialbase.downloader.callback.ILocalIntSink;
import com.ss.android.socialbase.downloader.callback.IPauseCheck;
import com.ss.android.socialbase.downloader.callback.IRemoteIntSink;
import com.ss.android.socialbase.downloader.callback.IRemoteListener;
import com.ss.android.socialbase.downloader.callback.IRemoteLogger;
import com.ss.android.socialbase.downloader.callback.IRemoteNotifier;
import com.ss.android.socialbase.downloader.callback.IRemoteRangeCalculator;
import com.ss.android.socialbase.downloader.callback.IRemoteSizeCalculator;
import com.ss.android.socialbase.downloader.callback.IRemoteUriResolver;
import com.ss.android.socialbase.downloader.callback.ITaskNotifier;
import com.ss.android.socialbase.downloader.exception.DownloadBaseException;
import com.ss.android.socialbase.downloader.downloader.ChunkSizeResolver;
import com.ss.android.socialbase.downloader.downloader.RangeProvider;
import com.ss.android.socialbase.downloader.request.DownloadBuilder;
import com.ss.android.socialbase.downloader.request.DownloadInfo;
import com.ss.android.socialbase.downloader.request.DownloadTaskAidl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, and the only shared state is the main-thread handler, which is used only
 * by toAidlListener when it defers events.
 */
public class IpcBridge {

    /**
     * 主线程处理器，用于在主线程上分发回调
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 将下载构造器转换为 DownloadTaskAidl 对象
     *
     * @param builder 下载构造器，包含下载任务的所有配置
     * @return 返回一个 DownloadTaskAidl 对象，如果 builder 为 null，则返回 null
     */
    public static DownloadTaskAidl toBinder(DownloadBuilder builder) {
        // Each call builds a new anonymous stub that holds builder, and each getter below wraps
        // the builder's current component afresh on every invocation, so two remote calls to the
        // same getter return two distinct binder objects over the same local target.
        return builder == null ? null : new DownloadTaskAidl.Stub() {

            // 获取下载任务的相关信息
            @Override
            public DownloadInfo getTaskInfo() throws RemoteException {
                // Hands the builder's DownloadInfo back unchanged; fromBinder passes it to the
                // DownloadBuilder constructor, so it seeds the rebuilt builder on the other side.
                return builder.getDownloader();
            }

            // 获取大小计算器，用于远程调用
            @Override
            public IRemoteSizeCalculator getTaskCallback() throws RemoteException {
                // Read back by fromBinder through withTaskConfig; a null task config yields a null
                // calculator because toAidlSizeCalculator maps null to null.
                return IpcBridge.toAidlSizeCalculator(builder.getTaskConfig());
            }

            // 获取监听器，用于远程调用
            @Override
            public IRemoteListener getCallback() throws RemoteException {
                // The sink is wrapped with onMainThread true, so its events are posted to this
                // process's main looper rather than run on the delivering thread; fromBinder
                // restores it through withSink.
                return IpcBridge.toAidlListener(builder.getSink(), true);
            }

            // 获取临时存储监听器，用于远程调用
            @Override
            public IRemoteListener getListener() throws RemoteException {
                // The temp store is the one listener wrapped with onMainThread false, so its
                // callbacks run directly on the thread that delivered the binder call and finish
                // before that call returns.
                return IpcBridge.toAidlListener(builder.getTempStore(), false);
            }

            // 获取状态监听器，用于远程调用
            @Override
            public IRemoteListener getStatusListener() throws RemoteException {
                // Chunk store events are deferred to the main looper like the sink's; fromBinder
                // restores them through withChunkStore.
                return IpcBridge.toAidlListener(builder.getChunkStore(), true);
            }

            // 获取分段记录器，用于远程调用
            @Override
            public IRemoteLogger getSegmentInfo() throws RemoteException {
                // The progress tracker travels as a logger; fromBinder restores it through
                // withProgressTracker.
                return IpcBridge.toAidlLogger(builder.getProgressTracker());
            }

            // 获取暂停检查器，用于远程调用
            @Override
            public IPauseCheck getDownloadInfoList() throws RemoteException {
                // The builder's listener is an IFlagProvider exposed here as a pause check;
                // fromBinder turns it back into a flag provider through withListener.
                return IpcBridge.toAidlFlagProvider(builder.getListener());
            }

            // 获取通知器，用于远程调用
            @Override
            public IRemoteNotifier getSubTaskInfo() throws RemoteException {
                // The dispatcher travels as a notifier and is restored by fromBinder through
                // withDispatcher.
                return IpcBridge.toAidlNotifier(builder.getDispatcher());
            }

            // 获取 JSON 通道，用于远程调用
            @Override
            public IJsonChannel getSettings() throws RemoteException {
                // The notifier's JSON crosses the boundary as a string and is parsed back into a
                // JSONObject on this side by toAidlJsonCallback; fromBinder restores it through
                // withNotifier.
                return IpcBridge.toAidlJsonCallback(builder.getNotifier());
            }

            // 获取范围计算器，用于远程调用
            @Override
            public IRemoteRangeCalculator getDownloadConfig() throws RemoteException {
                // The task monitor travels as a range calculator and is restored by fromBinder
                // through withTaskMonitor.
                return IpcBridge.toAidlRangeCalculator(builder.getTaskMonitor());
            }

            // 获取额外的URI解析器，用于远程调用
            @Override
            public IRemoteUriResolver getExtra() throws RemoteException {
                // The net client travels as a URI resolver; fromBinder rebuilds a DownloadError
                // from it and passes that to withNetClientFactory.
                return IpcBridge.toAidlUriResolver(builder.getNetClient());
            }
        };
    }

    /**
     * 将下载事件处理器转换为 IRemoteListener 对象，用于远程方法调用。
     * 如果传入的下载事件处理器为 null，则返回 null。
     *
     * @param handler 下载事件处理器，用于处理下载过程中的各种事件。
     * @param onMainThread 是否在主线程上回调事件处理方法。
     * @return 返回 IRemoteListener 对象，用于远程方法调用，或者在传入的下载事件处理器为 null 时返回 null。
     */
    public static IRemoteListener toAidlListener(final DownloadEventHandler handler, final boolean onMainThread) {
        // Every event method below follows one pattern: it captures its arguments, then either
        // posts a Runnable to mainHandler or calls handler in place. The choice is fixed by
        // onMainThread when the object is wrapped.
        return handler == null ? null : new IRemoteListener.RemoteListenerStub() {

            @Override
            public void onStart(final DownloadInfo info) throws RemoteException {
                // When posting, the binder call returns before handler has run, and handler later
                // sees the events on the main thread in the order they were posted; without
                // posting, handler runs synchronously on the delivering thread.
                if (onMainThread) {
                    // The Runnable reads info through the final parameter, so it uses the
                    // reference passed at call time even though it runs later.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onStart(info);
                        }
                    });
                } else {
                    handler.onStart(info);
                }
            }

            @Override
            public void onPause(final DownloadInfo info) throws RemoteException {
                if (onMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onPause(info);
                        }
                    });
                } else {
                    handler.onPause(info);
                }
            }

            @Override
            public void onResume(final DownloadInfo info) throws RemoteException {
                if (onMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onResume(info);
                        }
                    });
                } else {
                    handler.onResume(info);
                }
            }

            @Override
            public void onSuccess(final DownloadInfo info) throws RemoteException {
                if (onMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onSuccess(info);
                        }
                    });
                } else {
                    handler.onSuccess(info);
                }
            }

            @Override
            public void onCancel(final DownloadInfo info) throws RemoteException {
                if (onMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onCancel(info);
                        }
                    });
                } else {
                    handler.onCancel(info);
                }
            }

            @Override
            public void onError(final DownloadInfo info, final DownloadBaseException error)
                    throws RemoteException {
                // Error, retry and warning events carry the exception alongside info; both are
                // captured for the posted Runnable and passed through unchanged.
                if (onMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onError(info, error);
                        }
                    });
                } else {
                    handler.onError(info, error);
                }
            }

            @Override
            public void onProgress(final DownloadInfo info) throws RemoteException {
                // Progress events take the same route, so with onMainThread true each progress
                // update becomes one main-thread message.
                if (onMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onProgress(info);
                        }
                    });
                } else {
                    handler.onProgress(info);
                }
            }

            @Override
            public void onChunkStart(final DownloadInfo info) throws RemoteException {
                if (onMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onChunkStart(info);
                        }
                    });
                } else {
                    handler.onChunkStart(info);
                }
            }

            @Override
            public void onChunkEnd(final DownloadInfo info) throws RemoteException {
                if (onMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onChunkEnd(info);
                        }
                    });
                } else {
                    handler.onChunkEnd(info);
                }
            }

            @Override
            public void onRetry(final DownloadInfo info, final DownloadBaseException error)
                    throws RemoteException {
                if (onMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onRetry(info, error);
                        }
                    });
                } else {
                    handler.onRetry(info, error);
                }
            }

            @Override
            public void onWarning(final DownloadInfo info, final DownloadBaseException error)
                    throws RemoteException {
                if (onMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onWarning(info, error);
                        }
                    });
                } else {
                    handler.onWarning(info, error);
                }
            }
        };
    }

    /**
     * 将下载分段列表转换为远程记录器
     *
     * 此方法主要用于将本地的下载分段信息转换为远程记录器，以便在远程方法调用中使用
     * 如果传入的下载分段列表为 null，则返回 null
     *
     * @param segments 下载分段列表，包含了需要转换的下载分段信息
     * @return 返回一个实现了远程记录器接口的匿名类对象，如果输入为 null，则返回 null
     */
    public static IRemoteLogger toAidlLogger(final DownloadSegmentList segments) {
        // Unlike the fromAidl adapters, these forwarders catch nothing, so whatever segments
        // throws leaves through the binder method.
        return segments == null ? null : new IRemoteLogger.RemoteLoggerStub() {

            @Override
            public void updateSegment(int index, DownloadInfo info, String json, String extra) throws RemoteException {
                segments.updateSegment(index, info, json, extra);
            }

            @Override
            public boolean checkSegments(boolean deleteCorruptedSegments) throws RemoteException {
                // The remote caller receives the boolean answer from segments as the reply.
                return segments.checkSegments(deleteCorruptedSegments);
            }

            @Override
            public String getSegmentsJson() throws RemoteException {
                return segments.getSegmentsJson();
            }
        };
    }

    /**
     * 将RangeProvider转换为IRemoteRangeCalculator，以便进行进程间通信（IPC）。
     *
     * @param config RangeProvider配置，提供了范围计算的具体实现，可以为空。
     * @return 返回实现了IRemoteRangeCalculator接口的实例，如果给定的config为空，则返回null。
     */
    public static IRemoteRangeCalculator toAidlRangeCalculator(final RangeProvider config) {
        // Both int arguments pass through unchanged, and the long range end from config is the
        // reply.
        return config == null ? null : new IRemoteRangeCalculator.RemoteRangeCalculatorStub() {

            @Override
            public long getRangeEnd(int startAfterRangePatched, int curDownLoadIndex)
                    throws RemoteException {
                return config.getRangeEnd(startAfterRangePatched, curDownLoadIndex);
            }
        };
    }

    /**
     * 将DownloadError对象转换为IRemoteUriResolver对象，以便在进程间通信（IPC）中使用。
     * 这个方法的主要目的是将本地的URI解析逻辑转换为远程方法调用可以接收的对象。
     *
     * @param urOverride 本地的URI解析器，可能为null。
     * @return 返回一个实现了IRemoteUriResolver接口的对象，如果输入对象为空，则返回null。
     */
    public static IRemoteUriResolver toAidlUriResolver(final DownloadError urOverride) {
        return urOverride == null ? null : new IRemoteUriResolver.RemoteUriResolverStub() {

            @Override
            public Uri resolveUri(String primaryUri, String fallbackUri)
                    throws RemoteException {
                // The Uri that urOverride picks from the primary and fallback strings is returned
                // directly, null included.
                return urOverride.resolveUri(primaryUri, fallbackUri);
            }
        };
    }

    /**
     * 将ITaskNotifier对象转换为IRemoteNotifier对象。
     * 这个方法的主要作用是将本地的ITaskNotifier实现转换为可以被远程调用的IRemoteNotifier接口。
     *
     * @param callback ITaskNotifier对象，代表下载任务的监听器。
     * @return 返回实现了IRemoteNotifier接口的对象，如果callback为null，则返回null。
     */
    public static IRemoteNotifier toAidlNotifier(final ITaskNotifier callback) {
        return callback == null ? null : new IRemoteNotifier.RemoteNotifierStub() {

            @Override
            public void onNotify(DownloadInfo info, DownloadBaseException tag, int download) throws RemoteException {
                // Forwards even when info is null, unlike fromAidlNotifier, which drops null info
                // before making the remote call.
                callback.onNotify(info, tag, download);
            }
        };
    }

    /**
     * 将IJsonCallback接口适配为IJsonChannel接口，以便进行进程间通信（IPC）。
     * 这个方法的主要作用是将本地的IJsonCallback实现转换为可以用于远程调用的IJsonChannel接口。
     *
     * @param channel IJsonCallback接口的实例，可以为null。如果为null，则方法返回null。
     * @return IJsonChannel接口的实例，如果输入的IJsonCallback接口为null，则返回null。
     */
    public static IJsonChannel toAidlJsonCallback(final IJsonCallback channel) {
        return channel == null ? null : new IJsonChannel.JsonChannelStub() {

            @Override
            public void onJson(String value) throws RemoteException {
                // Null or empty strings are dropped before parsing, and malformed JSON is printed
                // and dropped in the catch, so channel.onJson only receives a parsed, non-null
                // object. For example, "" is skipped, "{\"a\":1}" becomes an object with key a,
                // and "abc" fails parsing.
                if (!TextUtils.isEmpty(value)) {
                    try {
                        JSONObject value1 = new JSONObject(value);
                        channel.onJson(value1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public String getJson() throws RemoteException {
                // Returns the channel's string unchanged; the calling side, fromAidlJsonChannel,
                // substitutes an empty string only when the binder call itself fails.
                return channel.getJson();
            }
        };
    }

    /**
     * 将本地的大小计算器转换为远程的AIDL大小计算器实现。
     *
     * @param calculator 本地的大小计算器实例。
     * @return 返回一个实现了IRemoteSizeCalculator接口的匿名类实例，用于远程调用。
     * 若输入的本地大小计算器为null，则返回null。
     */
    public static IRemoteSizeCalculator toAidlSizeCalculator(final ChunkSizeResolver calculator) {
        return calculator == null ? null : new IRemoteSizeCalculator.RemoteSizeCalculatorStub() {

            @Override
            public int calculateSize(long length) throws RemoteException {
                // The calculateSize call from the remote side maps to resolveSize here; the long
                // length goes in and the int result comes back unchanged.
                return calculator.resolveSize(length);
            }
        };
    }

    /**
     * Exposes the provider's boolean flag as the isPaused query of a pause-check binder; a null
     * provider yields null, and fromAidlPauseCheck reverses the wrapping.
     */
    public static IPauseCheck toAidlFlagProvider(final IFlagProvider provider) {
        return provider == null ? null : new IPauseCheck.PauseCheckStub() {

            @Override
            public boolean isPaused() throws RemoteException {
                return provider.getFlag();
            }
        };
    }

    /**
     * 将下载任务工具类转换为 DownloadBuilder 对象。
     *
     * @param download 下载任务的工具类，包含了下载任务的相关配置和回调。
     * @return 返回根据下载任务工具类创建的 DownloadBuilder 对象。
     * 若输入为 null 或发生异常，返回 null。
     */
    public static DownloadBuilder fromBinder(DownloadTaskAidl download) {
        // Each getter below is a separate binder call. If any call throws RemoteException, the
        // half-filled builder is discarded and control falls through to return null, so callers
        // get either a fully wired builder or null.
        if (download != null) {
            try {
                // The builder is seeded with the remote DownloadInfo before any callbacks are
                // attached.
                DownloadBuilder builder = new DownloadBuilder(download.getTaskInfo());
                // Each getter pairs with the toBinder method of the same name, and each fromAidl
                // helper maps a null binder to null, so a component that is absent on the far side
                // reaches its setter as null.
                builder.withTaskConfig(fromAidlSizeCalculator(download.getTaskCallback()))
                        .withSink(fromAidlListener(download.getCallback()))
                        .withTempStore(fromAidlListener(download.getListener()))
                        .withChunkStore(fromAidlListener(download.getStatusListener()))
                        .withProgressTracker(fromAidlLogger(download.getSegmentInfo()))
                        .withListener(fromAidlPauseCheck(download.getDownloadInfoList()))
                        .withDispatcher(fromAidlNotifier(download.getSubTaskInfo()))
                        .withNotifier(fromAidlJsonChannel(download.getSettings()))
                        .withNetClientFactory(fromAidlUriResolver(download.getExtra()))
                        .withTaskMonitor(fromAidlRangeCalculator(download.getDownloadConfig()));
                return builder;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Reached both for null input and after a RemoteException in the block above.
        return null;
    }

    /**
     * 从远程日志器创建下载分段列表。
     *
     * @param segmentInfo 远程日志器接口，用于管理分段信息。
     * @return 返回一个下载分段列表的实现，如果 segmentInfo 为 null，则返回 null。
     */
    public static DownloadSegmentList fromAidlLogger(final IRemoteLogger segmentInfo) {
        // Each forwarder prints a failed binder call and returns a neutral result: nothing for
        // updateSegment, false for checkSegments and null for getSegmentsJson.
        return segmentInfo == null ? null : new DownloadSegmentList() {

            @Override
            public void updateSegment(int taskId, DownloadInfo info, String json, String extra) {
                try {
                    segmentInfo.updateSegment(taskId, info, json, extra);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean checkSegments(boolean checkAll) {
                try {
                    return segmentInfo.checkSegments(checkAll);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // A failed remote check yields false, the same result as a negative remote answer.
                return false;
            }

            @Override
            public String getSegmentsJson() {
                try {
                    return segmentInfo.getSegmentsJson();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
    }

    /**
     * 从远程计算器获取本地大小计算器
     * 该方法的作用是将远程计算器转换为本地计算器，以便于后续操作
     *
     * @param calculator 远程计算器接口的实例，如果为null，则方法返回null
     * @return 返回ChunkSizeResolver接口的实例，如果输入的远程计算器为null，则返回null；远程调用失败时计算结果为0
     */
    public static ChunkSizeResolver fromAidlSizeCalculator(final IRemoteSizeCalculator calculator) {
        return calculator == null ? null : new ChunkSizeResolver() {

            @Override
            public int resolveSize(long contentLength) {
                try {
                    return calculator.calculateSize(contentLength);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // If the remote call fails, 0 is returned, so a caller passing contentLength
                // 1048576 gets 0 rather than an exception.
                return 0;
            }
        };
    }

    /**
     * Turns a remote notifier back into an ITaskNotifier, reversing toAidlNotifier; null input
     * gives null.
     */
    public static ITaskNotifier fromAidlNotifier(final IRemoteNotifier callback) {
        return callback == null ? null : new ITaskNotifier() {

            @Override
            public void onNotify(DownloadInfo info, DownloadBaseException tag, int status) {
                // Notifications with null info are dropped here and never cross the binder; tag
                // and status pass through as given, a null tag included.
                if (info != null) {
                    try {
                        callback.onNotify(info, tag, status);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Outgoing JSON is serialized with toString, the inverse of the parsing that
     * toAidlJsonCallback does on the receiving side.
     */
    public static IJsonCallback fromAidlJsonChannel(final IJsonChannel channel) {
        return channel == null ? null : new IJsonCallback() {

            @Override
            public void onJson(JSONObject json) {
                // Null objects are dropped, so this side never sends a null string to the remote
                // channel.
                if (json != null) {
                    try {
                        channel.onJson(json.toString());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public String getJson() {
                try {
                    return channel.getJson();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // A failed binder call yields an empty string rather than null.
                    return "";
                }
            }
        };
    }

    /**
     * 将本地的整数接收器转换为远程的AIDL接口，以支持跨进程通信。
     *
     * @param sink 本地的整数接收器，可以为null。
     * @return 返回实现了IRemoteIntSink接口的远程对象，如果输入的本地接口为null，则返回null。
     */
    public static IRemoteIntSink toAidlIntSink(final ILocalIntSink sink) {
        // Standalone pair with fromAidlIntSink; neither method is used by toBinder or fromBinder.
        return sink == null ? null : new IRemoteIntSink.RemoteIntSinkStub() {
            @Override
            public void accept(int num) {
                // Nothing is caught here, so any exception thrown by sink propagates out of
                // accept.
                sink.accept(num);
            }
        };
    }

    /**
     * 将远程的AIDL接口转换为本地的整数接收器。
     * 该方法的主要作用是桥接进程间通信（IPC），使得远程接口可以本地使用。
     *
     * @param sink 远程的整数接收器，可以为null。
     * @return 返回本地的整数接收器，如果输入的远程接口为null，则返回null。
     */
    public static ILocalIntSink fromAidlIntSink(final IRemoteIntSink sink) {
        // Mirrors toAidlIntSink: the code is sent across as given, and a failed binder call is
        // printed and otherwise ignored, so accept never throws RemoteException.
        return sink == null ? null : new ILocalIntSink() {
            @Override
            public void accept(int code) {
                try {
                    sink.accept(code);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 将远程的RangeCalculator转换为本地的RangeProvider。
     * 这个方法的主要作用是将远程服务中定义的范围计算逻辑转换为本地可以使用的对象，
     * 以便于本地代码能够使用远程服务的功能。
     *
     * @param calculator 远程服务提供的范围计算器，可以为null。
     * @return 返回一个本地的RangeProvider对象，如果输入的calculator为null，则返回null。
     */
    public static RangeProvider fromAidlRangeCalculator(final IRemoteRangeCalculator calculator) {
        return calculator == null ? null : new RangeProvider() {

            @Override
            public long getRangeEnd(int startAfterRangePatched, int startDownLoadIndex) {
                try {
                    return calculator.getRangeEnd(startAfterRangePatched, startDownLoadIndex);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // A failed remote call yields a range end of 0L.
                return 0L;
            }
        };
    }

    /**
     * 从IPauseCheck接口创建一个IFlagProvider接口的实例。
     * 主要用于将IPauseCheck接口的标志位获取方法转换为IFlagProvider接口的标志位获取方法。
     *
     * @param pauseCheck IPauseCheck接口的实例，可以为null。如果为null，则方法返回null。
     * @return IFlagProvider接口的实例，如果输入的IPauseCheck接口为null，则返回null。
     */
    public static IFlagProvider fromAidlPauseCheck(final IPauseCheck pauseCheck) {
        return pauseCheck == null ? null : new IFlagProvider() {
            @Override
            public boolean getFlag() {
                try {
                    return pauseCheck.isPaused();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // A failed remote query reads as not paused, so a caller that polls this flag
                    // carries on as if no pause had been requested.
                    return false;
                }
            }
        };
    }

    /**
     * 将 IRemoteUriResolver 接口转换为本地的 DownloadError 实现。
     * 主要用于在跨进程通信中，获取 URI 解析的功能。
     *
     * @param resolver IRemoteUriResolver 接口的实例，用于解析 URI。
     * @return DownloadError 的实例，如果 resolver 为 null，则返回 null。
     */
    public static DownloadError fromAidlUriResolver(final IRemoteUriResolver resolver) {
        return resolver == null ? null : new DownloadError() {

            /**
             * 将解析请求转发给远程解析器，远程调用失败时返回 null。
             */
            @Override
            public Uri resolveUri(String baseUrl, String retryUrl) {
                try {
                    return resolver.resolveUri(baseUrl, retryUrl);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Reached only when the binder call fails; a null Uri from the remote resolver is
                // already returned inside the try.
                return null;
            }
        };
    }

    /**
     * 将AIDL接口的实现适配到本地的DownloadEventHandler接口
     * 主要用于在进程间通信（IPC）中，将远程接口的实现转换为本地接口，以支持事件处理
     *
     * @param listener 远程接口的实现，代表下载事件的监听器
     * @return 返回DownloadEventHandler的本地实现，如果传入的监听器为null，则返回null
     */
    public static DownloadEventHandler fromAidlListener(final IRemoteListener listener) {
        // Each event is forwarded synchronously on the caller's thread. Any switch to the main
        // thread happens on the stub side, as chosen by the onMainThread of toAidlListener, and a
        // RemoteException is printed and that event dropped.
        return listener == null ? null : new DownloadEventHandler() {

            @Override
            public void onStart(DownloadInfo info) {
                try {
                    listener.onStart(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPause(DownloadInfo info) {
                try {
                    listener.onPause(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResume(DownloadInfo info) {
                try {
                    listener.onResume(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(DownloadInfo info) {
                try {
                    listener.onSuccess(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(DownloadInfo info) {
                try {
                    listener.onCancel(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(DownloadInfo info, DownloadBaseException flag) {
                try {
                    // The exception travels across the binder together with info; onRetry and
                    // onWarning do the same.
                    listener.onError(info, flag);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(DownloadInfo info) {
                try {
                    // Every progress update is its own binder transaction, and one failed update
                    // does not stop later ones from being attempted.
                    listener.onProgress(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChunkStart(DownloadInfo info) {
                try {
                    listener.onChunkStart(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChunkEnd(DownloadInfo info) {
                try {
                    listener.onChunkEnd(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRetry(DownloadInfo info, DownloadBaseException flag) {
                try {
                    listener.onRetry(info, flag);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onWarning(DownloadInfo info, DownloadBaseException flag) {
                try {
                    listener.onWarning(info, flag);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
