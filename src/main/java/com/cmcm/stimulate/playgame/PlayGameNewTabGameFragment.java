/*
 * Builds the games-list tab: a tab row of four labels with underline markers, a ViewPager of four
 * PlayGameNewGameListFragment pages, a pull-to-refresh wrapper, a two-card hot strip and an
 * optional ranking banner. onCreateView inflates the root view once, then initView binds views and
 * initData creates the pages and asks for tab 0. Tab clicks and page swipes both go through
 * switchTo, which restyles the tab row and calls getPageData. getPageData reads the per-tab cache
 * when offline, and otherwise fetches an open id, builds a URL and loads the list over HTTP.
 * currPosition, recommendFirstData and the refresh layout are shared by the refresh, load-more,
 * retry and network callbacks.
 */
package com.cmcm.stimulate.playgame;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.cn.loginsdk.login.OpenIdSetter;
import com.cmcm.cn.loginsdk.login2.LoginUtils2;
import com.cmcm.stimulate.playgame.adapter.PlayGameFragmentAdapter;
import com.cmcm.stimulate.playgame.model.PlayGameNewListItemModel;
import com.cmcm.stimulate.playgame.model.PlayGameNewListModel;
import com.cmcm.stimulate.report.ReportHelper;
import com.cmcm.stimulate.util.PlayGameSPHelper;
import com.cmcm.stimulate.widget.PlayGameHotView;
import com.cmcm.stimulate.widget.VerticalScrollView;
import com.google.gson.Gson;
import com.telbenex.common.http.callback.RequestCallback;
import com.telbenex.common.http.utils.HttpGetHelper;
import com.telbenex.keyboard.RemoteConfig;
import com.telbenex.keyboard.utils.DimenUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩游戏新主页-》游戏列表界面
 */
