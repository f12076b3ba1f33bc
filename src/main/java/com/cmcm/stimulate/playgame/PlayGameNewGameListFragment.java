/*
 * Shows the full game list as a paged ListView fed from a list of models. setListItemModels hands
 * the models to initData, which may pass the first two to the hot-data callback, wraps the rest as
 * adapter rows and folds the entries at indices 4 to 7 into one horizontal row; setListData then
 * copies those rows ten at a time into the list the adapter shows. currPage, the full row list and
 * the shown row list are shared by these methods, and setRefresh must supply the refresh layout
 * and footer before any page is loaded. Local download start and finish broadcasts redraw the rows
 * and the hot area.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.playgame.adapter.PlayGameNewGameListFragmentAdapter;
import com.cmcm.stimulate.playgame.adapter.PlayGameNewGameListFragmentAdapterItem;
import com.cmcm.stimulate.playgame.model.PlayGameNewListItemModel;
import com.cmcm.stimulate.report.ReportHelper;
import com.telbenex.keyboard.RemoteConfig;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有游戏列表的fragment
 */
public class PlayGameNewGameListFragment extends Fragment {
    private ListView mListView;
    private PlayGameNewGameListFragmentAdapter mListFragmentAdapter;
    /**
     * Rows the adapter currently shows: a growing prefix of mTotalAdapterItems, filled one page at
     * a time.
     */
    private List<PlayGameNewGameListFragmentAdapterItem> mAdapterItems;
    /**
     * Every row built by initData; null until the first initData call.
     */
    private List<PlayGameNewGameListFragmentAdapterItem> mTotalAdapterItems;
    private View rootView;
    /**
     * Last model list passed in, kept so onCreateView can render it when it arrived before the
     * view existed.
     */
    private List<PlayGameNewListItemModel> listItemModels;
    private PlayGameNewTabGameFragment.HotDataCallBack hotDataCallBack;
    /**
     * 加载更多控件
     */
    private LoadMoreFotter mLoadMoreFooter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Registered in onCreateView when the view is first built and removed in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("action_download_finish")
                    || action.equals("action_download_start")) {
                // Skips the redraw until onCreateView has created the adapter.
                if (mListFragmentAdapter != null) {
                    notifyList();
                    if (hotDataCallBack != null) {
                        hotDataCallBack.refreshView();
                    }
                }
            }
        }

    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_download_start");
        filter.addAction("action_download_finish");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(mBroadcastReceiver,
                filter);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The root view is kept across view re-creation and detached from its old parent first,
        // because a View that already has a parent cannot be added to another one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = View.inflate(getActivity(), R.layout.fragment_play_game_new_game_list, null);
            mListView = (ListView) rootView.findViewById(R.id.fragment_play_game_new_game_list_view);
            // Registered only together with the first inflation, which matches the single
            // unregister in onDestroy.
            registerReceiver();
            mAdapterItems = new ArrayList<>();

            // 初始化adapter
            mListFragmentAdapter = new PlayGameNewGameListFragmentAdapter(getActivity(), mAdapterItems);
            mListView.setAdapter(mListFragmentAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions map straight to mAdapterItems; for the horizontal row the vertical
                    // model is the first of its grouped games.
                    ReportHelper.reportPageShowAction((byte) 1, (byte) 2,
                            mAdapterItems.get(position).getVerticalModel().getPagename());
                    GameUtils.gotoGameDetail(getActivity(), mAdapterItems.get(position).getVerticalModel().getAdid(),
                            mAdapterItems.get(position).getVerticalModel().getIntro());
                }
            });

            // 只有初始化后 才执行
            if (listItemModels != null) {
                // Models that arrived before the view existed were only stored by
                // setListItemModels; they are rendered here.
                setListItemModels(listItemModels);
            }

        }

        return rootView;
    }

    // 获取刷新控件
    public void setRefresh(SmartRefreshLayout refreshLayout, LoadMoreFotter loadMoreFotter) {
        // Only the first call is kept and later calls are ignored. setListData uses both objects,
        // so this must run before any data is rendered.
        if (this.refreshLayout == null) {
            this.refreshLayout = refreshLayout;
            mLoadMoreFooter = loadMoreFotter;
        }
    }

    /**
     * 设置渲染数据
     *
     * @param listItemModels
     */
    public void setListItemModels(List<PlayGameNewListItemModel> listItemModels) {
        // The list is stored before initData removes entries from it, and it is the same object,
        // so this field also sees those removals.
        this.listItemModels = listItemModels;
        // Resets paging so that new data starts again from the first page of ten.
        currPage = 0;
        if (mListView != null) {
            initData(listItemModels);
            mAdapterItems.clear();
            setListData();
        }
    }

    /**
     * 渲染列表数据
     */
    public void setListData() {
        // Worked example with 25 rows: the first call adds rows 0-9 and sets currPage to 1, and
        // the second adds rows 10-19 and sets it to 2. The third call sees 5 rows left, fewer than
        // 10, and adds rows 20-24 without advancing; a fourth call finds both lists the same size
        // and marks no more data.
        if (mTotalAdapterItems != null && mAdapterItems.size() != mTotalAdapterItems.size()) {
            if (mTotalAdapterItems.size() - currPage * pageSize < pageSize) {
                setListData(mTotalAdapterItems.size());
            } else {
                setListData((currPage + 1) * pageSize);
                currPage++;
            }
            mLoadMoreFooter.setNoMoreData(false);
            refreshLayout.super_(true);
        } else {
            // Reached when no rows were built yet or every row is already shown.
            refreshLayout.super_(true);
            mLoadMoreFooter.setNoMoreData(true);
        }
    }

    private void notifyList() {
        if (mListFragmentAdapter != null) {
            mListFragmentAdapter.notifyDataSetChanged();
            GameUtils.setListViewHeight(mListView, 30.0F);
        }
    }

    private void setListData(int length) {
        // Copies rows from the start of the current page up to, but not including, length.
        for (int i = currPage * pageSize; i < length; i++) {
            mAdapterItems.add(mTotalAdapterItems.get(i));
        }
        notifyList();
    }

    /**
     * 分页大小与当前页
     */
    private final int pageSize = 10;
    private int currPage = 0;

    private void initData(List<PlayGameNewListItemModel> list) {
        // 前两项作为热门数据
        List<PlayGameNewListItemModel> top = new ArrayList<>();
        // The first two models go to the hot area only when a callback is set, there are at least
        // two models, and the CPL ranking switch is off; they are removed from the passed list
        // itself.
        if (hotDataCallBack != null && list.size() >= 2 && !RemoteConfig.isCplRankingEnabled()) {
            top.add(list.get(0));
            top.add(list.get(1));
            list.remove(0);
            list.remove(0);
            // 回调
            hotDataCallBack.setHotData(top);
        }

        // renderList
        mTotalAdapterItems = new ArrayList<>();
        // Example: with 10 models left, indices 0-3 and 8-9 become plain rows and indices 4-7
        // become one horizontal row inserted at index 4, for 7 rows in all.
        List<PlayGameNewListItemModel> hList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (i >= 4 && i <= 7) {
                hList.add(list.get(i));

            } else {
                mTotalAdapterItems.add(new PlayGameNewGameListFragmentAdapterItem(0, null, list.get(i)));
            }
        }
        // 第5到第8项合成一个水平游戏条目 插入到第4位
        if (hList.size() > 0) {
            // The horizontal row is type 1 and uses its first grouped model as its own model;
            // plain rows are type 0 and carry no list.
            PlayGameNewGameListFragmentAdapterItem item = new PlayGameNewGameListFragmentAdapterItem(1, hList,
                    hList.get(0));
            // Index 4 always exists here: hList is non-empty only when there were at least five
            // models, which leaves four plain rows before it.
            mTotalAdapterItems.add(4, item);
        }
    }

    public void setNoData() {

    }

    public void setNoNet() {

        // 无网

    }

    /**
     * Must be set before models arrive, or initData skips the hot-data split.
     */
    public void setHotDataCallBack(PlayGameNewTabGameFragment.HotDataCallBack callBack) {
        hotDataCallBack = callBack;
    }

    public boolean isDataNull() {
        // True until the first setListItemModels call, whether or not the view exists yet.
        return listItemModels == null;
    }
}
