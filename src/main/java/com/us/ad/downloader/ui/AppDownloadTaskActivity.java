/*
 * Shows download tasks as a sectioned list. reloadData takes each DownloadProgress from
 * AdDownloadHelper, sorts it into the running, completed or waiting list by its state, and gives
 * those lists to a DownloadListAdapter inside a PinnedHeaderListView2. onResume, handleMessage and
 * a posted RefreshTask all reload through reloadData, which does nothing until onCreateView has
 * built rootView. A static instance, set in onCreate and cleared in onDestroy, lets other code
 * reach the live fragment.
 */
package com.us.ad.downloader.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cmcm.report.listener.AdListener;
import com.us.ad.download.state.DownloadProgress;
import com.us.ad.download.state.DownloadState;
import com.us.ad.downloader.AdDownloadHelper;
import com.us.ad.downloader.listener.DownloadListenerRegistry;
import com.us.api.R;

import java.util.ArrayList;

public class AppDownloadTaskActivity extends AppManagerFragment implements AdListener {

    /**
     * Non-null only between onCreate and onDestroy; getInstance returns it as is.
     */
    private static AppDownloadTaskActivity instance = null;

    private String tag = AppDownloadTaskActivity.class.getSimpleName();
    protected PinnedHeaderListView2 listView = null;
    private DownloadListAdapter adapter = null;
    private ArrayList<DownloadProgress> runningTasks = new ArrayList<>();
    private ArrayList<DownloadProgress> completedTasks = new ArrayList<>();
    private ArrayList<DownloadProgress> waitingTasks = new ArrayList<>();
    View retryView = null;
    private View rootView;
    private View downloadingView = null;
    private TextView retryMessageView;
    private boolean isVisibleToUser = false;
    private boolean isRefreshing = false;
    LayoutInflater layoutInflater = null;

    /**
     * A task replaced by a later scheduleRefresh still runs when its turn comes, but it skips the
     * reload because its cancelled flag was set.
     */
    final class RefreshTask implements Runnable {
        public boolean cancelled = false;

        @Override
        public final void run() {
            refreshTask = null;
            if (!cancelled) {
                reloadData();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Returning the cached view stops the list, the adapter and the other views from being
        // rebuilt when the view is asked for again.
        if(rootView!=null)
            return rootView;

        Log.e("sxy","---------------onCreateView");

        layoutInflater = inflater;
        rootView = inflater.inflate(R.layout.download_app_download_task,container,false);

        listView = (PinnedHeaderListView2) rootView.findViewById(R.id.downloading_listview);
        retryView = rootView.findViewById(R.id.download_retry);
        retryMessageView = (TextView) rootView.findViewById(R.id.retry_msg_tx);
        retryMessageView.setText(getString(R.string.no_more_apps));
        downloadingView = rootView.findViewById(R.id.downloading_view);
        // At first only downloadingView shows; reloadData later switches to the list or to the
        // retry view.
        downloadingView.setVisibility(View.VISIBLE);

        retryView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        Button moreBtn = (Button) retryView.findViewById(R.id.retry_more_btn);
        moreBtn.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadData();
        // Notifying after the reload makes the list redraw from the refilled lists.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    };

    public final void reloadData() {
        // Returns early before onCreateView, because the views and layoutInflater used below are
        // set there.
        if(rootView == null)
            return;
        runningTasks.clear();
        completedTasks.clear();
        waitingTasks.clear();
        ArrayList<DownloadProgress> apkInfos = (ArrayList<DownloadProgress>) AdDownloadHelper.getInstance().getApkAdInfos();
        // Example: entries with states 3 and 8, then a null entry, then state 1, give one
        // completed and one waiting task; the loop stops at the null entry, so the last entry is
        // not listed.
        for (int i = 0; i < apkInfos.size(); ++i) {
            DownloadProgress info = apkInfos.get(i);
            if (info == null)
                break;
            DownloadState state = info.getState();
            if (state == null) {
                break;
            }

            // states 3 and 9 are listed as completed, 8 as waiting, all others as running
            if (state.getState() == 3 || state.getState() == 9) {
                completedTasks.add(info);
            }else if(state.getState() == 8){
                waitingTasks.add(info);
            } else {
                runningTasks.add(info);
            }
        }

        // The adapter, pinned header and scroll listener are set up only on the first reload;
        // later reloads give the refilled lists to the existing adapter.
        if (adapter == null) {
            adapter = new DownloadListAdapter(this, runningTasks, completedTasks, waitingTasks, this);
            adapter.setViewId(sortType);
            View header = layoutInflater.inflate(R.layout.download_catalog_head, listView, false);
            listView.setPinnedHeaderView(header);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(adapter);
        } else {
            adapter.updateLists(runningTasks, completedTasks,waitingTasks);
            adapter.refresh();
        }

        // When all three lists are empty, the retry view with its no-more-apps text takes the
        // list's place; in both cases downloadingView stays hidden from now on.
        if (runningTasks.size() == 0 && completedTasks.size() == 0 && waitingTasks.size() == 0) {
            retryView.setVisibility(View.VISIBLE);
            downloadingView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else {
            retryView.setVisibility(View.GONE);
            downloadingView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null)
            adapter.clearAll();
        instance = null;
        completedTasks.clear();
        runningTasks.clear();
        waitingTasks.clear();
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1)
            reloadData();
    }

    private RefreshTask refreshTask = null;

    /**
     * Marks any pending task as cancelled before posting a new one through
     * DownloadListenerRegistry, so quick repeated calls end in one reload.
     */
    public final void scheduleRefresh() {
        if (refreshTask != null) {
            refreshTask.cancelled = true;
            refreshTask = null;
        }
        refreshTask = new RefreshTask();
        DownloadListenerRegistry.getInstance().post(refreshTask);
    }

    private int sortType = -1;

    public static AppDownloadTaskActivity getInstance() {
        return instance;
    }

}
