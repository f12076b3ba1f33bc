/*
 * Abstract base for the ranking screen's child fragments. Subclasses supply the data, empty-state
 * and tag hooks, and call the shared scrollListener from their list's scroll callback, so the host
 * must set it before the list is touched.
 */
package com.nornelia.stepformoney.task.gamelist.fragment;

import android.support.v4.app.Fragment;

import java.util.List;

/**
 * 排行榜页面中各子 Fragment 的基类
 */
public abstract class BaseGameRankingFragment extends Fragment {

    public OnListScrollListener scrollListener;


    public void setOnListScrollListener(OnListScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }


    public abstract void loadMore();

    public abstract void showEmpty();

    public abstract void setData(List records);

    public abstract String getFragmentTag();


    public interface OnListScrollListener {
        void onScrollIdle();
    }
}
