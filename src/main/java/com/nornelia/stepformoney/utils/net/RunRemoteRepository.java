package com.nornelia.stepformoney.utils.net;

import com.nornelia.stepformoney.cache.RunHistory;
import com.nornelia.stepformoney.sport2.DetailInfo;
import com.nornelia.stepformoney.sport2.ResultCallback;
import com.nornelia.stepformoney.sport2.SportService;
import com.telbenex.keyboard.DeviceInfoHelper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The run records on the app's server: a finished run is uploaded under its tag, and a run's summary and
 * route are fetched back by tag. Server answers: {"code":0,...}; a code other than 0 goes to onResult.
 */
public class RunRemoteRepository implements SportService {
    static final String UPLOAD_PATH = "/4/api/sport/upload";
    static final String DETAIL_PATH = "/4/api/sport/detail";
    /** The code for a failed request (no answer, or an answer that can't be read). */
    public static final int CODE_NETWORK = -1;

    /**
     * Uploads one run: the arguments come as the callers pass them (type, run tag, metres, pace, seconds,
     * kcal, encoded route, start and end in ms).
     */
    @Override
    public void startSport(int sportType, String runTag, int distance, String pace, int runTime, int calories,
                           String line, long startedAt, long completedAt, final ResultCallback result) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", sportType);
        params.put("union_key", runTag);
        params.put("mileage", distance);
        params.put("average", pace);
        params.put("user_when", runTime);
        params.put("kcal", calories);
        params.put("line", line);
        params.put("start_time", startedAt);
        params.put("client_time", completedAt);
        ApiClient.getInstance().post3(UPLOAD_PATH, DeviceInfoHelper.getContext(), true, params, true,
                new JsonCallback(result) {
                    @Override
                    void onData(JSONObject json) {
                        result.onSuccess(json.optString("union_key"));
                    }
                });
    }

    @Override
    public void queryDetail(int sportType, String runTag, final ResultCallback<DetailInfo> result) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", sportType);
        params.put("union_key", runTag);
        ApiClient.getInstance().post3(DETAIL_PATH, DeviceInfoHelper.getContext(), true, params, true,
                new JsonCallback(result) {
                    @Override
                    void onData(JSONObject json) {
                        JSONObject data = json.optJSONObject("data");
                        DetailInfo info = new DetailInfo();
                        if (data != null) {
                            info.setRunHistory(new RunHistory()
                                    .runTag(data.optString("union_key"))
                                    .distance(data.optDouble("mileage", 0))
                                    .runTime(data.optLong("user_when"))
                                    .startTime(data.optLong("start_time"))
                                    .endTime(data.optLong("client_time"))
                                    .status(data.optInt("type")));
                            info.setLine(data.optString("line", null));
                        }
                        result.onSuccess(info);
                    }
                });
    }

    private abstract static class JsonCallback implements Callback {
        private final ResultCallback<?> result;

        JsonCallback(ResultCallback<?> result) {
            this.result = result;
        }

        abstract void onData(JSONObject json);

        @Override
        public void onFailure(Call call, IOException e) {
            result.onResult(CODE_NETWORK, e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            JSONObject json;
            try {
                json = new JSONObject(response.body().string());
            } catch (Exception e) {
                result.onResult(CODE_NETWORK, "bad answer " + response.code());
                return;
            }
            int code = json.optInt("code", CODE_NETWORK);
            if (code == 0) {
                onData(json);
            } else {
                result.onResult(code, json.optString("msg"));
            }
        }
    }
}
