/*
 * Shows the signed-in user's play history and coin totals in a tab fragment. onCreateView builds
 * the view once and calls initPageData. When online, initPageData looks up an open id and then
 * requests both the history list and the coin figures. A history response goes to setHistoryData,
 * which copies totalItems into the adapter-backed items list ten at a time as the refresh layout
 * asks for more. A model passed to steListModel fills the list when there is no network or before
 * the request returns, and doReportCheck sends one user-info report once the history count and
 * both coin values are known.
 */
package com.cmcm.stimulate.playgame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.cn.loginsdk.login.OpenIdSetter;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.login2.LoginUtils2;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.stimulate.playgame.adapter.PlayGameNewMeHistoryAdapter;
import com.cmcm.stimulate.playgame.model.PlayGameMeCoinModel;
import com.cmcm.stimulate.playgame.model.PlayGameNewListItemModel;
import com.cmcm.stimulate.playgame.model.PlayGameNewListModel;
import com.cmcm.stimulate.report.ReportHelper;
import com.cmcm.stimulate.util.GlideManager;
import com.cmcm.stimulate.util.PlayGameSPHelper;
import com.cmcm.stimulate.widget.VerticalScrollView;
import com.google.gson.Gson;
import com.telbenex.common.http.callback.RequestCallback;
import com.telbenex.common.http.utils.HttpGetHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class PlayGameNewTabMeFragment extends Fragment {
    private PlayGameNewMeHistoryAdapter mHistoryAdapter;
    /**
     * Rows the adapter shows, always a leading slice of totalItems, so a list position indexes
     * both lists alike.
     */
    private List<PlayGameNewListItemModel> items;
    private ListView mHistoryListView;
    private LinearLayout mNoDataView;
    private LinearLayout mListLL;
    private ImageView mHeaderIcon;
    private VerticalScrollView mScrollView;
    private LinearLayout mNoNetView;
    private TextView mRetryBtn;
    private TextView mTotalCoin;
    private TextView mTodayCoin;
    private SmartRefreshLayout refreshLayout;
    private LoadMoreFotter mLoadMoreFooter;
    private View rootView;
    /**
     * The full history from the last applied model; it stays null until a model is applied, which
     * is how setNoDataView tells whether anything has ever been shown.
     */
    private List<PlayGameNewListItemModel> totalItems;
    private final int pageSize = 10;
    /**
     * Stays false until the first onResume, so the resume that follows creation does not repeat
     * the load onCreateView has already started.
     */
    private boolean isNeedRefresh = false;
    /**
     * Number of full pages already copied into items; a final short page does not advance it.
     */
    private int currPage = 0;
    private String todayCoin;
    private String totalCoin;
    /**
     * Kept as strings so doReportCheck can wait with TextUtils.isEmpty until both requests have
     * answered, in either order.
     */
    private String historySize;
    private boolean isHasReport = false;
    private PlayGameNewListModel listModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The fragment keeps its view between onCreateView calls; it is detached from its old
        // parent here so it can be returned and attached again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Everything in this branch runs once per fragment instance, including the receiver
            // registration that onDestroy undoes.
            rootView = View.inflate(getActivity(), R.layout.fragment_play_game_new_tab_me, null);
            registerReceiver();
            items = new ArrayList<>();
            mListLL = (LinearLayout) rootView.findViewById(R.id.fragment_play_game_new_tab_me_list_ll);
            mHistoryListView = (ListView) rootView.findViewById(R.id.fragment_play_game_new_tab_me_list_view);
            mNoDataView = (LinearLayout) rootView.findViewById(R.id.fragment_play_game_new_tab_me_no_data);
            mHeaderIcon = (ImageView) rootView.findViewById(R.id.fragment_play_game_new_tab_me_icon);
            mScrollView = (VerticalScrollView) rootView.findViewById(R.id.fragment_play_game_new_tab_me_scrollview);
            mNoNetView = (LinearLayout) rootView.findViewById(R.id.fragment_play_game_new_tab_me_no_net);
            mRetryBtn = (TextView) rootView.findViewById(R.id.play_game_new_no_net_view_btn_retry);
            mTotalCoin = (TextView) rootView.findViewById(R.id.fragment_play_game_new_tab_me_total_coin);
            mTodayCoin = (TextView) rootView.findViewById(R.id.fragment_play_game_new_tab_me_today_coin);
            refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.fragment_play_game_new_tab_me_load_refresh);
            mLoadMoreFooter = (LoadMoreFotter) rootView.findViewById(R.id.fragment_play_game_new_tab_me_load_more_view);
            refreshLayout.new__2(0.0F);
            mRetryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initPageData(true);
                }
            });
            mHistoryAdapter = new PlayGameNewMeHistoryAdapter(getActivity(), items);
            mHistoryListView.setAdapter(mHistoryAdapter);
            mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // items holds exactly the rows on screen, so position picks the tapped game
                    // for both the report and the detail screen.
                    ReportHelper.reportPageShowAction((byte) 3, (byte) 2, items.get(position).getPagename());
                    GameUtils.gotoGameDetail(getActivity(), items.get(position).getAdid(), items.get(position).getIntro());
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    // Each load-more request appends the next page from totalItems without a
                    // network call.
                    setListData();
                }
            });
            initPageData(true);
            if (!TextUtils.isEmpty(getUserHeaderUrl())) {
                GlideManager.displayImage(getActivity(), getUserHeaderUrl(), mHeaderIcon);
            }
            ReportHelper.reportPageShowAction((byte) 3, (byte) 1, "");
        }
        return rootView;
    }

    /**
     * Appends one page to items or marks the end. With 25 items: the first call adds 0–9 (currPage
     * 1), the second adds 10–19 (currPage 2), the third sees 25−20=5<10 and adds 20–24 without
     * advancing, and the fourth finds sizes equal and sets no-more-data.
     */
    private void setListData() {
        if (totalItems != null) {
            if (items.size() != totalItems.size()) {
                if (totalItems.size() - currPage * pageSize < pageSize) {
                    setListData(totalItems.size());
                } else {
                    setListData((currPage + 1) * pageSize);
                    currPage++;
                }
                if (mHistoryListView != null && mHistoryAdapter != null) {
                    mHistoryAdapter.notifyDataSetChanged();
                }
                // The footer is reset so that a later call can still load more after an earlier
                // call has shown no more data.
                mLoadMoreFooter.setNoMoreData(false);
                refreshLayout.super_(true);
            } else {
                refreshLayout.super_(true);
                mLoadMoreFooter.setNoMoreData(true);
            }
        }
    }

    /**
     * Copies totalItems indexes from currPage*pageSize up to max, exclusive, onto the end of
     * items; callers must keep max within totalItems.size().
     */
    private void setListData(int max) {
        for (int i = currPage * pageSize; i < max; i++) {
            items.add(totalItems.get(i));
        }
    }

    /**
     * The model stored here is read only by initPageData's delayed fill, which shows it while no
     * history is loaded.
     */
    public void steListModel(PlayGameNewListModel listModel) {
        this.listModel = listModel;
    }

    /**
     * Replaces any earlier history: paging restarts at zero and only the first page goes into
     * items.
     */
    private void setHistoryData(PlayGameNewListModel model) {
        currPage = 0;
        totalItems = model.getItems();
        items.clear();
        setListData();
        mListLL.setVisibility(View.VISIBLE);
        mNoDataView.setVisibility(View.GONE);
    }

    /**
     * isGetHistory false would refresh only the coin figures; every call in this fragment passes
     * true.
     */
    public void initPageData(final boolean isGetHistory) {
        if (!LoginUtils2.isNetworkConnected(getActivity())) {
            if (listModel != null) {
                // Delayed by 10 ms on the scroll view's handler; the items.size()==0 check keeps
                // it from overwriting a list that is already filled.
                mScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listModel != null) {
                            if (items.size() == 0) {
                                setHistoryData(listModel);
                            }
                        }
                    }
                }, 10);
            } else {
                // With no network and nothing stored, the no-network view with its retry button
                // replaces the list.
                mNoNetView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }
        } else {
            mScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listModel != null) {
                        if (items.size() == 0) {
                            setHistoryData(listModel);
                        }
                    }
                }
            }, 10);
            mNoNetView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            // Both requests need the open id, and an empty id skips them, leaving the stored or
            // earlier data on screen.
            LoginUtils2.fillOpenId(getActivity(), new OpenIdSetter() {
                @Override
                public void setOpenID(String openId) {
                    if (!TextUtils.isEmpty(openId)) {
                        if (isGetHistory) {
                            getHistoryList(GameUtils.buildGamePlayListUrl(getContext(), openId, 0, 1));
                        }
                        getMeCoin("https://api.example/hiphop/1/api/notify/getcoin", openId);
                    }
                }
            });
        }
    }

    private void getMeCoin(String url, String openId) {
        // The open id is sent as the appsign query value.
        String reqUrl = url + "?appsign=" + openId;
        HttpGetHelper.get(reqUrl, new RequestCallback() {
            @Override
            public void doGetReqFail() {}

            @Override
            public void doGetReqSuccess(String response) {
                PlayGameMeCoinModel model = new Gson().fromJson(response, PlayGameMeCoinModel.class);
                if (model != null && model.getCode() == 0 && model.getData() != null) {
                    todayCoin = model.getData().getTodayCoin();
                    totalCoin = model.getData().getTotalCoin();
                    mTodayCoin.setText(todayCoin);
                    mTotalCoin.setText(totalCoin);
                    doReportCheck();
                }
            }
        });
    }

    /**
     * Fires at most once per fragment instance; whichever of the history and coin responses
     * completes last triggers it.
     */
    private void doReportCheck() {
        if (!TextUtils.isEmpty(todayCoin) && !TextUtils.isEmpty(totalCoin) && !TextUtils.isEmpty(historySize)) {
            if (!isHasReport) {
                isHasReport = true;
                // The strings are parsed back to numbers here, so each must hold plain integer
                // text.
                ReportHelper.reportUserInfo(Integer.parseInt(historySize), Integer.parseInt(todayCoin), Integer.parseInt(totalCoin));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes after the first one reload the history and coins, for example on return from a
        // game detail screen.
        if (!isNeedRefresh) {
            isNeedRefresh = true;
        } else {
            initPageData(true);
        }
    }

    /**
     * Download start and finish broadcasts only redraw the current rows; the data is not reloaded.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action != null) {
                if (action.equals("action_download_finish")
                        || action.equals("action_download_start")) {
                    if (mHistoryAdapter != null) {
                        mHistoryAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_download_start");
        intentFilter.addAction("action_download_finish");
        // The application context is used so the same LocalBroadcastManager instance is used to
        // unregister in onDestroy.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the one registration made the first
        // time the view was created.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    private void getHistoryList(final String url) {
        HttpGetHelper.get(url, new RequestCallback() {
            @Override
            public void doGetReqFail() {
                setNoDataView();
            }

            @Override
            public void doGetReqSuccess(String response) {
                PlayGameNewListModel model = new Gson().fromJson(response, PlayGameNewListModel.class);
                // A response with a nonzero status or an empty item list is treated like a
                // failure.
                if (model != null && model.getStatus() == 0 && model.getItems() != null && model.getItems().size() != 0) {
                    if (getActivity() != null) {
                        // The raw response is saved under this key only while the fragment is
                        // attached, since saving needs the activity.
                        PlayGameSPHelper.setPlayGmaeNewListData(getActivity(), "play_game_new_sp_keyme", response);
                    }
                    // Records the count of all returned items, not just the first page shown.
                    historySize = String.valueOf(model.getItems().size());
                    doReportCheck();
                    setHistoryData(model);
                } else {
                    setNoDataView();
                }
            }
        });
    }

    private void setNoDataView() {
        // Shows the empty view only if no history has ever been applied, so a failed refresh
        // leaves an existing list visible.
        if (totalItems == null) {
            mNoDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null when no user is logged in, and onCreateView then leaves the header icon
     * unchanged.
     */
    private String getUserHeaderUrl() {
        UserInfoBean userInfoBean = UserInfoStore.getInstance(getActivity()).getLoginUserInfo();
        if (userInfoBean != null) {
            return userInfoBean.getHeadIconUrl();
        }
        return null;
    }
}
