// Stand-in for the Ximalaya open SDK's request API. The open platform is played by the local server at
// ximalaya.example (stubserver.PushEndpoints): each call is a GET there with the caller's parameters and the
// access token set at login, parsed with Gson and answered on the main thread.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.pay.BoughtStatuList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CommonRequest {
    static final String HOST = "http://ximalaya.example";
    private static String appKey;
    private static String accessToken;

    public interface IRequestCallBack<T> {
        T success(String response) throws Exception;
    }

    public static void init(String key) {
        appKey = key;
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static <T> void baseGetRequest(String url, Map<String, String> params, IDataCallBack<T> callback,
                                          IRequestCallBack<T> parser) {
        String path;
        try {
            path = new URL(url).getPath();
        } catch (Exception e) {
            path = url;
        }
        request(path, params, callback, parser);
    }

    public static void getAlbumList(Map<String, String> params, IDataCallBack<AlbumList> callback) {
        request("/albums/list", params, callback, body -> new Gson().fromJson(body, AlbumList.class));
    }

    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callback) {
        request("/albums/browse", params, callback, body -> new Gson().fromJson(body, TrackList.class));
    }

    public static void getBoughtAlbums(Map<String, String> params, IDataCallBack<AlbumList> callback) {
        request("/pay/bought_albums", params, callback, body -> new Gson().fromJson(body, AlbumList.class));
    }

    public static void getBoughtAlbumStatus(Map<String, String> params, IDataCallBack<BoughtStatuList> callback) {
        request("/pay/album_bought_status", params, callback, body -> new Gson().fromJson(body, BoughtStatuList.class));
    }

    public static void getBoughtTrackStatus(Map<String, String> params, IDataCallBack<BoughtStatuList> callback) {
        request("/pay/track_bought_status", params, callback, body -> new Gson().fromJson(body, BoughtStatuList.class));
    }

    private static <T> void request(final String path, Map<String, String> params, final IDataCallBack<T> callback,
                                    final IRequestCallBack<T> parser) {
        final Map<String, String> all = new HashMap<>();
        if (params != null) {
            all.putAll(params);
        }
        if (appKey != null) {
            all.put("app_key", appKey);
        }
        if (accessToken != null) {
            all.put("access_token", accessToken);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int code;
            String body;
            try {
                StringBuilder query = new StringBuilder();
                for (Map.Entry<String, String> e : all.entrySet()) {
                    if (e.getValue() == null) {
                        continue;
                    }
                    query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(HOST + path + query).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                code = conn.getResponseCode();
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while (in != null && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                body = out.toString("UTF-8");
            } catch (Exception e) {
                final String message = String.valueOf(e.getMessage());
                main.post(() -> callback.onError(604, message));
                return;
            }
            if (code != 200) {
                int errorCode = code;
                String message = body;
                try {
                    JSONObject json = new JSONObject(body);
                    errorCode = json.optInt("error_no", code);
                    message = json.optString("error_desc", body);
                } catch (Exception ignored) {
                }
                final int c = errorCode;
                final String m = message;
                main.post(() -> callback.onError(c, m));
                return;
            }
            try {
                final T result = parser.success(body);
                main.post(() -> callback.onSuccess(result));
            } catch (Exception e) {
                final String message = String.valueOf(e.getMessage());
                main.post(() -> callback.onError(603, message));
            }
        }).start();
    }
}
