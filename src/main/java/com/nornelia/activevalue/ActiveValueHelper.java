package com.nornelia.activevalue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.nornelia.activevalue.b.HttpClient2;
import com.nornelia.activevalue.entity.ActiveValueEntity;
import com.nornelia.activevalue.entity.ActiveValueListEntity;
import com.nornelia.activevalue.util.LogUtils2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The user's active value: the score and its coin addition, the task list, and task completion reports.
 * Results arrive on the main thread.
 */
public class ActiveValueHelper {

    private static final String TAG = "ActiveValueHelper";

    static final String URL_SCORE = "https://api.example/4/api/tab/active_value";
    static final String URL_CLASSIFY = "https://api.example/4/api/tab/active_value_classify";
    static final String URL_REPORT = "https://api.example/4/api/tab/active_value_report";

    /** A network or server failure. */
    public static final int ERROR_NETWORK = -1000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface ResultListener<T> {
        void onSuccess(T data);

        void onError(int errorCode, String message);
    }

    /**
     * The score (stCoin) and the coin addition in percent.
     */
    public static void requestScore(Context context, ResultListener<ActiveValueEntity> listener) {
        request(context, URL_SCORE, null, ActiveValueEntity.class, listener);
    }

    /**
     * The tasks that give active value, with how often each was done today.
     */
    public static void requestClassify(Context context, ResultListener<ActiveValueListEntity> listener) {
        request(context, URL_CLASSIFY, null, ActiveValueListEntity.class, listener);
    }

    /**
     * Tells the server the task was done once; it adds the task's active value while the task has times left.
     */
    public static void reportTask(Context context, String taskId) {
        if (context == null || TextUtils.isEmpty(taskId)) {
            return;
        }
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("task_id", taskId);
        request(context, URL_REPORT, params, ActiveValueEntity.class, new ResultListener<ActiveValueEntity>() {
            @Override
            public void onSuccess(ActiveValueEntity data) {
                LogUtils2.logDebug(TAG, "reportTask ok");
            }

            @Override
            public void onError(int errorCode, String message) {
                LogUtils2.logDebug(TAG, "reportTask error code=" + errorCode + " msg=" + message);
            }
        });
    }

    private static <T> void request(Context context, String url, ArrayMap<String, Object> params, final Class<T> type,
                                    final ResultListener<T> listener) {
        HttpClient2.getInstance().post2(url, context, params, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(listener, ERROR_NETWORK, String.valueOf(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (response.code() != 200 || body == null) {
                    if (body != null) {
                        body.close();
                    }
                    deliverError(listener, ERROR_NETWORK, "http " + response.code());
                    return;
                }
                String json = body.string();
                final T data;
                int code;
                String msg;
                try {
                    data = new Gson().fromJson(json, type);
                    org.json.JSONObject obj = new org.json.JSONObject(json);
                    code = obj.optInt("code", ERROR_NETWORK);
                    msg = obj.optString("msg");
                } catch (Exception e) {
                    deliverError(listener, ERROR_NETWORK, String.valueOf(e));
                    return;
                }
                if (code != 0) {
                    deliverError(listener, code, msg);
                    return;
                }
                if (listener != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(data);
                        }
                    });
                }
            }
        });
    }

    private static void deliverError(final ResultListener<?> listener, final int code, final String msg) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(code, msg);
            }
        });
    }
}
