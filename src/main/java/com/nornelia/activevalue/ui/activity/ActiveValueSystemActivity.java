/*
 * Shows the user's active-value balance with a tip that depends on that balance, and lists tasks
 * that earn more. onCreate reads the balance, exchange rate, addition and source from the intent
 * filled by start and renders them at once. Each onResume fetches both the task list and the
 * current score again, and each result is handed to ThreadUtil.post before fields, views or the
 * adapter change. Tapping a task sends a report for known task ids and passes the task to the
 * displayer from ActiveValueManager. A broadcast receiver lives from onCreate to onDestroy and
 * shows a toast when a step-sync broadcast arrives.
 */
package com.nornelia.activevalue.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nornelia.activevalue.ActiveValueHelper;
import com.nornelia.activevalue.ActiveValueManager;
import com.nornelia.activevalue.R;
import com.nornelia.activevalue.b.HttpClient2;
import com.nornelia.activevalue.entity.ActiveValueEntity;
import com.nornelia.activevalue.entity.ActiveValueListEntity;
import com.nornelia.activevalue.report.ReportHelper2;
import com.nornelia.activevalue.ui.adapter.ActiveValueSystemAdapter;
import com.nornelia.activevalue.ui.dialog.ExplainDialogLauncher;
import com.cmcm.ad.loader.reward.api.RewardShowListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telbenex.keyboard.commonutils.DisplayUtils;
import com.telbenex.keyboard.commonutils.ThreadUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

