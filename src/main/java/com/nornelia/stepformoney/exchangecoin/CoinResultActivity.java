/*
 * Shows the exchange result: a header built from the intent's coin and active value figures, above
 * a list of tasks fetched from the server. onCreate reads the extras, builds the header and list,
 * then requests the tasks; onResume requests them again once a first list exists. Replies are
 * parsed with Gson and handed to the UI thread. Failures show an empty list only when nothing is
 * shown yet, and item taps go to ActionDispatcher behind a time gate.
 */
package com.nornelia.stepformoney.exchangecoin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.model.CoinResultModule;
import com.nornelia.stepformoney.utils.ActionDispatcher;
import com.nornelia.stepformoney.utils.net.ApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telbenex.keyboard.RemoteConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CoinResultActivity extends Activity {
    private long lastClickTime;
    private ListView listView;
    private ImageView backButton;
    private CoinResultAdapter adapter;
    private View headerView;
    private int totalCoin;
    private int obtainCoin;//本次获得
    private int exchangeRate;//兑换比例
    private int activeAddition;//活跃加成
    private int activeValue;//当前活跃值
    private boolean mOemActive;

    /**
     * The extra keys here must match those readIntent reads. A missing extra reads back as 0 or
     * false, and an obtainCoin of 0 puts the ActiveValueHeader into its no-steps state.
     */
    public static void start(Activity activity, int totalCoin, int obtainCoin, int exchangeRate, boolean oemActive, int activeValue, int activeAddition) {
        Intent intent = new Intent(activity, CoinResultActivity.class);
        intent.putExtra("totalCoin", totalCoin);
        intent.putExtra("obtainCoin", obtainCoin);
        intent.putExtra("exchangeRate", exchangeRate);
        intent.putExtra("mOemActive", oemActive);
        intent.putExtra("activeValue", activeValue);
        intent.putExtra("activeAddition", activeAddition);
        activity.startActivity(intent);
    }

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_result);
        activity = this;
        // Starting the click clock at creation makes canClick refuse item taps during the first
        // three seconds on screen.
        lastClickTime = System.currentTimeMillis();
        readIntent(getIntent());
        initViews();
        loadTabs();
        ActionDispatcher.reportExchangeEvent(0, 1, obtainCoin);
    }

    @Override
    protected void onResume() {
        // The adapter only exists after a first reply, so the onResume that directly follows
        // onCreate sends no second request; later resumes refresh the list.
        if (adapter != null) {
            loadTabs();
        }
        super.onResume();
    }

    private void loadTabs() {
        // Every failure path ends in showEmpty: network error, missing body, malformed JSON, a
        // null module or a nonzero code.
        ApiClient.getInstance().post3(
                "/4/api/tab/classify",
                this,
                true,
                new HashMap<String, String>(),
                true,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        showEmpty();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response == null || response.body() == null) {
                            showEmpty();

                            return;
                        }

                        // OkHttp's string() consumes the body, so the text is read once and kept
                        // in result.
                        String result = response.body().string();
                        Gson gson = new Gson();
                        CoinResultModule module;
                        try {
                            module = gson.fromJson(result, CoinResultModule.class);
                        } catch (JsonParseException e) {
                            showEmpty();

                            return;
                        }

                        if (module == null || module.getCode() != 0) {
                            showEmpty();

                            return;
                        }

                        showList(module.getList());
                    }
                });
    }

    private void showList(List<CoinResultModule.CoinResultListBean> data) {
        // A null list becomes an empty one, so the adapter's count never has to handle null.
        final List<CoinResultModule.CoinResultListBean> resultListBeans = data == null ? new ArrayList<CoinResultModule.CoinResultListBean>() : data;
        // The reply may arrive off the UI thread, so the adapter swap is posted to it. Each call
        // builds a fresh adapter that replaces the old one.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter = new CoinResultAdapter(activity, resultListBeans);
                listView.setAdapter(adapter);
            }
        });
    }

    private void showEmpty() {
        // Fills in an empty list only when none is shown yet, so a failed refresh keeps the list
        // already displayed.
        if (adapter == null) {
            showList(new ArrayList<CoinResultModule.CoinResultListBean>());
        }
    }

    private void readIntent(Intent intent) {
        if (intent != null) {
            totalCoin = intent.getIntExtra("totalCoin", 0);
            obtainCoin = intent.getIntExtra("obtainCoin", 0);
            exchangeRate = intent.getIntExtra("exchangeRate", 0);
            mOemActive = intent.getBooleanExtra("mOemActive", false);
            activeValue = intent.getIntExtra("activeValue", 0);//当前活跃值
            activeAddition = intent.getIntExtra("activeAddition", 0);//活跃加成
        }
    }

    private void initViews() {
        TextView titleText = (TextView) findViewById(R.id.action_bar_title);
        backButton = (ImageView) findViewById(R.id.action_bar_back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                ActionDispatcher.reportCoinAction(0, 2);
            }
        });
        View divider = findViewById(R.id.divider);
        divider.setVisibility(View.GONE);
        titleText.setGravity(Gravity.CENTER);
        titleText.setText(getResources().getString(R.string.coin_result_title));
        backButton = (ImageView) findViewById(R.id.action_bar_back_btn);


        listView = (ListView) findViewById(R.id.activity_coin_listview);
        // The remote flag selects CoinResultView over ActiveValueHeader. Both take the same
        // arguments, and only their view is kept.
        if (RemoteConfig.isSleepCoinStepsEnabled()) {
            headerView = new CoinResultView(this, totalCoin, obtainCoin, exchangeRate, mOemActive, activeValue, activeAddition).getView();
        } else {
            headerView = new ActiveValueHeader(this, totalCoin, obtainCoin, exchangeRate, mOemActive, activeValue, activeAddition).getView();
        }
        // Adding the header shifts every list position by one, which onItemClick compensates for.
        listView.addHeaderView(headerView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 3 maps to adapter item 2. Taps are dropped until canClick passes, and
                // an accepted tap restarts its clock.
                if (position > 0 && canClick()) {// =0是点击的headerView
                    lastClickTime = System.currentTimeMillis();
                    CoinResultModule.CoinResultListBean bean = (CoinResultModule.CoinResultListBean) adapter.getItem(position - 1);
                    ActionDispatcher.dispatchAction(activity,
                            bean.getTask_id(), bean.getId(), bean.getTitle(),
                            bean.getLink(), bean.getResidual_times() + "",
                            exchangeRate, "0", null, 0, 99);
                }
            }
        });
    }

    private boolean canClick() {
        // Elapsed time is counted in whole seconds by integer division, so the gap must reach 3000
        // ms: 2999 ms gives 2 and is refused, 3000 ms gives 3 and passes.
        return ((System.currentTimeMillis() - lastClickTime) / 1000) > 2;
    }
}