public class PlayGameNewTabGameFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds the four list pages, in the same order as mFragments and the tab row.
     */
    private ViewPager mViewPager;
    private VerticalScrollView mScrollView;
    private TextView mRetryBtn;
    /**
     * Receives the measured height of mTopView, plus recommendFirstData or null, 100 ms after the
     * recommend page delivers hot data.
     */
    private PlayGameNewActivity.IGetViewMarginTopListener topListener;
    private PlayGameFragmentAdapter myPagerAdapter;
    /**
     * Page i is the list for tab i and is filled by getPageData(i, …); the refresh and load-more
     * listeners cast the entry at currPosition to PlayGameNewGameListFragment.
     */
    private ArrayList<Fragment> mFragments;
    private RelativeLayout mRecommendRl;
    private RelativeLayout mConduceSmartRl;
    private RelativeLayout mMobileGameRl;
    private RelativeLayout mAllRl;
    private TextView mRecommendTv;
    private TextView mConduceSmartTv;
    private TextView mMobileGameTv;
    private TextView mAllTv;
    private View mRecommendIndex, mConduceSmartIndex, mMobileGameIndex, mAllIndex;
    /**
     * Tab labels in tab order (recommend, conduce smart, mobile game, all), so that switchTo and
     * resetIndex can address a tab by its position.
     */
    private List<TextView> mIndexContentList;
    /**
     * Underline markers in the same order as mIndexContentList; only the selected tab's marker is
     * visible.
     */
    private List<View> mIndexBottomList;
    private LinearLayout mNoNetView;
    private LoadMoreFotter mLoadMoreFooter;
    private SmartRefreshLayout smartRefreshLayout;
    private LinearLayout mTopView;
    private View rootView;
    /**
     * Third item (index 2) of the latest successful list response that had more than two items,
     * whichever tab it came from; it is passed to topListener.
     */
    private PlayGameNewListItemModel recommendFirstData;
    private LinearLayout mSearchLL;
    private ImageView mIvGameRankingBanner;
    private PlayGameHotView mLeftHotView, mRightHotView;
    private LinearLayout mHotLL;

    /** 每个选项卡对应的列表请求参数 **/
    private int[] requestParams = new int[]{-99, 1, 3, 0};
    /**
     * Tab that was last requested; pull-to-refresh, load-more and the retry button all act on this
     * position.
     */
    private int currPosition = 0;

    public PlayGameNewTabGameFragment() {
    }


    /**
     * Call this before the recommend page delivers hot data, or the delayed height report is
     * skipped because topListener is null.
     */
    public void setTopListener(PlayGameNewActivity.IGetViewMarginTopListener topListener){
        this.topListener = topListener;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // rootView outlives the view lifecycle (onDestroyView does not clear it), so a recreated
        // view reuses it; it must first be detached from its old parent, because a view cannot
        // have two parents.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Only on the first creation are the views bound, the pages built and the first
            // request made; later onCreateView calls skip all of this.
            rootView = View.inflate(getActivity(), R.layout.fragment_play_game_new_tab_game, null);
            mIndexContentList = new ArrayList<>();
            mIndexBottomList = new ArrayList<>();
            initView(rootView);
            initData();
            // Page-show report, sent once per fragment instance, because a reused rootView skips
            // this branch.
            ReportHelper.reportPageShowAction(
                    (byte) 1, (byte) 1, ""
            );
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView(View rootview) {
        mScrollView = rootview.findViewById(R.id.fragment_play_game_new_tab_game_scroll_view);
        mNoNetView = rootview.findViewById(R.id.fragment_play_game_new_tab_game_no_net);
        mRetryBtn = rootview.findViewById(R.id.play_game_new_no_net_view_btn_retry);
        mTopView = rootview.findViewById(R.id.activity_play_game_new_tab_game_top_view);
        // Retry goes to onClick, which calls getPageData again for currPosition.
        mRetryBtn.setOnClickListener(this);

        smartRefreshLayout = rootview.findViewById(R.id.fragment_play_game_new_tab_game_refresh_layout);
        mLoadMoreFooter = rootview.findViewById(R.id.fragment_play_game_new_tab_game_refresh_load_more);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // A pull-down passes isRefresh=true, so the private getPageData overload
                // re-requests even when the page already has data.
                getPageData(currPosition, true);
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                ((PlayGameNewGameListFragment) mFragments.get(currPosition)).setListData();
            }
        });
        /**选项卡**/
        mRecommendRl = rootview.findViewById(R.id.activity_play_game_new_game_list_index_recommend);
        mConduceSmartRl = rootview.findViewById(R.id.activity_play_game_new_game_list_index_conduce_smart);
        mMobileGameRl = rootview.findViewById(R.id.activity_play_game_new_game_list_index_mobile_game);
        mAllRl = rootview.findViewById(R.id.activity_play_game_new_game_list_index_all);

        mRecommendRl.setOnClickListener(this);
        mConduceSmartRl.setOnClickListener(this);
        mMobileGameRl.setOnClickListener(this);
        mAllRl.setOnClickListener(this);

        mRecommendTv = rootview.findViewById(R.id.activity_play_game_new_game_list_text_recommend);
        mConduceSmartTv = rootview.findViewById(R.id.activity_play_game_new_game_list_text_conduce_smart);
        mMobileGameTv = rootview.findViewById(R.id.activity_play_game_new_game_list_text_mobile_game);
        mAllTv = rootview.findViewById(R.id.activity_play_game_new_game_list_text_all);

        // List order defines the tab index: 0 recommend, 1 conduce smart, 2 mobile game, 3 all;
        // onClick and requestParams use the same numbering.
        mIndexContentList.add(mRecommendTv);
        mIndexContentList.add(mConduceSmartTv);
        mIndexContentList.add(mMobileGameTv);
        mIndexContentList.add(mAllTv);

        mRecommendIndex = rootview.findViewById(R.id.activity_play_game_new_game_list_bottom_recommend);
        mConduceSmartIndex = rootview.findViewById(R.id.activity_play_game_new_game_list_bottom_conduce_smart);
        mMobileGameIndex = rootview.findViewById(R.id.activity_play_game_new_game_list_bottom_mobile_game);
        mAllIndex = rootview.findViewById(R.id.activity_play_game_new_game_list_bottom_all);

        mIndexBottomList.add(mRecommendIndex);
        mIndexBottomList.add(mConduceSmartIndex);
        mIndexBottomList.add(mMobileGameIndex);
        mIndexBottomList.add(mAllIndex);

        mViewPager = rootview.findViewById(R.id.activity_play_game_new_tab_game_content);
        mSearchLL = rootview.findViewById(R.id.activity_play_game_new_game_list_search);
        mSearchLL.setOnClickListener(this);

        //热门
        mIvGameRankingBanner = rootview.findViewById(R.id.activity_play_game_game_ranking_banner);
        mHotLL = rootview.findViewById(R.id.activity_play_game_new_game_list_hot);
        mLeftHotView = rootview.findViewById(R.id.activity_play_game_new_game_list_hot_left);
        mLeftHotView.setHotBg(R.drawable.activity_play_game_new_game_hot_left_bg);
        mRightHotView = rootview.findViewById(R.id.activity_play_game_new_game_list_hot_right);
        mRightHotView.setHotBg(R.drawable.activity_play_game_new_game_hot_right_bg);

        // The ranking banner is made visible only when the remote flag is on; otherwise it keeps
        // the visibility set in the layout.
        if (RemoteConfig.isCplRankingEnabled()) {
            mIvGameRankingBanner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after initView, because it uses mViewPager, mHotLL and the hot views bound there.
     */
    private void initData() {

        mFragments = new ArrayList<>();
        PlayGameNewGameListFragment recommendPage = new PlayGameNewGameListFragment();
        PlayGameNewGameListFragment conduceSmartPage = new PlayGameNewGameListFragment();
        PlayGameNewGameListFragment mobileGamePage = new PlayGameNewGameListFragment();
        PlayGameNewGameListFragment allGamePage = new PlayGameNewGameListFragment();

        mFragments.add(recommendPage);
        mFragments.add(conduceSmartPage);
        mFragments.add(mobileGamePage);
        mFragments.add(allGamePage);

        // Only the recommend page gets this callback, so the hot strip reflects that page's data
        // alone.
        recommendPage.setHotDataCallBack(new HotDataCallBack() {

            @Override
            public void setHotData(List<PlayGameNewListItemModel> listItems) {
                // The strip needs two items: with a null list or one item it is hidden, and with
                // two or more items it shows items 0 and 1.
                if (listItems != null && listItems.size() > 1) {
                    mHotLL.setVisibility(View.VISIBLE);
                    mLeftHotView.setHotData(listItems.get(0));
                    mRightHotView.setHotData(listItems.get(1));
                } else {
                    mHotLL.setVisibility(View.GONE);
                }

                // Waits 100 ms so the strip's new visibility is part of the measured mTopView
                // height before it is reported.
                mHotLL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (topListener != null) {
                            if (recommendFirstData == null) {
                                int height = DimenUtils.measureViewHeight(mTopView);
                                topListener.onListen(height, null);
                            } else {
                                int height = DimenUtils.measureViewHeight(mTopView);
                                topListener.onListen(height, recommendFirstData);
                            }

                        }
                    }
                }, 100);



            }

            @Override
            public void refreshView() {
                mLeftHotView.refreshView();
                mRightHotView.refreshView();
            }
        });

        // With four pages, a limit of 4 keeps all three off-screen pages alive, so their loaded
        // lists are not torn down on a swipe.
        mViewPager.setOffscreenPageLimit(4);
        myPagerAdapter = new PlayGameFragmentAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(myPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Swipes restyle the tab row and load data without sending the manual-click
                // report.
                switchTo(i, false);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Loads the first tab with isRefresh=false, which also sets currPosition to 0.
        getPageData(0, false);

        mIvGameRankingBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a broadcast with the source in the "from" extra instead of opening a
                // screen here; whatever receiver handles the action decides what happens next.
                Intent intent = new Intent();
                intent.setAction("com.nornelia.stepformoney.task");
                intent.putExtra("from", "PlayGameFragment");
                getContext().sendBroadcast(intent);
            }
        });

        // Starts hidden until setHotData has at least two items.
        mHotLL.setVisibility(View.GONE);
    }

    /**
     * index点击，跳转对应viewpager
     */
    private void switchTo(int position, boolean isManualClick) {

        // Only tab clicks (isManualClick=true) send the report; swipes reach here with false.
        if (isManualClick) {
            ReportHelper.reportPageShowAction(
                    (byte) 1, (byte) 5, ""
            );
        }
        // Clears every tab first, so exactly one label ends up bold at 18 sp with its marker
        // shown.
        resetIndex();
        TextView textView = mIndexContentList.get(position);
        textView.setTextColor(getResources().getColor(R.color.color_2b2f37));
        textView.setTextSize(18);
        textView.setTypeface(null, Typeface.BOLD);
        mIndexBottomList.get(position).setVisibility(View.VISIBLE);
        mViewPager.setCurrentItem(position);
        // Because this is not a refresh, a page that already holds data makes no new request once
        // online.
        getPageData(position, false);
    }

    private void resetIndex() {
        // Unselected style: 13.33 sp, normal weight, 70 color variant.
        for (TextView textView : mIndexContentList) {
            textView.setTextColor(getResources().getColor(R.color.color_2b2f37_70));
            textView.setTextSize(13.33f);
            textView.setTypeface(null, Typeface.NORMAL);
        }

        for (View textView : mIndexBottomList) {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Tab ids map to positions 0–3 in the same order as mIndexContentList.
        int id = view.getId();
        if (id == R.id.activity_play_game_new_game_list_index_recommend) {
            switchTo(0, true);
        } else if (id == R.id.activity_play_game_new_game_list_index_conduce_smart) {
            switchTo(1, true);
        } else if (id == R.id.activity_play_game_new_game_list_index_mobile_game) {
            switchTo(2, true);
        } else if (id == R.id.activity_play_game_new_game_list_index_all) {
            switchTo(3, true);
        } else if (id == R.id.activity_play_game_new_game_list_search) {
            ((PlayGameNewActivity) getActivity()).showSearchView();
        } else if (id == R.id.play_game_new_no_net_view_btn_retry) {
            getPageData(currPosition, false);
        }
    }

    /**
     * Records the position first, so refresh, load-more and retry follow the most recently
     * requested tab even when the request fails.
     */
    public void getPageData(final int position, final boolean isRefresh) {
        currPosition = position;
        // Offline: the last saved response for this tab, stored under "play_game_new_sp_key" plus
        // the position (for example "play_game_new_sp_key2" for mobile game), is shown if it
        // exists.
        if (!LoginUtils2.isNetworkConnected(getActivity())) {//没有网络，尝试读取缓存
            String cacheData = PlayGameSPHelper.getPlayGameNewListData(getContext(), "play_game_new_sp_key" + position);
            if (!TextUtils.isEmpty(cacheData)) {
                PlayGameNewGameListFragment listFragment = (PlayGameNewGameListFragment) mFragments.get(position);
                if (listFragment != null) {
                    listFragment.setRefresh(smartRefreshLayout, mLoadMoreFooter);
                    PlayGameNewListModel gameNewListModel = new Gson().fromJson(cacheData, PlayGameNewListModel.class);
                    listFragment.setListItemModels(gameNewListModel.getItems());
                }
                smartRefreshLayout.short_(true);
            } else {
                // No network and no cache: the content is swapped for the no-network view, whose
                // retry button calls back here.
                mScrollView.setVisibility(View.GONE);
                mNoNetView.setVisibility(View.VISIBLE);
                smartRefreshLayout.short_(false);
            }
        } else {
            // Online: the content is restored before the open id lookup, so a request that later
            // fails still leaves the scroll view visible.
            mScrollView.setVisibility(View.VISIBLE);
            mNoNetView.setVisibility(View.GONE);
            LoginUtils2.fillOpenId(getActivity(), new OpenIdSetter() {
                @Override
                public void setOpenID(String openId) {
                    if (!TextUtils.isEmpty(openId)) {
                        // The tab position picks the list parameter, for example position 2 sends
                        // requestParams[2] = 3; the last argument is fixed at 0.
                        String url = GameUtils.buildGamePlayListUrl(getContext(), openId, requestParams[position], 0);
                        getPageData(url, position, isRefresh);
                    } else {
                        // Without an open id no request is made, and the refresh layout gets
                        // short_(false).
                        smartRefreshLayout.short_(false);
                    }
                }
            });
        }
    }

    /**
     * Requests only when the page has no data or on a pull-to-refresh; otherwise a tab switch
     * reuses what is already shown.
     */
    private void getPageData(String url, final int position, final boolean isRefresh) {
        final PlayGameNewGameListFragment listFragment = (PlayGameNewGameListFragment) mFragments.get(position);
        if (listFragment != null && (listFragment.isDataNull() || isRefresh)) {
            // The page receives the shared refresh layout and footer, so its load-more can end the
            // loading state.
            listFragment.setRefresh(smartRefreshLayout, mLoadMoreFooter);
            // Shows the cached list right away, so the page is not empty while the request runs;
            // the response then replaces it.
            String cacheData = PlayGameSPHelper.getPlayGameNewListData(getContext(), "play_game_new_sp_key" + position);
            if (!TextUtils.isEmpty(cacheData)) {
                PlayGameNewListModel gameNewListModel = new Gson().fromJson(cacheData, PlayGameNewListModel.class);
                listFragment.setListItemModels(gameNewListModel.getItems());
            }
            HttpGetHelper.get(url, new RequestCallback() {
                @Override
                public void doGetReqSuccess(String response) {
                    PlayGameNewListModel gameNewListModel = new Gson().fromJson(response, PlayGameNewListModel.class);
                    // Only status 0 counts as success; a parsed model with any other status is
                    // handled the same way as a network failure.
                    if (gameNewListModel != null && gameNewListModel.getStatus() == 0) {
                        smartRefreshLayout.short_(true);
                        if (getContext() != null) {
                            // Saves the raw response text as this tab's cache; skipped when the
                            // fragment has no context.
                            PlayGameSPHelper.setPlayGmaeNewListData(getContext(), "play_game_new_sp_key" + position, response);
                        }
                        List<PlayGameNewListItemModel> dataList = gameNewListModel.getItems();
                        // Needs at least three items, so for example a list of five sets
                        // recommendFirstData to the item at index 2.
                        if (dataList.size() > 2) {
                            recommendFirstData = dataList.get(2);
                        }
                        listFragment.setListItemModels(dataList);
                    } else {
                        smartRefreshLayout.short_(false);
                        // The page shows its no-data state; any cached items set earlier are not
                        // shown again here.
                        listFragment.setNoData();
                    }
                }

                @Override
                public void doGetReqFail() {
                    // Transport failure: the same handling as a non-zero status.
                    smartRefreshLayout.short_(false);
                    listFragment.setNoData();
                }
            });
        }
    }

    /**
     * Lets a list page push its hot items and refresh requests up to this fragment, which owns the
     * two hot views.
     */
    interface HotDataCallBack {
        void setHotData(List<PlayGameNewListItemModel> listItems);
        void refreshView();
    }
}
