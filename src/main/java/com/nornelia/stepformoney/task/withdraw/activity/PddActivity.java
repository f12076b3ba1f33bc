/*
 * Shows a two-column, paged list of goods and opens a tapped item through a generated link.
 * loadFirstPage and loadMore post the same list endpoint with page and PAGE_SIZE, and both feed
 * appendGoods. loadFirstPage sets the page counter back to 1, and appendGoods advances it once for
 * each reply it applies. The pid from a successful first-page reply is sent with each item click
 * to the URL endpoint. The first URL that endpoint returns is opened either in the installed app
 * or in PddWebviewActivity. Pull-to-refresh and the retry text both restart from page 1, and only
 * a successful first page hides the no-network layout.
 */
package com.nornelia.stepformoney.task.withdraw.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.task.withdraw.adapter.PddItemAdapter;
import com.nornelia.stepformoney.task.withdraw.bean.PddItemBean;
import com.nornelia.stepformoney.task.withdraw.bean.PddListModule;
import com.nornelia.stepformoney.task.withdraw.bean.PddUrlModule;
import com.nornelia.stepformoney.task.withdraw.stat.PddGoodsStat;
import com.nornelia.stepformoney.utils.net.ApiClient;
import com.cm.gags.common.StringUtils;
import com.cmcm.cn.loginsdk.core.util.PackageUtils;
import com.cmcm.stimulate.giftad.NoDoubleClickUtils;
import com.cmcm.stimulate.turntable.Utils.StatusBarUtil;
import com.google.gson.Gson;
import com.telbenex.keyboard.view.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The activity is its own item-click, load-more and refresh listener, so all three entry points
 * lead to the methods below.
 */
