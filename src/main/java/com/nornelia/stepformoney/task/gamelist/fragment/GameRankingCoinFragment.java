/*
 * Shows coin records (GameListItem) in a list with a separate empty panel. onCreateView inflates
 * the layout only once and reuses it afterwards. initList then resets the backing list, shows the
 * empty panel and forwards drag starts to the base listener. setData copies non-empty input into
 * the fragment's own list and binds it, creating the adapter on first use and updating it after
 * that.
 */
package com.nornelia.stepformoney.task.gamelist.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.task.gamelist.adapter.GameRecordAdapter;
import com.nornelia.stepformoney.task.gamelist.model.GameListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏金币记录 Fragment
 */

public class GameRankingCoinFragment extends BaseGameRankingFragment {
    public static String TAG = "GameRankingCoinFragment";

    Activity activity;
    private View rootView;
    private RelativeLayout emptyView;
    private ListView listView;
    private GameRecordAdapter adapter;

    private List<GameListItem> items;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity or this cast throws; the stored activity is later handed to
        // the adapter.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so a reused rootView is detached from its old container
        // before it is returned for re-attachment.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = View.inflate(getActivity(), R.layout.fragment_game_ranking_coin, null);
            listView = (ListView) rootView.findViewById(R.id.lv_game_ranking_coin_content);
            emptyView = (RelativeLayout) rootView.findViewById(R.id.rl_game_ranking_coin_empty);
        }

        // Runs on every onCreateView, so items is replaced and the empty panel is shown again
        // until setData is called anew.
        initList();

        return rootView;
    }

    private void initList() {
        items = new ArrayList<>();
        showEmpty();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // Fires when a drag begins (touch-scroll state), not when scrolling stops;
                    // scrollListener must already be set or this throws.
                    scrollListener.onScrollIdle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 绑定适配器
     */
    private void bindAdapter(List data) {
        // The adapter is built lazily on the first non-empty data; later calls only swap its
        // records.
        if (adapter == null) {
            adapter = new GameRecordAdapter(data, activity);
            listView.setAdapter(adapter);
        } else {
            adapter.setRecords(data);
        }
    }

    @Override
    public void loadMore() {
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setData(List data) {
        // Null or empty input only shows the empty panel and leaves items and the adapter as they
        // were.
        if (data == null || data.size() == 0) {
            showEmpty();
            return;
        }
        emptyView.setVisibility(View.GONE);
        // Copying into items keeps the caller's list separate from the one the adapter holds.
        items.clear();
        items.addAll(data);
        bindAdapter(items);
    }

}