// 活跃币系统页面，包含积分获取方式列表
public class ActiveValueSystemActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tag for the log lines written by the reward ad callbacks in onTaskClick.
     */
    private static final String LOG_TAG = "ActiveValueSystemAct";

    /**
     * Task ids are compared as strings with task_id from the server list; ten of them have their
     * own report code in reportTaskClick.
     */
    public static final String TASK_TYPE_1 = "1";
    public static final String TASK_TYPE_2 = "2";
    public static final String TASK_TYPE_4 = "4";
    public static final String TASK_TYPE_5 = "5";
    public static final String TASK_TYPE_6 = "6";
    public static final String TASK_TYPE_7 = "7";
    public static final String TASK_TYPE_15 = "15";
    public static final String TASK_TYPE_55 = "55";
    public static final String TASK_TYPE_58 = "58";
    public static final String TASK_TYPE_89 = "89";
    public static final String TASK_TYPE_94 = "94";
    public static final String TASK_TYPE_102 = "102";
    public static final String TASK_TYPE_105 = "105";
    public static final String TASK_TYPE_108 = "108";
    public static final String TASK_TYPE_109 = "109";
    public static final String TASK_TYPE_110 = "110";

    /**
     * Balance bands for updateValueViews: below 100 is low, 100 to 199 shows how many coins are
     * left to reach 200, and 200 or more shows the addition.
     */
    private static final int LOW_VALUE_THRESHOLD = 100;
    private static final int HIGH_VALUE_THRESHOLD = 200;
    /**
     * The "action" extra must equal this value before StepSyncReceiver shows its toast.
     */
    private static final String ACTION_SHOW_SYNC_STEP_DIALOG = "showSyncStepDialog";

    private TextView myValueText;                   // 我的活跃币文本
    private TextView introText;                     // 激活币介绍
    private TextView introDetailText;               // 激活币介绍详细
    private RecyclerView recyclerView;              // 激活币获取方式列表
    private ActiveValueSystemAdapter adapter;       // 加载数据
    private StepSyncReceiver syncReceiver;          // 同步步数广播
    private NestedScrollView scrollView;

    /**
     * Launch source from the intent, passed unchanged into every report call and into
     * displayer.show.
     */
    private byte source;
    /**
     * Balance shown in the header; it starts from the intent and is replaced by each successful
     * score response.
     */
    private int activeValue;
    /**
     * Read once from the intent and only forwarded to displayer.show.
     */
    private int exRate;
    /**
     * Shown only when the balance is in the top band.
     */
    private int activeAddition;

    /**
     * The extra keys must match readIntentExtras exactly, or the screen falls back to zero
     * defaults; no FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity.
     */
    public static void start(Context context, int exRate, int activeValue, int activeAddition, byte source) {
        Intent intent = new Intent(context, ActiveValueSystemActivity.class);
        intent.putExtra("exRate", exRate);
        intent.putExtra("activeValue", activeValue);
        intent.putExtra("activeAddition", activeAddition);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialize, because initViews looks up views in it.
        setContentView(R.layout.active_value_activity);
        initialize();
        // Renders the intent values right away so the header has content while the score request
        // is pending.
        updateValueViews();
        // Event code 1 marks opening; back is 2, the explain button is 3, and task clicks use 4 to
        // 13.
        ReportHelper2.reportActiveSys(source, (byte) 1);
    }

    private void initialize() {
        // Extras are read before the views are built, so source and the balance are ready for the
        // first updateValueViews.
        readIntentExtras(getIntent());
        initViews();
        registerSyncReceiver();
    }

    private void readIntentExtras(Intent intent) {
        // With a null intent or missing extras every value stays 0, which puts the header in the
        // low band.
        if (intent != null) {
            exRate = intent.getIntExtra("exRate", 0);
            activeValue = intent.getIntExtra("activeValue", 0);
            activeAddition = intent.getIntExtra("activeAddition", 0);
            source = intent.getByteExtra("source", (byte) 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and every time the screen returns, so counts and the balance stay
        // current after a task.
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onCreate.
        unregisterReceiver(syncReceiver);
    }

    private void registerSyncReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // This action string must match the one the sender uses, or the receiver never fires.
        intentFilter.addAction("com.nornelia.stepformoney.syncstep");
        syncReceiver = new StepSyncReceiver();
        registerReceiver(syncReceiver, intentFilter);
    }

    private void refreshData() {
        // Two separate requests that touch separate state, so their responses may arrive in either
        // order.
        loadActiveValueList();
        loadActiveValue();
    }

    private void loadActiveValue() {
        // onError does nothing, so a failed request keeps the intent value or the last value on
        // screen.
        ActiveValueHelper.requestScore(this, new ActiveValueHelper.ResultListener() {
            @Override
            public void onSuccess(Object data) {
                // The cast expects requestScore to deliver an ActiveValueEntity; a null entity is
                // skipped in handleEntity.
                handleEntity((ActiveValueEntity) data);
            }

            @Override
            public void onError(int errorCode, String message) {

            }

            public void handleEntity(final ActiveValueEntity entity) {
                if (entity != null) {
                    applyActiveValue(entity);
                }
            }
        });
    }

    private void applyActiveValue(final ActiveValueEntity entity) {
        // The fields and views change inside the posted Runnable, the same way
        // applyActiveValueList handles the OkHttp callback.
        ThreadUtil.post(0, new Runnable() {
            @Override
            public void run() {
                // getData() is expected to be non-null on any entity that gets this far.
                activeValue = entity.getData().getStCoin();
                activeAddition = entity.getData().getAddition();
                updateValueViews();
            }
        });
    }

    private void loadActiveValueList() {
        // OkHttp calls onResponse on a worker thread, so the JSON is parsed here and only the
        // adapter update is posted.
        HttpClient2.getInstance().post2("https://api.example/4/api/tab/active_value_classify", this, null, true, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Only HTTP 200 is parsed; any other status closes the response and leaves the
                // current list.
                if (response.code() == 200) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        String json = responseBody.string();
                        if (json != null) {
                            ActiveValueListEntity listEntity;
                            try {
                                // Malformed JSON returns quietly and leaves the list unchanged.
                                listEntity = new Gson().fromJson(json, ActiveValueListEntity.class);
                            } catch (JsonParseException e) {
                                return;
                            }
                            // A body code of 0 marks success; any other code is ignored even with
                            // HTTP 200.
                            if (listEntity != null && listEntity.code == 0) {
                                applyActiveValueList(listEntity);
                            }
                        }
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    private void applyActiveValueList(final ActiveValueListEntity listEntity) {
        ThreadUtil.post(0, new Runnable() {
            @Override
            public void run() {
                // setData swaps the list reference and calls notifyDataSetChanged, so every row
                // rebinds and recomputes its countdown.
                adapter.setData(listEntity.list);
            }
        });
    }

    // 初始化基础控件
    private void initViews() {
        myValueText = findViewById(R.id.active_value_my);
        introText = findViewById(R.id.active_value_intro);
        introDetailText = findViewById(R.id.active_value_intro_detail);
        findViewById(R.id.active_value_title_left_back).setOnClickListener(this);
        findViewById(R.id.active_value_title_right_text).setOnClickListener(this);
        scrollView = findViewById(R.id.active_value_nestedScrollView);
        scrollView.setNestedScrollingEnabled(false);

        recyclerView = findViewById(R.id.active_value_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 16.67 dp gap below each row, converted to pixels by DisplayUtils.
                outRect.bottom = DisplayUtils.dpToPx(16.67F);
            }
        });
        // The adapter starts with no data, so getItemCount is 0 until the first list response.
        recyclerView.setAdapter(adapter = new ActiveValueSystemAdapter(this, null));
        adapter.setOnItemClickListener(new ActiveValueSystemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ActiveValueListEntity.ActiveValueListData entity, int position) {
                onTaskClick(entity, position);
            }
        });
    }

    /**
     * The click is reported before showing; if no displayer is registered the tap is still
     * reported but nothing opens.
     */
    private void onTaskClick(final ActiveValueListEntity.ActiveValueListData entity, int position) {
        ActiveValueManager.AdDisplayer displayer = ActiveValueManager.getDisplayer();

        reportTaskClick(entity.task_id);

        if (displayer != null) {
            // Passes the task's id, record id, description and link together with exRate and
            // source; the empty string and 3 are fixed arguments.
            displayer.show(this, entity.task_id, entity.id, entity.desc, entity.link, exRate, "", 3, source,
                    new RewardShowListener() {
                        @Override
                        public void onAdShow() {
                            Log.i(LOG_TAG, "onAdShow");
                        }
                        @Override
                        public void onAdVideoBarClick() {
                            Log.i(LOG_TAG, "onAdVideoBarClick");
                        }
                        @Override
                        public void onAdClose() {
                            // Rebinds the list when the ad closes, so each row recomputes its
                            // locked or open state from the stored last click time.
                            adapter.notifyDataSetChanged();
                            Log.i(LOG_TAG, "onAdClose");
                        }
                        @Override
                        public void onVideoComplete() {
                            Log.i(LOG_TAG, "onVideoComplete");
                        }
                        @Override
                        public void onAdError(int code, String msg) {
                            Log.i(LOG_TAG, "onAdError code=" + code + " msg=" + msg);
                        }
                    });
        }
    }

    private void reportTaskClick(String taskId) {
        // taskId must be non-null, because switching on a null String throws NullPointerException;
        // ids with no case (1, 7, 89, 102, 105, 108) send no report.
        switch (taskId) {
            case TASK_TYPE_2:
                ReportHelper2.reportActiveSys(source, (byte) 4);
                break;
            case TASK_TYPE_5:
                ReportHelper2.reportActiveSys(source, (byte) 5);
                break;
            case TASK_TYPE_94:
                ReportHelper2.reportActiveSys(source, (byte) 6);
                break;
            case TASK_TYPE_6:
                ReportHelper2.reportActiveSys(source, (byte) 7);
                break;
            case TASK_TYPE_110:
                ReportHelper2.reportActiveSys(source, (byte) 8);
                break;
            case TASK_TYPE_4:
                ReportHelper2.reportActiveSys(source, (byte) 9);
                break;
            case TASK_TYPE_55:
                ReportHelper2.reportActiveSys(source, (byte) 10);
                break;
            case TASK_TYPE_15:
                ReportHelper2.reportActiveSys(source, (byte) 11);
                break;
            case TASK_TYPE_58:
                ReportHelper2.reportActiveSys(source, (byte) 12);
                break;
            case TASK_TYPE_109:
                ReportHelper2.reportActiveSys(source, (byte) 13);
                break;
        }
    }

    /**
     * Example: with a balance of 150 the first line is formatted with 50 (200 minus 150); with 250
     * the addition text and the larger bold white style are used.
     */
    private void updateValueViews() {
        myValueText.setText(String.valueOf(activeValue));
        String[] infos = new String[2];
        if (activeValue < LOW_VALUE_THRESHOLD) {
            infos[0] = getString(R.string.active_value_low);
            infos[1] = getString(R.string.active_value_my_low_tip);
        } else if (activeValue < HIGH_VALUE_THRESHOLD) {
            infos[0] = String.format(getString(R.string.active_value_again_obtain), String.valueOf(HIGH_VALUE_THRESHOLD - activeValue));
            infos[1] = getString(R.string.active_value_again_obtain_tip);
        } else {
            infos[0] = getString(R.string.active_value_coin_addition);
            infos[1] = String.format(getString(R.string.active_value_coin_addition_tip), String.valueOf(activeAddition));
            // Only this branch sets this style; the other branches keep whatever size, color and
            // typeface introDetailText already has.
            introDetailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21.33F);
            introDetailText.setTextColor(ContextCompat.getColor(this, R.color.white));
            introDetailText.setTypeface(ResourcesCompat.getFont(this, R.font.roboto_boldc_condensed));
        }
        introText.setText(infos[0]);
        introDetailText.setText(infos[1]);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.active_value_title_right_text) {
            ExplainDialogLauncher.showExplainDialog(this);
            // Report code 3 is for the explain dialog; code 2 on back is sent before finish.
            ReportHelper2.reportActiveSys(source, (byte) 3);
        } else if (id == R.id.active_value_title_left_back) {
            ReportHelper2.reportActiveSys(source, (byte) 2);
            finish();
        }
    }

    // 同步步数的广播
    class StepSyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getStringExtra("action");
                // Other broadcasts with the same intent action but a different "action" extra are
                // ignored.
                if (!TextUtils.isEmpty(action) && ACTION_SHOW_SYNC_STEP_DIALOG.equals(action)) {
                    // The application context lets the toast outlive this activity.
                    Toast.makeText(context.getApplicationContext(), "微信步数同步成功", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
