/*
 * Shows the coin ranking list and always fills it to at least five rows. Missing places are taken
 * by placeholder users whose prize label depends on their position. The view is inflated once and
 * reused across onCreateView calls. Before real data arrives, showEmpty binds five placeholders.
 * setData copies the incoming users, pads the copy to five and rebinds it, reusing the adapter
 * after its first creation.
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

import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.task.gamelist.adapter.GameRankingAdapter;
import com.nornelia.stepformoney.task.gamelist.model.GameRankingUserItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏金币排名 Fragment
 */

public class GameRankingRankingFragment extends BaseGameRankingFragment {
    public static String TAG = "GameRankingRankingFragment";

    Activity activity;
    private View rootView;
    private ListView listView;
    private GameRankingAdapter adapter;

    private List<GameRankingUserItem> items;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // attachToRoot is false because the fragment manager attaches the returned view to
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_game_ranking_ranking, container, false);
            listView = (ListView) rootView.findViewById(R.id.lv_game_ranking_ranking_content);
        }
        initList();
        return rootView;
    }

    private void initList() {
        items = new ArrayList<>();
        // Here showEmpty binds placeholder rows, so the adapter exists and the list is populated
        // before any data arrives.
        showEmpty();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // Fires when a drag begins; scrollListener must already be set or this throws.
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
        if (adapter == null) {
            adapter = new GameRankingAdapter(data, activity);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(data);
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
        // Five rows are built, labelled ￥500, ￥300, ￥100, ￥50, ￥50 for indices 0 to 4. The i < 10
        // branch covers indices 3 and 4 because the loop stops at 5.
        List<GameRankingUserItem> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            GameRankingUserItem item = new GameRankingUserItem();
            item.setUsername("虚位以待");
            item.setCoin(0);
            if (i < 1) {
                item.setMoneyNum("￥500");
            } else if (i < 2) {
                item.setMoneyNum("￥300");
            } else if (i < 3) {
                item.setMoneyNum("￥100");
            } else if (i < 10) {
                item.setMoneyNum("￥50");
            }
            list.add(item);
        }
        // This binds a fresh list, so a later setData that binds items makes the adapter switch
        // lists through setItems.
        bindAdapter(list);
    }

    @Override
    public void setData(List data) {
        // With no users the list falls back to the five placeholder rows.
        if (data == null || data.size() == 0) {
            showEmpty();
            return;
        }
        // A copy is needed because fillPlaceholders appends to the list it gets, which would
        // otherwise change the caller's list.
        items.clear();
        items.addAll(data);
        // Padding keeps prizes tied to position. With 2 real users, indices 2, 3 and 4 get ￥100,
        // ￥50 and ￥50. Lists of five or more are shown unchanged.
        if (items.size() < 5) {
            fillPlaceholders(items);
        }
        bindAdapter(items);
    }

    private void fillPlaceholders(List<GameRankingUserItem> data) {
        // Starts at the current size, so the appended placeholders continue the real rows'
        // positions and nothing is added once size reaches 5.
        for (int i = data.size(); i < 5; i++) {
            GameRankingUserItem item = new GameRankingUserItem();
            item.setUsername("虚位以待");
            item.setCoin(0);
            if (i < 1) {
                item.setMoneyNum("￥500");
            } else if (i < 2) {
                item.setMoneyNum("￥300");
            } else if (i < 3) {
                item.setMoneyNum("￥100");
            } else if (i < 10) {
                item.setMoneyNum("￥50");
            }
            data.add(item);
        }
    }

}