public class PddActivity extends Activity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {
    private TextView noNetRetryText;
    private RecyclerView recyclerView;
    private PddItemAdapter goodsAdapter;
    private RelativeLayout noNetLayout;
    private ImageView backButton;
    /**
     * Set from each successful first-page reply. Until one arrives it is null, and an item click
     * sends p_id as null.
     */
    private String pid;
    private SmartRefreshLayout refreshLayout;
    /**
     * The next page to request. loadFirstPage resets it to 1, and appendGoods increments it once
     * per applied reply, whether or not that reply had items.
     */
    private int page = 1;
    /**
     * Items asked for per request. A reply shorter than this does not end loading; only an empty
     * reply does, in appendGoods.
     */
    private static final int PAGE_SIZE = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.activity_task_pdd);
        // initViews also starts the first-page request, so the list load begins before the stat
        // below is reported.
        initViews();
        initData();

        new PddGoodsStat()
                .setAction(PddGoodsStat.SOURCE_GOODS_LIST)
                .reportAsync();
    }

    private void initData() {

    }

    private void initViews() {
        noNetRetryText = (TextView) findViewById(R.id.tv_no_net_retry);
        // Retry goes through autoRefresh, which drives onRefresh and so loadFirstPage, instead of
        // calling it directly.
        noNetRetryText.setOnClickListener(v -> refreshLayout.autoRefresh());
        noNetLayout = (RelativeLayout) findViewById(R.id.rl_no_net_layout);
        backButton = (ImageView) findViewById(R.id.iv_ac_task_pdd_back);
        backButton.setOnClickListener(v -> finish());

        recyclerView = (RecyclerView) findViewById(R.id.rcv_ac_task_pdd);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.ref_ac_task_pdd);
        refreshLayout.setOnRefreshListener(this);

        // The adapter starts empty, and the first reply replaces this list through setNewData.
        List<PddItemBean> beans = new ArrayList<>();
        goodsAdapter = new PddItemAdapter(R.layout.item_task_pdd, beans);
        // Binding load-more to the RecyclerView lets the adapter call onLoadMoreRequested near the
        // end of the list.
        goodsAdapter.setOnLoadMoreListener(this, recyclerView);
        goodsAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(goodsAdapter);

        // This runs after the adapter exists because loadFirstPage disables load-more on it at
        // once.
        loadFirstPage();
    }

    private void loadFirstPage() {
        // Resetting here changes which replies loadMore accepts, because its callback compares
        // page with the page it asked for.
        page = 1;
        // setEnableLoadMore is called with false before the request and with true when it fails or succeeds.
        goodsAdapter.setEnableLoadMore(false);

        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(PAGE_SIZE));

        // Uses the same endpoint as loadMore, but only this path stores pid, calls for__3 and
        // changes the no-network layout.
        ApiClient.getInstance().post3("/4/api/cash_with/pdd_list", this, true, params, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    goodsAdapter.setEnableLoadMore(true);
                    // for__3 and re-enabling load-more happen on every outcome of this request:
                    // failure, success, bad reply and parse error.
                    refreshLayout.for__3();
                    showNoNetLayout();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    PddListModule module = new Gson().fromJson(response.body().string(), PddListModule.class);
                    if (module != null && module.getCode() == 0 && module.getSearchResponse() != null &&
                            module.getSearchResponse().getList() != null) {
                        // pid is assigned on the callback thread before the UI update is posted.
                        pid = module.getPid();
                        runOnUiThread(() -> {
                            // Passing true sends the list through setNewData in appendGoods rather
                            // than addData.
                            appendGoods(true, module.getSearchResponse().getList());

                            goodsAdapter.setEnableLoadMore(true);
                            refreshLayout.for__3();

                            noNetLayout.setVisibility(View.GONE);
                        });
                    } else {
                        runOnUiThread(() -> {
                            goodsAdapter.setEnableLoadMore(true);
                            refreshLayout.for__3();
                        });
                        // showNoNetLayout posts its own UI work, so it can be called straight from
                        // the callback thread.
                        showNoNetLayout();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        goodsAdapter.setEnableLoadMore(true);
                        refreshLayout.for__3();
                    });
                    showNoNetLayout();
                }
            }
        });
    }

    /**
     * This only shows the layout. Hiding it happens only after a successful first page.
     */
    private void showNoNetLayout() {
        runOnUiThread(() -> noNetLayout.setVisibility(View.VISIBLE));
    }

    /**
     * Unlike loadFirstPage, this neither resets page nor touches the refresh layout. Every failure
     * path ends in loadMoreFail.
     */
    private void loadMore() {
        // Captured so the reply can be matched to its request. For example, with page at 3 the
        // request asks for 3; if a refresh resets page to 1 before the reply arrives, 3 != 1 and
        // the reply is dropped.
        final int requestPage = page;
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(PAGE_SIZE));

        ApiClient.getInstance().post3("/4/api/cash_with/pdd_list", this, true, params, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> goodsAdapter.loadMoreFail());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    PddListModule module = new Gson().fromJson(response.body().string(), PddListModule.class);
                    if (module != null && module.getCode() == 0 && module.getSearchResponse() != null &&
                            module.getSearchResponse().getList() != null) {
                        // This is checked on the UI thread. A response for a page that is no longer
                        // the next one is dropped; it is the first page only if page 1 was requested.
                        runOnUiThread(() -> {
                            if (page == requestPage) {
                                appendGoods(requestPage == 1, module.getSearchResponse().getList());
                            }
                        });
                    } else {
                        // A non-zero code or a missing list counts as a failed load, not as the
                        // end of the list.
                        runOnUiThread(() -> goodsAdapter.loadMoreFail());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> goodsAdapter.loadMoreFail());
                }
            }
        });
    }

    /**
     * page advances even when the list is empty. An empty first page still goes through setNewData. An
     * empty later page adds nothing. loadMoreEnd runs when size is 0, otherwise loadMoreComplete.
     */
    private void appendGoods(final boolean ifIsFirstPage, List list) {
        page++;
        // A null list counts as size 0, so it takes the same branches as an empty one.
        int size = list == null ? 0 : list.size();
        if (ifIsFirstPage) {
            goodsAdapter.setNewData(list);
        } else if (size > 0) {
            goodsAdapter.addData(list);
        }

        // For example, a later page of 12 items adds 12, moves page from 3 to 4 and calls
        // loadMoreComplete. An empty later page adds nothing, still moves page to 4 and calls
        // loadMoreEnd(false).
        if (size < 1) {
            goodsAdapter.loadMoreEnd(ifIsFirstPage);
        } else {
            goodsAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        loadFirstPage();
    }

    @Override
    public void onLoadMoreRequested() {
        loadMore();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The type check guards the cast below, and a tap flagged as a repeat does nothing.
        if (adapter instanceof PddItemAdapter && !NoDoubleClickUtils.isDoubleClick()) {
            PddItemAdapter goodsAdapter = (PddItemAdapter) adapter;
            final String goodsId = goodsAdapter.getData().get(position).getGoodsId();
            // The group price is cast to int before it is put in the click stat.
            final int price = (int) goodsAdapter.getData().get(position).getGroupPrice();
            new PddGoodsStat()
                    .setAction(PddGoodsStat.ACTION_CLICK)
                    .setGoodsId(goodsId)
                    .setGroupPrice(price)
                    .reportAsync();

            Map<String, String> params = new HashMap<>();
            // p_id carries the pid from the last successful first page, and goods_id_list carries
            // only the tapped item's id.
            params.put("p_id", pid);
            params.put("goods_id_list", goodsId);
            ApiClient.getInstance().post3("/4/api/cash_with/pdd/url_generate", this, true, params, true, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A transport failure shows the same short toast used for parse failures and
                    // failed app launches.
                    runOnUiThread(() -> ToastUtils.showToastText("\u8df3\u8f6c\u5931\u8d25", Toast.LENGTH_SHORT));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        PddUrlModule module = new Gson().fromJson(response.body().string(), PddUrlModule.class);
                        // Only the first generated URL is used. An empty URL list makes get(0)
                        // throw, and the catch shows the toast. A null object on the path or an
                        // empty mobileUrl shows nothing at all.
                        if (module != null && module.getUrlGenerateResponse() != null && module.getUrlGenerateResponse().getUrls() != null) {
                            final String mobileUrl = module.getUrlGenerateResponse().getUrls().get(0).getMobileUrl();
                            final String pddUrl = module.getUrlGenerateResponse().getUrls().get(0).getUrl();
                            if (!StringUtils.isEmpty(mobileUrl)) {
                                runOnUiThread(() -> openPdd(mobileUrl, pddUrl));
                            }
                        }
                    } catch (Exception e) {
                        runOnUiThread(() -> ToastUtils.showToastText("\u8df3\u8f6c\u5931\u8d25", Toast.LENGTH_SHORT));
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * h5Url is used only when the app is not installed, and pddUrl only when it is. With the app
     * installed, the https prefix is swapped for the app's scheme while the rest of the URL is
     * kept. A URL without that prefix is passed on unchanged.
     */
    private void openPdd(final String h5Url, final String pddUrl) {
        if (PackageUtils.isPackageInstalled(getApplicationContext(), "com.xunmeng.pinduoduo")) {
            try {
                // A null pddUrl throws here, and an intent with no handling activity throws from
                // startActivity. Both end in the toast.
                String combinaryUrl = pddUrl.replace("https://mobile.yangkeduo.com/", "pinduoduo://com.xunmeng.pinduoduo/");
                Intent startIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(combinaryUrl));
                startActivity(startIntent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToastText("\u8df3\u8f6c\u5931\u8d25", Toast.LENGTH_SHORT);
            }
        } else {
            PddWebviewActivity.start(this, h5Url);
        }
    }
}
