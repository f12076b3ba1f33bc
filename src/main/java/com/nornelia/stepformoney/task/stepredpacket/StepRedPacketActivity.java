/*
 * Shows a step-count red packet screen. The step count arrives as the "step" intent extra and is
 * posted to the progress endpoint, and the reply fills a shared StepRedPacketData that is handed
 * to the progress view. Network callbacks run off the main thread, so every screen change goes
 * through updateState, which switches between the content, no-network and error containers on the
 * UI thread. Retry buttons and the dialog's dismissal call loadProgress again, which replaces the
 * packet list and coin total each time.
 */
package com.nornelia.stepformoney.task.stepredpacket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.task.stepredpacket.model.RedPacketInfo;
import com.nornelia.stepformoney.task.stepredpacket.model.StepRedPacketData;
import com.nornelia.stepformoney.task.stepredpacket.report.MainPageReport;
import com.nornelia.stepformoney.task.stepredpacket.view.StepRedPacketView;
import com.nornelia.stepformoney.utils.net.ApiClient;
import com.cmcm.stimulate.video.RewardVideoAdHelper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.telbenex.common.http.utils.HttpsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class StepRedPacketActivity extends FragmentActivity {
    /**
     * These values select the branch in updateState. The no-network case uses STATE_LOADING, which
     * shows the no-network container.
     */
    private final int STATE_CONTENT = 0;
    private final int STATE_LOADING = 1;
    private final int STATE_ERROR = 2;

    private StepRedPacketView progressView;
    private StepRedPacketData packetData;
    private ImageView header;
    private TextView coinNumText;
    private RelativeLayout noNetContainer;
    private RelativeLayout errorContainer;
    /**
     * Guards the page-open report so that repeat loads, from retries or dialog dismissal, send it
     * only once per activity instance.
     */
    private boolean reported = false;
    private int redPacketCount;

    private Gson gson;
    private JsonParser jsonParser;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_red_packet);
        context = getApplicationContext();
        // Views are bound before data loads because initData can call updateState on the UI
        // thread, which runs at once and touches these views.
        initViews();
        initData();
    }

    private void initData() {
        packetData = new StepRedPacketData();
        packetData.stepCount = getIntent().getIntExtra("step", 0);
        gson = new Gson();
        jsonParser = new JsonParser();
        // With no connection no request is made; the no-network container is shown, and its retry
        // text calls loadProgress later.
        if(!HttpsUtils.isNetworkAvailable(context)) {
            updateState(STATE_LOADING);
        } else {
            loadProgress();
        }
        // Preloads a rewarded ad with the same placement value, 13, that the packet dialog later
        // plays.
        RewardVideoAdHelper.getInstance().preLoadRewardAd(13);
    }

    /**
     * Public so the packet dialog can refresh the screen after it closes; each call sends a fresh
     * request and overwrites packetData on success.
     */
    public void loadProgress() {
        Map<String,Object> params = new HashMap<>();
        params.put("step_count", packetData.stepCount);
        ApiClient.getInstance().post3("/4/api/step_to_coin/progress", context, true, params,
                true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                updateState(STATE_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any failure here ends in STATE_ERROR: an empty body, a nonzero code, a
                    // missing key or a malformed list.
                    String result = response.body().string();
                    if (TextUtils.isEmpty(result)) {
                        updateState(STATE_ERROR);
                    } else {
                        JSONObject jo = new JSONObject(result);
                        if (jo.getInt("code") != 0) {
                            updateState(STATE_ERROR);
                        } else {
                            if(!reported) {
                                reported = true;
                                // Read only on the first successful load. The report sends receive
                                // 1 when the count is positive and 2 otherwise, e.g. a count of 0
                                // reports 2.
                                redPacketCount = jo.getInt("red_packet_count");
                                new MainPageReport()
                                        .setAction((byte)1)
                                        .setReceive((redPacketCount > 0 ? (byte)1 : (byte)2))
                                        .reportInBackground();
                            }
                            packetData.showCoin = jo.getInt("show_coin");
                            // The list arrives as a JSON string, so it is parsed again into a Gson
                            // array and each element is mapped to a RedPacketInfo.
                            JsonArray ja = jsonParser.parse(jo.getString("list")).getAsJsonArray();
                            List<RedPacketInfo> infoList = new ArrayList<>();
                            for (JsonElement je : ja) {
                                infoList.add(gson.fromJson(je, RedPacketInfo.class));
                            }
                            packetData.packets = infoList;
                            updateState(STATE_CONTENT);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    updateState(STATE_ERROR);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Page-close report, with action 3 and a fixed receive value of 99, sent before the
        // activity is torn down.
        new MainPageReport()
                .setAction((byte)3)
                .setReceive((byte)99)
                .reportInBackground();
        super.onDestroy();
    }

    private void updateState(final int state){
        // HTTP callbacks arrive on a background thread, so view changes are posted to the UI
        // thread; an unknown state changes nothing.
        runOnUiThread(() -> {
            switch (state) {
                case STATE_CONTENT:
                    errorContainer.setVisibility(View.GONE);
                    noNetContainer.setVisibility(View.GONE);
                    coinNumText.setText(packetData.showCoin + " 金币");
                    progressView.setData(packetData, StepRedPacketActivity.this);
                    break;
                case STATE_LOADING:
                    errorContainer.setVisibility(View.GONE);
                    noNetContainer.setVisibility(View.VISIBLE);
                    break;
                case STATE_ERROR:
                    errorContainer.setVisibility(View.VISIBLE);
                    noNetContainer.setVisibility(View.GONE);
                    break;
            }
        });
    }

    private void initViews() {
        progressView = (StepRedPacketView)findViewById(R.id.srpv_step_red_progress);
        header = (ImageView)findViewById(R.id.iv_step_red_header);
        coinNumText = (TextView)findViewById(R.id.tv_step_red_coin_num);
        noNetContainer = (RelativeLayout)findViewById(R.id.rl_step_red_no_net_container);
        errorContainer = (RelativeLayout)findViewById(R.id.rl_step_red_error_container);
        TextView noNetRetryText = (TextView)findViewById(R.id.tv_step_red_no_net_retry);
        findViewById(R.id.iv_step_red_header_back).setOnClickListener(v -> StepRedPacketActivity.this.finish());
        findViewById(R.id.iv_step_red_error_back).setOnClickListener(v -> StepRedPacketActivity.this.finish());
        findViewById(R.id.iv_step_red_no_net_back).setOnClickListener(v -> StepRedPacketActivity.this.finish());
        // Posted so the header has been laid out and getHeight returns its real size. The cast
        // truncates, e.g. a height of 100 gives a margin of 77.
        header.post(new Runnable() {
            @Override
            public void run() {
                // Move the progress view down to a fixed fraction of the header's height.
                int headerHeight = header.getHeight();
                RelativeLayout.LayoutParams params
                        = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
                params.topMargin = (int)(headerHeight * 0.7768595f);
                progressView.setLayoutParams(params);
            }
        });
        noNetRetryText.setOnClickListener(v -> loadProgress());
        findViewById(R.id.tv_step_red_error_retry).setOnClickListener(v -> loadProgress());
    }

    /**
     * Returns without starting anything when the step is negative or the context is null; a step
     * of 0 is accepted.
     */
    public static void start(Context context, int step) {
        if(step < 0 || context == null){
            return;
        }
        Intent intent = new Intent(context, StepRedPacketActivity.class);
        intent.putExtra("step", step);
        context.startActivity(intent);
    }
}
