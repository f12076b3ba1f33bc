/*
 * Loads a list of goods categories and shows one tab per category, each holding a
 * PddGoodsListFragment. The launch source given to start is stored as an intent extra, read back
 * in onCreate, reported, and passed to every fragment. loadGoodsOpts posts the category endpoint
 * with no parameters, and only a reply with code 0 and a non-empty list reaches setupTabs. Every
 * other outcome shows the no-network layout, and clicking that layout repeats the request.
 * goodsOpts is written on the callback thread and read in setupTabs on the UI thread.
 */
package com.nornelia.stepformoney.task.withdraw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.task.withdraw.adapter.PddFragmentPagerAdapter;
import com.nornelia.stepformoney.task.withdraw.bean.PddGoodsOpt;
import com.nornelia.stepformoney.task.withdraw.bean.PddGoodsOptsResponse;
import com.nornelia.stepformoney.task.withdraw.stat.PddGoodsStat;
import com.nornelia.stepformoney.task.withdraw.fragment.PddGoodsListFragment;
import com.nornelia.stepformoney.utils.ListUtil;
import com.nornelia.stepformoney.utils.net.ApiClient;
import com.cmcm.stimulate.turntable.Utils.StatusBarUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PddGoodsActivity extends FragmentActivity {
    private static final String KEY_FROM = "KEY_FROM";
    public static final int FROM_DEFAULT = 1;
    public static final int FROM_ALTERNATE = 2;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PddFragmentPagerAdapter pagerAdapter;
    private RelativeLayout noNetLayout;
    private List<PddGoodsOpt> goodsOpts;
    private List<Fragment> fragments;
    /**
     * Holds FROM_DEFAULT, FROM_ALTERNATE, or 99 when the intent carried no KEY_FROM extra.
     */
    private int from;

    public static void start(Context context, int from) {
        Intent intent = new Intent(context, PddGoodsActivity.class);
        // Only the values 1 and 4 are mapped: 1 is stored as FROM_DEFAULT (1) and 4 as
        // FROM_ALTERNATE (2). Any other value, such as 3, adds no extra, so onCreate reads the
        // default 99.
        if (from == 1) {
            intent.putExtra(KEY_FROM, FROM_DEFAULT);
        } else if (from == 4) {
            intent.putExtra(KEY_FROM, FROM_ALTERNATE);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.activity_pdd_goods);
        from = getIntent().getIntExtra(KEY_FROM, 99);
        // from is cast to byte for the stat, and 1, 2 and 99 all fit unchanged.
        new PddGoodsStat()
                .setAction(PddGoodsStat.SOURCE_GOODS_LIST)
                .setSource((byte) from)
                .reportAsync();
        initViews();
        loadGoodsOpts();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_ac_pdd_tab);
        // Keeps up to two pages on each side of the current one alive, so nearby fragments are not
        // rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(2);

        tabLayout = (TabLayout) findViewById(R.id.tab_ac_pdd_tab_layout);

        noNetLayout = (RelativeLayout) findViewById(R.id.rl_ac_pdd_goods_no_net_layout);
        // Tapping the no-network layout retries, and the layout stays visible until setupTabs
        // hides it.
        noNetLayout.setOnClickListener(v -> loadGoodsOpts());
        findViewById(R.id.iv_ac_pdd_goods_back).setOnClickListener(v -> finish());
    }

    private void loadGoodsOpts() {
        ApiClient.getInstance().post3("/4/api/cash_with/opt_list", this, true, null, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> noNetLayout.setVisibility(View.VISIBLE));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    PddGoodsOptsResponse optsResponse = new Gson().fromJson(response.body().string(), PddGoodsOptsResponse.class);
                    // A null or empty category list is treated like a network failure.
                    if (optsResponse != null && optsResponse.getCode() == 0 && optsResponse.getGoodsOptGetResponse() != null && !ListUtil.isEmpty(optsResponse.getGoodsOptGetResponse().getGoodsOptList())) {
                        goodsOpts = optsResponse.getGoodsOptGetResponse().getGoodsOptList();
                        runOnUiThread(() -> setupTabs());
                    } else {
                        runOnUiThread(() -> noNetLayout.setVisibility(View.VISIBLE));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> noNetLayout.setVisibility(View.VISIBLE));
                }
            }
        });
    }

    /**
     * Builds the fragments in the same order as goodsOpts and gives both lists to the adapter, so
     * position i matches goodsOpts.get(i). A retry that succeeds again replaces the adapter with a
     * new one.
     */
    private void setupTabs() {
        noNetLayout.setVisibility(View.GONE);
        fragments = new ArrayList<>();
        final int size = goodsOpts.size();
        for (int i = 0; i < size; i++) {
            fragments.add(PddGoodsListFragment.newInstance(goodsOpts.get(i).getOptId(), from));
        }
        pagerAdapter = new PddFragmentPagerAdapter(getSupportFragmentManager(), fragments, goodsOpts);
        viewPager.setAdapter(pagerAdapter);
        // TabLayout takes its tab labels from the pager adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }
}
