/*
 * Shows a list of random-task activities, reusing the game list layout with its tips line made
 * visible and wider dividers. setData can run before or after the view exists: it stores the list
 * every time, and onCreateView replays the stored list the first time the view is built. Once the
 * view exists, setData builds or refreshes the adapter and then calls GameUtils.setListViewHeight.
 */
package com.cmcm.stimulate.playgame;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.playgame.adapter.PlayGameNewRandomTaskAdapter;
import com.cmcm.stimulate.playgame.model.PlayGameDetailActivityListModel;
import com.telbenex.keyboard.utils.DimenUtils;

import java.util.List;

/**
 * 随机任务
 */

public class PlayGameNewRandomTaskFragment extends Fragment {
    private ListView mListView;
    private TextView tips;

    private PlayGameNewRandomTaskAdapter randomTaskAdapter;
    private View rootView;
    private List<PlayGameDetailActivityListModel> activityList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The root view is reused across view re-creation; detaching it from its old parent avoids
        // adding a view that already has a parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = View.inflate(getActivity(), R.layout.fragment_play_game_new_game_list, null);
            mListView = (ListView) rootView.findViewById(R.id.fragment_play_game_new_game_list_view);
            tips = (TextView) rootView.findViewById(R.id.fragment_play_game_new_game_tips);
            tips.setVisibility(View.VISIBLE);
            // 25.67 dp is converted to pixels for the device density.
            mListView.setDividerHeight(DimenUtils.dipToPx(25.67f));
            if (mListView != null && randomTaskAdapter == null) {
                // Replays a list given before the view existed; if activityList is still null,
                // setData does nothing and the list stays empty until the next call.
                setData(activityList);
            }
        }
        return rootView;

    }

    public void setData(List<PlayGameDetailActivityListModel> list) {
        if (list != null) {
            // A reference check, not a content check: the same list object counts as old even if
            // its contents changed.
            boolean isNewList = list != activityList;
            activityList = list;
            if (mListView != null) {
                // The adapter is built from the list and rebuilt when a different list is
                // passed. Passing the same list again only calls notifyDataSetChanged.
                if (randomTaskAdapter == null || isNewList) {
                    randomTaskAdapter = new PlayGameNewRandomTaskAdapter(getContext(), list);
                    mListView.setAdapter(randomTaskAdapter);

                } else {
                    randomTaskAdapter.notifyDataSetChanged();
                }
                // Runs after both the rebuild and the refresh path, once the adapter reflects the
                // list.
                GameUtils.setListViewHeight(mListView, 30.0F);
            }
        }
    }
}
