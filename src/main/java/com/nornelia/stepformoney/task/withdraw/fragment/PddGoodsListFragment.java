/*
 * Shows a two-column, paged grid of Pdd goods for one opt_id and, on a tap, asks the server for a
 * jump link and opens it. newInstance stores the opt id and source in the arguments, onCreate
 * reads them, and onCreateView builds the views once and starts loadFirstPage. Pull-to-refresh
 * reruns loadFirstPage, while the adapter's load-more callback runs loadNextPage; both post to
 * goods_list, and their OkHttp callbacks switch to the UI thread before touching views.
 * currentPage is shared state: loadFirstPage resets it to 1, appendGoods raises it after each
 * shown page, and loadNextPage sends it as the page to fetch.
 */
package com.nornelia.stepformoney.task.withdraw.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.task.withdraw.activity.PddWebviewActivity;
import com.nornelia.stepformoney.task.withdraw.adapter.PddItemAdapter;
import com.nornelia.stepformoney.task.withdraw.bean.PddItemBean;
import com.nornelia.stepformoney.task.withdraw.bean.PddListModule;
import com.nornelia.stepformoney.task.withdraw.bean.PddUrlModule;
import com.nornelia.stepformoney.task.withdraw.stat.PddGoodsStat;
import com.nornelia.stepformoney.utils.ListUtil;
import com.nornelia.stepformoney.utils.net.ApiClient;
import com.cm.gags.common.StringUtils;
import com.cmcm.cn.loginsdk.core.util.PackageUtils;
import com.cmcm.stimulate.giftad.NoDoubleClickUtils;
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
 * 拼多多商品Fragment
 */
public class PddGoodsListFragment extends Fragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {
    /**
     * Argument keys; onCreate reads the source only when the opt id key is present, so a bundle
     * holding only the source leaves both fields at 0.
     */
    private static final String ARG_OPT_ID = "KEY_OPT_ID";
    private static final String ARG_FROM = "KEY_FROM";

    /**
     * Sent as page_size on every list request, first page and later pages alike.
     */
    private static final int PAGE_SIZE = 30;
    private int optId;
    private int fromType;
    /**
     * Next page to request: 1 before and during the first load, 2 once the first page is shown,
     * and so on, because appendGoods increments it after each shown page.
     */
    private int currentPage = 1;

    private SmartRefreshLayout refreshLayout;

    private PddItemAdapter goodsAdapter;

    /**
     * Set from a successful first-page response and sent as p_id when generating a goods link;
     * null until such a response arrives.
     */
    private String pid;

    private TextView noNetRetryText;
    private RelativeLayout noNetLayout;

    private RecyclerView goodsRecycler;
    private View rootView;

    /**
     * Packs type as the opt id and from as the source later sent with the click stat; onCreate
     * only finds them when the fragment is built through this factory.
     */
    public static PddGoodsListFragment newInstance(int type, int from) {
        PddGoodsListFragment fragment = new PddGoodsListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_OPT_ID, type);
        args.putInt(ARG_FROM, from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(ARG_OPT_ID)) {
            optId = bundle.getInt(ARG_OPT_ID);
            fromType = bundle.getInt(ARG_FROM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so a later call only detaches it from
        // its old parent, since a view can have one parent only; initViews, and with it the first
        // load, runs once per fragment instance.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = View.inflate(getActivity(), R.layout.fragment_pdd_goods_list, null);
            initViews();
        }
        return rootView;
    }

    /**
     * Must run before any load, because both load methods and showNoNetLayout use goodsAdapter,
     * refreshLayout and noNetLayout; it ends by starting the first page.
     */
    private void initViews() {
        noNetRetryText = rootView.findViewById(R.id.tv_fg_pdd_goods_no_net_retry);
        noNetRetryText.setOnClickListener((view) -> {
            // 重试一下
            loadFirstPage();
        });

        noNetLayout = rootView.findViewById(R.id.rl_fg_pdd_goods_no_net_layout);

        goodsRecycler = rootView.findViewById(R.id.rcv_fg_goods_list_pdd);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        goodsRecycler.setLayoutManager(layoutManager);

        refreshLayout = rootView.findViewById(R.id.ref_fg_pdd_goods_list_task_pdd);
        refreshLayout.setOnRefreshListener(this);

        ArrayList<PddItemBean> pddGoods = new ArrayList<>();

        goodsAdapter = new PddItemAdapter(R.layout.item_task_pdd, pddGoods);
        // Makes this fragment the load-more listener, so reaching the end of the grid calls
        // onLoadMoreRequested and then loadNextPage.
        goodsAdapter.setOnLoadMoreListener(this, goodsRecycler);
        goodsAdapter.setOnItemClickListener(this);
        goodsRecycler.setAdapter(goodsAdapter);

        loadFirstPage();
    }

