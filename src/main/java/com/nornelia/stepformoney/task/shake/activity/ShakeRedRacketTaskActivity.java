package com.nornelia.stepformoney.task.shake.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.task.shake.adapter.ShakeRedPacketAdapter;
import com.nornelia.stepformoney.task.shake.bean.ShakeTaskItemBean;
import com.nornelia.stepformoney.task.shake.dialog.ShakeRedPacketDialog;
import com.nornelia.stepformoney.task.shake.dialog.ShakeRedPacketDoubleDialog;
import com.nornelia.stepformoney.task.shake.report.RedEnvelopeShakeListReport;
import com.nornelia.stepformoney.task.shake.report.RedEnvelopeShakeReport;
import com.nornelia.stepformoney.utils.ActionDispatcher;
import com.nornelia.stepformoney.utils.AdRewardHelper;
import com.nornelia.stepformoney.utils.net.ApiClient;
import com.cmcm.stimulate.video.TTVideoAdListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Shake the phone for a coin red packet. Each shake (a jolt over SHAKE_THRESHOLD, at most one a
 * SHAKE_GAP_MS) asks the backend for a packet while shakes are left; the packet can be doubled by
 * a reward video. The task list (done tasks give more shakes) opens its tasks' screens.
 */
public class ShakeRedRacketTaskActivity extends Activity implements SensorEventListener {
    static final float SHAKE_THRESHOLD = 2.5f * SensorManager.GRAVITY_EARTH;
    static final long SHAKE_GAP_MS = 1500;
    private static final String EXTRA_SOURCE = "source";

    private SensorManager sensorManager;
    private TextView leftTimesView;
    private ShakeRedPacketAdapter adapter;
    private final List<ShakeTaskItemBean> tasks = new ArrayList<>();
    private int source;
    private int leftTimes;
    private long lastShake;
    private boolean requesting;

    public static void start(Activity activity, int source) {
        Intent intent = new Intent(activity, ShakeRedRacketTaskActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake_red_packet_task);
        source = getIntent().getIntExtra(EXTRA_SOURCE, 0);
        leftTimesView = (TextView) findViewById(R.id.tv_ac_shake_red_pkg_left_times);
        findViewById(R.id.iv_ac_shake_red_pkg_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_ac_shake_red_pkg_tasks);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShakeRedPacketAdapter(R.layout.item_shake_red_packet_task, tasks);
        adapter.setOnItemClickListener((com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener) (a, view, position) -> openTask(tasks.get(position)));
        list.setAdapter(adapter);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        new RedEnvelopeShakeReport().setSource((byte) source).setAction((byte) 1).reportAsync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
        loadInfo();
    }

    @Override
    protected void onPause() {
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        long now = System.currentTimeMillis();
        if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD && now - lastShake > SHAKE_GAP_MS) {
            lastShake = now;
            onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void onShake() {
        if (requesting) {
            return;
        }
        if (leftTimes <= 0) {
            Toast.makeText(this, "今天的次数用完了，做任务再摇", Toast.LENGTH_SHORT).show();
            return;
        }
        requesting = true;
        new RedEnvelopeShakeReport().setSource((byte) source).setAction((byte) 2).reportAsync();
        ApiClient.getInstance().post3("/4/api/shake/award", this, true, new HashMap<String, Object>(), true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                requesting = false;
                toast("网络异常，请稍后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                requesting = false;
                final JsonObject o = parse(response);
                if (o == null || o.get("code").getAsInt() != 0) {
                    toast(o == null ? "网络异常，请稍后再试" : o.get("msg").getAsString());
                    return;
                }
                final int coin = o.get("coin").getAsInt();
                final String uuid = o.get("uuid").getAsString();
                runOnUiThread(() -> {
                    leftTimes = o.get("left_times").getAsInt();
                    showLeftTimes();
                    new RedEnvelopeShakeReport().setSource((byte) source).setAction((byte) 3).setCoins(coin).reportAsync();
                    showDoubleDialog(coin, uuid);
                });
            }
        });
    }

    private void showDoubleDialog(final int coin, final String uuid) {
        final ShakeRedPacketDoubleDialog dialog = new ShakeRedPacketDoubleDialog(this, null);
        dialog.show();
        dialog.setCoinNum(coin).setCloseClickListener(v -> dialog.dismiss()).setDoubleClickListener(v -> {
            dialog.dismiss();
            new AdRewardHelper().playRewardVideo(this, 1, false, new TTVideoAdListener() {
                private boolean completed;

                @Override
                public void onVideoAdShow() {
                }

                @Override
                public void onVideoComplete() {
                    completed = true;
                }

                @Override
                public void onError(int code, String message) {
                    toast("视频加载失败，请稍后再试");
                }

                @Override
                public void onVideoAdClose() {
                    if (completed) {
                        giveDouble(uuid);
                    }
                }

                @Override
                public void onVideoAdClick() {
                }

                @Override
                public void onAction(Object... objects) {
                }
            });
        });
    }

    private void giveDouble(String uuid) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        ApiClient.getInstance().post3("/2/api/award/extra_give", this, true, params, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                toast("网络异常，请稍后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final JsonObject o = parse(response);
                if (o == null || o.get("code").getAsInt() != 0) {
                    toast(o == null ? "网络异常，请稍后再试" : o.get("msg").getAsString());
                    return;
                }
                runOnUiThread(() -> {
                    ShakeRedPacketDialog dialog = new ShakeRedPacketDialog(ShakeRedRacketTaskActivity.this, null);
                    dialog.show();
                    dialog.setTitleStr("翻倍成功").setContent("再得" + o.get("coin").getAsString() + "金币")
                            .setDoubleClickListener(v -> dialog.dismiss()).setCloseClickListener(v -> dialog.dismiss());
                });
            }
        });
    }

    private void loadInfo() {
        ApiClient.getInstance().post3("/4/api/shake/info", this, true, new HashMap<String, Object>(), true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                toast("网络异常，请稍后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final JsonObject o = parse(response);
                if (o == null || o.get("code").getAsInt() != 0) {
                    return;
                }
                final ShakeTaskItemBean[] list = new Gson().fromJson(o.get("tasks"), ShakeTaskItemBean[].class);
                runOnUiThread(() -> {
                    leftTimes = o.get("left_times").getAsInt();
                    showLeftTimes();
                    tasks.clear();
                    for (ShakeTaskItemBean t : list) {
                        tasks.add(t);
                    }
                    adapter.notifyDataSetChanged();
                });
            }
        });
    }

    private void openTask(ShakeTaskItemBean task) {
        new RedEnvelopeShakeListReport().setSource((byte) source).setAction((byte) 2).setTaskId(task.getId()).reportAsync();
        Map<String, String> params = new HashMap<>();
        params.put("task_id", task.getId());
        // the task counts as done when its screen is opened; the list refreshes on return
        ApiClient.getInstance().post3("/4/api/shake/task_done", this, true, params, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
        ActionDispatcher.dispatchAction(this, task.getCode(), task.getId(), task.getName(), "", "", 0, "0", null, 0, 99);
    }

    private void showLeftTimes() {
        leftTimesView.setText(getString(R.string.shake_red_packet_left_times, leftTimes));
    }

    private void toast(final String text) {
        runOnUiThread(() -> Toast.makeText(ShakeRedRacketTaskActivity.this, text, Toast.LENGTH_SHORT).show());
    }

    private static JsonObject parse(Response response) throws IOException {
        try {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
