/*
 * Shows a game's award entries in a ListView and turns a click on an entry into a report plus a
 * get-coin request for the stored ad id and package. setPageData can be called before or after the
 * view exists. Its values are cached in fields and applied again from onCreateView, and the
 * inflated root view is kept so later view creations reuse it.
 */
package com.cmcm.stimulate.playgame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.playgame.adapter.PlayGameDetailFragmentAdapter;
import com.cmcm.stimulate.playgame.model.PlayGameDetailAwardModel;
import com.cmcm.stimulate.report.ReportHelper;

import java.util.List;

public class PlayGameDetailFragment extends Fragment {

    /**
     * Inflated once and reused. onCreateView first detaches it from any old parent, since a view
     * that already has a parent cannot be added to another container.
     */
    private View rootView;

    private ListView mListView;
    private PlayGameDetailFragmentAdapter mAdapter;

    private List<PlayGameDetailAwardModel> awardModels;
    private String mAdID;
    private String mPkgName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = View.inflate(getActivity(), R.layout.fragment_play_game_detail, null);
            initView(rootView);
            // Applies data that arrived before the view existed. With a null cached list nothing
            // happens. With a cached list a new adapter is built, because mAdapter is still null
            // at this point.
            setPageData(awardModels, mAdID, mPkgName);
        }
        return rootView;
    }

    private void initView(View rootView) {
        mListView = (ListView) rootView.findViewById(R.id.fragment_play_game_new_detail_listview);
    }

    /**
     * A null list is ignored and the previous data is kept. The adapter is created again when a
     * different list is passed, and its click listener uses the latest ad id and package. Calls with
     * the same list only notify the existing adapter.
     */
    public void setPageData(final List<PlayGameDetailAwardModel> mData, final String adID, final String pkgName) {
        if (mData != null) {
            boolean listChanged = mData != awardModels;
            awardModels = mData;
            mAdID = adID;
            mPkgName = pkgName;
            // Before onCreateView has run there is no list view, so the values are only stored for
            // later.
            if (mListView != null) {
                if (mAdapter == null || listChanged) {
                    mAdapter = new PlayGameDetailFragmentAdapter(getContext(), awardModels, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ReportHelper.reportPageShowAction((byte) 2, (byte) 12, mPkgName);
                            GameUtils.handleGetCoinClick(getActivity(), mAdID, null, mPkgName, false);
                        }
                    });
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                GameUtils.setListViewHeight(mListView, 0f);
            }
        }
    }
}