    /**
     * Used for the first show, the retry tap and pull-to-refresh; on success the grid is replaced
     * rather than appended to.
     */
    private void loadFirstPage() {
        currentPage = 1;

        // setEnableLoadMore gets false before the request and true when the request fails or the page is
        // shown.
        goodsAdapter.setEnableLoadMore(false);
        // For example, opt id 5 gives page=1, page_size=30, opt_id=5, all as strings.
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(currentPage));
        params.put("page_size", String.valueOf(PAGE_SIZE));
        params.put("opt_id", optId + "");

        ApiClient.getInstance().post3("/4/api/cash_with/goods_list", getActivity(), true, params, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The callback runs off the UI thread and the fragment may be detached by then;
                // without an activity nothing is updated.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(
                            () -> {
                                goodsAdapter.setEnableLoadMore(true);
                                refreshLayout.for__3();
                                showNoNetLayout();
                            });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseMsg = response.body().string();
                    PddListModule listModule = new Gson().fromJson(responseMsg, PddListModule.class);

                    // A non-zero code, a missing search response or an empty list all count as no
                    // data, so the retry layout is shown instead of an empty grid.
                    if (listModule == null || listModule.getCode() != 0
                            || listModule.getSearchResponse() == null || ListUtil.isEmpty(listModule.getSearchResponse().getList())) {
                        // showNoNetLayout switches to the UI thread itself, so it can be called
                        // here on the network thread.
                        showNoNetLayout();
                    } else {
                        pid = listModule.getPid();
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(
                                    () -> {
                                        // 初始页
                                        appendGoods(true, listModule.getSearchResponse().getList());
                                        // Runs after appendGoods in the same UI task, so by the
                                        // time load-more is possible currentPage is already 2 and
                                        // loadNextPage asks for the second page.
                                        goodsAdapter.setEnableLoadMore(true);
                                        refreshLayout.for__3();
                                        noNetLayout.setVisibility(View.GONE);
                                    });
                        }
                    }
                } catch (Exception e) {
                    // A body read or JSON parse error ends the same way as an empty result.
                    e.printStackTrace();
                    showNoNetLayout();
                }
            }
        });
    }

    /**
     * Shared end state for a failed or empty first load: load-more is re-enabled, for__3 is called
     * as on success, and the retry layout whose text reruns loadFirstPage is shown. It posts to
     * the UI thread itself, so any thread may call it.
     */
    private void showNoNetLayout() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(
                    () -> {
                        goodsAdapter.setEnableLoadMore(true);
                        refreshLayout.for__3();
                        noNetLayout.setVisibility(View.VISIBLE);
                    });
        }
    }

    /**
     * Asks for currentPage, which appendGoods has already moved past the last shown page;
     * requestedPage snapshots it so a response arriving after a refresh can be recognised as
     * stale.
     */
    private void loadNextPage() {
        final int requestedPage = currentPage;
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(currentPage));
        params.put("page_size", String.valueOf(PAGE_SIZE));
        params.put("opt_id", optId + "");

        // Same endpoint and parameters as loadFirstPage; only the page number differs.
        ApiClient.getInstance().post3("/4/api/cash_with/goods_list", getActivity(), true, params, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // currentPage is untouched on failure, so the adapter's retry asks for the same
                // page again.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(
                            () -> goodsAdapter.loadMoreFail());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseMsg = response.body().string();
                    PddListModule listModule = new Gson().fromJson(responseMsg, PddListModule.class);

                    if (listModule != null) {
                        // An error page marks the load as failed and an empty page ends loading;
                        // neither touches currentPage.
                        if (listModule.getCode() != 0 || listModule.getSearchResponse() == null || ListUtil.isEmpty(listModule.getSearchResponse().getList())) {
                            // For example, code 0 with an empty list gives failed false and the
                            // list is marked finished, while code 1 gives failed true and a
                            // retryable failure.
                            final boolean failed = listModule.getCode() != 0 || listModule.getSearchResponse() == null;
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(
                                        () -> {
                                            if (failed) {
                                                goodsAdapter.loadMoreFail();
                                            } else {
                                                goodsAdapter.loadMoreEnd(false);
                                            }
                                        });
                            }
                            return;
                        }
                        // Taken from the page that was requested. If a refresh changed currentPage
                        // while this request was in flight, the page is dropped on the UI thread.
                        final boolean initialPage = requestedPage == 1;
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(
                                    () -> {
                                        // For example, page 3 is requested, then a refresh resets
                                        // currentPage to 1 and shows its page, moving it to 2; 2
                                        // differs from 3, so page 3 is discarded.
                                        if (currentPage != requestedPage) {
                                            return;
                                        }
                                        // appendGoods raises currentPage, so the next load-more
                                        // asks for requestedPage + 1.
                                        appendGoods(initialPage, listModule.getSearchResponse().getList());
                                    });
                        }

                    }
                } catch (Exception e) {
                    // Read and parse errors become a retryable load-more failure.
                    e.printStackTrace();
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(
                                () -> goodsAdapter.loadMoreFail());
                    }
                }
            }
        });
    }

    /**
     * 填充商品列表
     *
     * @param firstPage 是否是第一页
     * @param list      结果
     */
    private void appendGoods(boolean firstPage, List<PddItemBean> list) {
        // Increments even for an empty list; it runs on the UI thread, where loadNextPage's
        // stale-page check also reads currentPage.
        currentPage++;

        // A null list is treated as size 0.
        int size = list == null ? 0 : list.size();

        if (firstPage) {
            // The first page replaces all data, so a refresh drops every page appended before it.
            goodsAdapter.setNewData(list);
        } else {
            if (size > 0) {
                goodsAdapter.addData(list);
            }
        }

        // An empty page ends loading, passing firstPage to loadMoreEnd: true when the first page
        // is empty, false for a later one.
        if (size < 1) {
            goodsAdapter.loadMoreEnd(firstPage);
        } else {
            // A non-empty page, even one shorter than PAGE_SIZE, keeps loading open; the end is
            // reached only when a later page comes back empty.
            goodsAdapter.loadMoreComplete();
        }
    }

    /**
     * Pull-to-refresh starts again from page 1 through loadFirstPage.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadFirstPage();
    }

    /**
     * Called by the adapter when the grid reaches its end and load-more is enabled.
     */
    @Override
    public void onLoadMoreRequested() {
        loadNextPage();
    }

    /**
     * Ignores rapid repeat taps, reports a click stat, then asks url_generate for a link to this
     * goods id and opens it on the UI thread.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof PddItemAdapter) {
            if (NoDoubleClickUtils.isDoubleClick()) {
                return;
            }
            PddItemAdapter pddItemAdapter = (PddItemAdapter) adapter;
            String goodsId = pddItemAdapter.getData().get(position).getGoodsId();

            // The cast narrows the group price to an int for the stat.
            int groupPrice = (int) pddItemAdapter.getData().get(position).getGroupPrice();

            // fromType from the arguments is narrowed to a byte as the stat's source; reportAsync
            // sends it on a background thread so the tap is not held up.
            new PddGoodsStat().setAction(PddGoodsStat.ACTION_CLICK).setSource((byte) fromType).setGoodsId(goodsId).setGroupPrice(groupPrice).reportAsync();

            Map<String, String> params = new HashMap<>();

            // pid comes from the first page that filled the grid, which is also the source of the
            // tapped items.
            params.put("p_id", pid);
            params.put("goods_id_list", goodsId);
            params.put("custom_parameters", "2");

            // 拿到pdd的跳转url
            ApiClient.getInstance().post3("/4/api/cash_with/pdd/url_generate", getActivity(), true, params, true, new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(
                                () -> ToastUtils.showToastText("跳转失败", Toast.LENGTH_SHORT));
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String responseMsg = response.body().string();
                        PddUrlModule urlModule = new Gson().fromJson(responseMsg, PddUrlModule.class);
                        // Only the first url entry is used; when its mobile url is empty nothing
                        // is opened and no toast is shown.
                        if (urlModule != null && urlModule.getUrlGenerateResponse() != null && urlModule.getUrlGenerateResponse().getUrls() != null) {
                            final String mobileUrl = urlModule.getUrlGenerateResponse().getUrls().get(0).getMobileUrl();

                            final String url = urlModule.getUrlGenerateResponse().getUrls().get(0).getUrl();
                            if (!StringUtils.isEmpty(mobileUrl)) {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(
                                            () -> openPdd(mobileUrl, url));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failure reading or parsing the body, or an empty url list, leads to this toast.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(
                                    () -> ToastUtils.showToastText("跳转失败", Toast.LENGTH_SHORT));
                        }
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * With the app installed, checked by package name, the fixed https prefix of url is swapped
     * for the app scheme prefix and opened with ACTION_VIEW, keeping the rest, e.g. prefix +
     * "goods.html?id=1" becomes scheme + "goods.html?id=1"; otherwise mobileUrl opens in
     * PddWebviewActivity.
     */
    private void openPdd(String mobileUrl, String url) {
        String pddPkgName = "com.xunmeng.pinduoduo";
        if (PackageUtils.isPackageInstalled(getActivity(), pddPkgName)) {
            try {
                url = url.replace("https://mobile.yangkeduo.com/", "pinduoduo://com.xunmeng.pinduoduo/");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PddWebviewActivity.start(getActivity(), mobileUrl);
        }

    }
}
