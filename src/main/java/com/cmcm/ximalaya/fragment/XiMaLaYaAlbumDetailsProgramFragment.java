/*
 * Shows an album's tracks as a paged list, with a sort toggle, a play-all/pause/resume button, and
 * a popup grid for jumping to a given page. Every load fills the shared requestParams map and goes
 * through fetchTracks, which records currentPage and totalPage before handing the TrackList to a
 * per-mode callback. That callback clears, appends or prepends into the single trackList that the
 * adapter displays. A player status listener, registered in onCreateView and removed in onDestroy,
 * keeps the play button and list rows in step with the player. The retry button replays the last
 * request by reading back the stored load_type.
 */
package com.cmcm.ximalaya.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.ximalaya.R;
import com.cmcm.ximalaya.XimalayaManager;
import com.cmcm.ximalaya.activity.XiMaLaYaPlayDetailsActivity;
import com.cmcm.ximalaya.adapter.AlbumDetailsGridAdapter;
import com.cmcm.ximalaya.adapter.XiMaLaYaAlbumDetailsAdapter;
import com.cmcm.ximalaya.report.AlbumDetailReport;
import com.cmcm.ximalaya.util.FontLoader;
import com.cmcm.ximalaya.view.LoadMoreFotter;
import com.cmcm.cn.loginsdk.view.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.NetworkType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//喜马拉雅详情页剧集界面
public class XiMaLaYaAlbumDetailsProgramFragment extends Fragment implements View.OnClickListener {

    /**
     * Local codes for playStatus; STATE_PLAYING and STATE_PAUSED are also compared directly
     * against playerManager.getPlayerStatus(), so they must match the player's status values.
     */
    private static final int STATE_NONE = -1;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 5;


    /**
     * Stored under "load_type" in requestParams so the retry button can tell which request path
     * (reset, grid or paged) last ran and replay it.
     */
    private static final String LOAD_TYPE_RESET = "1";
    private static final String LOAD_TYPE_GRID = "2";
    private static final String LOAD_TYPE_PAGED = "3";

    /**
     * Stored under "grid_status" to tell the grid callback how to merge a page: insert it above
     * the list, add it at the end, or replace the whole list.
     */
    private static final String GRID_STATUS_PREPEND = "1";
    private static final String GRID_STATUS_APPEND = "2";
    private static final String GRID_STATUS_REPLACE = "3";

    /**
     * Index passed to playFromIndex when "play all" starts from the top of the loaded list.
     */
    private static final int INDEX_FIRST = 0;
    /**
     * Sent as the "count" parameter, so every request asks for pages of this size.
     */
    private static final String PAGE_SIZE = "20";
    private static final int PAGE_FIRST = 1;

    /**
     * Read from the fragment arguments; it must be present, because onCreateView and
     * fillRequestParams dereference it without a null check.
     */
    private Album album;
    /**
     * Stays null until the first successful load, which hands it to setupAdapter; later loads
     * change its track list in place, and the adapter reads that same list.
     */
    private TrackList trackList = null;

    private RecyclerView recyclerView;
    private LoadMoreFotter loadMoreView;
    private XiMaLaYaAlbumDetailsAdapter adapter;
    private ImageView sortIcon;
    private View playStatusView;
    private LoadingDialog playLoadingDialog;
    private ImageView playStatusIcon;
    private TextView playStatusText;
    private LinearLayout trackCountLayout;
    private ImageView trackCountIcon;
    private TextView trackCountText;
    private View failedLayout;
    private LoadingDialog requestDialog;
    /**
     * Sent as the "sort" parameter; onClick toggles it between "asc" and "desc".
     */
    private String sortOrder = "asc";
    /**
     * Page number of the last response, set in fetchTracks; in grid mode after a prepend it is set
     * back to the bottom-most loaded page so load-more continues downward.
     */
    private int currentPage = 0;
    private int totalPage;
    /**
     * Lowest page currently shown in grid mode; pull-to-refresh loads the page above it.
     */
    private int topPage;
    /**
     * True after a grid load of any page other than 1. While it is set, pull-to-refresh prepends
     * the previous page instead of reloading page 1.
     */
    private boolean gridMode = false;
    private boolean purchasedAlbum = false;
    /**
     * Cached result of updatePlayStatus; the play button acts only when this cache and the live
     * player status agree.
     */
    private int playStatus;
    private PopupWindow popupWindow;

    private XmPlayerManager playerManager;
    private PlayerStatusListener playerStatusListener = new PlayerStatusListener();
    private int fromSource;


    /**
     * Reused by every request and never cleared, so keys such as grid_status stay from earlier
     * loads; the retry button relies on this to replay the last request.
     */
    private Map<String, String> requestParams = new HashMap<>();

    private String tagName;
    private SmartRefreshLayout refreshLayout;

    /**
     * Packs the album, purchase flag, source code and tag name into arguments that onCreateView
     * reads back under the same keys.
     */
    public static XiMaLaYaAlbumDetailsProgramFragment newInstance(Album album, boolean purchasedAlbum, int fromSource, String tagName) {
        XiMaLaYaAlbumDetailsProgramFragment fragment = new XiMaLaYaAlbumDetailsProgramFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("album", album);
        bundle.putBoolean("purchasedAlbum", purchasedAlbum);
        bundle.putInt("from", fromSource);
        bundle.putString("tag_name", tagName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports each time the fragment becomes visible to the user, not only the first time.
        if (isVisibleToUser) {
            AlbumDetailReport.reportAlbumDefault(2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            album = getArguments().getParcelable("album");
            fromSource = getArguments().getInt("from");
            purchasedAlbum = getArguments().getBoolean("purchasedAlbum", false);
            tagName = getArguments().getString("tag_name");
        }

        // Both dialogs are created only when an activity is attached; every later use checks them
        // for null.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            playLoadingDialog = new LoadingDialog(activity, R.style.ximalaya_transparent_dilog_style);
            requestDialog = new LoadingDialog(activity);
        }

        View view = inflater.inflate(R.layout.ximalaya_fragment_album_details_program, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        failedLayout = view.findViewById(R.id.list_load_failed_layout);
        sortIcon = (ImageView) view.findViewById(R.id.sort);
        sortIcon.setOnClickListener(this);
        playStatusView = view.findViewById(R.id.play_status);
        playStatusView.setOnClickListener(this);

        view.findViewById(R.id.load_failed_btn).setOnClickListener(this);
        playStatusIcon = (ImageView) view.findViewById(R.id.play_status_icon);
        playStatusText = (TextView) view.findViewById(R.id.play_status_content);
        trackCountLayout = (LinearLayout) view.findViewById(R.id.track_count);
        trackCountLayout.setOnClickListener(this);
        trackCountIcon = (ImageView) view.findViewById(R.id.track_count_icon);
        trackCountText = (TextView) view.findViewById(R.id.track_count_content);
        trackCountText.setTypeface(FontLoader.getBoldTypeface(getContext()));
        // Fills the count format string with the album's own track total rather than the number of
        // tracks loaded so far.
        trackCountText.setText(String.format(getString(R.string.ximalaya_track_count), String.valueOf(album.getIncludeTrackCount())));

        playerManager = XmPlayerManager.getInstance(getContext());
        // Registered here and removed in onDestroy, so player callbacks can arrive while the
        // fragment's views exist.
        playerManager.addPlayerStatusListener(playerStatusListener);
        initRefresh(view);
        updatePlayStatus();

        // The first page loads without the request dialog; its success creates the adapter through
        // setupAdapter.
        loadTracks(PAGE_FIRST, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playerManager != null) {
            playerManager.removePlayerStatusListener(playerStatusListener);
        }
    }

    /**
     * Needs an adapter, which exists only after a first successful load; it shows the rows again
     * without the paid tags.
     */
    public void markPurchased(){
        purchasedAlbum = true;
        adapter.setHidePaidTags(purchasedAlbum);
        adapter.notifyDataSetChanged();
    }

    /**
     * Dialog shown while playback starts; the listener callbacks, from start through progress and
     * error, close it through hideLoading.
     */
    private void showLoading() {
        if (playLoadingDialog != null && !playLoadingDialog.isShowing()) {
            playLoadingDialog.show();
        }
    }

    private void hideLoading() {
        if (playLoadingDialog != null && playLoadingDialog.isShowing()) {
            playLoadingDialog.dismiss();
        }
    }

    /**
     * Unlike the initial load, this shows the request dialog; because the response is page 1, the
     * existing list is cleared before it is filled.
     */
    public void reloadFirstPage(){
        loadTracks(PAGE_FIRST, true);
    }

    private void initRefresh(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        loadMoreView = (LoadMoreFotter) view.findViewById(R.id.load_more_view);
        // Pull-down in grid mode prepends the page above topPage, for example topPage 4 loads page
        // 3; at the top it reloads page 1, which clears the list. Outside grid mode it always
        // reloads page 1.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (gridMode) {
                    if (topPage > 1) {
                        loadGrid(topPage - 1, false, GRID_STATUS_PREPEND);
                    }else{
                        loadGrid(1, false, GRID_STATUS_PREPEND);
                    }
                }else{
                    loadTracks(1, false);
                }
            }
        });
        // Loads currentPage + 1 only while it does not pass totalPage, for example page 3 of 3
        // loads nothing more. Grid mode appends through loadGrid and list mode through loadTracks.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (currentPage + 1 <= totalPage) {
                    if (gridMode) {
                        loadGrid(currentPage + 1, false, GRID_STATUS_APPEND);
                    }else{
                        loadTracks(currentPage + 1, false);
                    }
                } else {
                    XiMaLaYaAlbumDetailsProgramFragment.this.refreshLayout.try_();
                }
            }
        });
    }

    /**
     * Each playback event makes the adapter redraw and, where the play button can change, calls
     * updatePlayStatus; start, stop, completion, progress and error also close the play loading
     * dialog.
     */
    class PlayerStatusListener implements IXmPlayerStatusListener {

        @Override
        public void onPlayStart() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            updatePlayStatus();
            if (requestDialog != null) {
                requestDialog.dismiss();
            }
            // A progress callback also closes the dialog, covering a start event that did not
            // arrive.
            hideLoading();
        }

        @Override
        public void onPlayPause() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            updatePlayStatus();
        }

        @Override
        public void onPlayStop() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            updatePlayStatus();
            hideLoading();
        }

        @Override
        public void onSoundPlayComplete() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            updatePlayStatus();
            hideLoading();
        }

        @Override
        public void onSoundPrepared() {

        }

        @Override
        public void onSoundSwitch(PlayableModel playableModel, PlayableModel model1) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onBufferingStop() {

        }

        @Override
        public void onBufferProgress(int i) {

        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
            hideLoading();
        }

        @Override
        public boolean onError(XmPlayerException e) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            updatePlayStatus();
            hideLoading();
            // A toast appears only when the device has no network; the method returns false in
            // every case.
            if (!NetworkType.isConnectTONetWork(getContext())) {
                Toast.makeText(getContext(), R.string.ximalaya_no_networ_toast, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }


    /**
     * Shows pause, resume or play-all depending on the player's state. It shows pause or resume
     * only when the current sound is a Track from this album; any other album or no sound gives
     * STATE_NONE.
     */
    private void updatePlayStatus() {
        int trackState = playerManager.getPlayerStatus();
        PlayableModel playableModel = playerManager.getCurrSound();
        if (playableModel instanceof Track) {
            long playingAlbumId = ((Track) playableModel).getAlbum().getAlbumId();
            if (playingAlbumId == album.getId()) {
                if (trackState == STATE_PLAYING) {
                    //正在播放
                    playStatus = STATE_PLAYING;
                    playStatusText.setText("暂停播放");
                    playStatusIcon.setImageResource(R.drawable.ximalaya_album_detatils_pause);
                } else if (trackState == STATE_PAUSED) {
                    //正在暂停
                    playStatus = STATE_PAUSED;
                    playStatusText.setText("继续播放");
                    playStatusIcon.setImageResource(R.drawable.ximalaya_album_detatils_play);
                } else {
                    playStatus = STATE_NONE;
                    playStatusText.setText("播放全部");
                    playStatusIcon.setImageResource(R.drawable.ximalaya_album_detatils_play);
                }
            } else {
                //其他专辑正在播放
                playStatus = STATE_NONE;
                playStatusText.setText("播放全部");
                playStatusIcon.setImageResource(R.drawable.ximalaya_album_detatils_play);
            }
        } else {
            //播放器内没有播放数据
            playStatus = STATE_NONE;
            playStatusText.setText("播放全部");
            playStatusIcon.setImageResource(R.drawable.ximalaya_album_detatils_play);
        }
    }

    private void showLoadFailed(){
        refreshLayout.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
    }

    private void showList(){
        refreshLayout.setVisibility(View.VISIBLE);
        failedLayout.setVisibility(View.GONE);
    }

    /**
     * Paged load: the response is appended, or, when it is page 1, it replaces the list.
     */
    private void loadTracks(int page, boolean showLoading) {
        fillRequestParams(page);
        requestTracks(requestParams, showLoading);
    }

    /**
     * Overwrites only these four keys; load_type and grid_status are set afterwards by the request
     * method.
     */
    private void fillRequestParams(int page) {
        requestParams.put("album_id", String.valueOf(album.getId()));
        requestParams.put("sort", sortOrder);
        requestParams.put("page", String.valueOf(page));
        requestParams.put("count", PAGE_SIZE);
    }

    private void requestTracks(Map<String, String> params, boolean showLoading) {
        if (showLoading && requestDialog != null) {
            requestDialog.show();
        }
        params.put("load_type", LOAD_TYPE_PAGED);
        fetchTracks(params, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(@Nullable TrackList trackList) {
                handleTracks(trackList);
            }

            @Override
            public void onError(int code, String message) {
                // This checks the fragment's field, since onError has no list parameter. The
                // failure view replaces the list only when nothing has loaded yet, so a failed
                // load-more keeps the tracks on screen.
                if(trackList == null || trackList.getTracks() == null){
                    showLoadFailed();
                }
            }

            public void handleTracks(@Nullable TrackList trackList) {
                //在数据获取成功后再设置adapter
                if (trackList != null && trackList.getTracks() != null) {
                    if (XiMaLaYaAlbumDetailsProgramFragment.this.trackList != null && XiMaLaYaAlbumDetailsProgramFragment.this.trackList.getTracks() != null) {
                        showList();
                        // currentPage has already been set from this response by fetchTracks, so a
                        // page-1 response clears the list before appending.
                        if (currentPage == PAGE_FIRST) {
                            XiMaLaYaAlbumDetailsProgramFragment.this.trackList.getTracks().clear();
                        }

                        XiMaLaYaAlbumDetailsProgramFragment.this.trackList.getTracks().addAll(trackList.getTracks());
                        // The adapter gets the sort order before each redraw, since sortOrder may
                        // have changed since the adapter was built.
                        adapter.setSortOrder(sortOrder);
                        adapter.notifyDataSetChanged();
                    } else {
                        setupAdapter(trackList);
                    }
                }else{
                    showLoadFailed();
                }
            }
        });
    }

    /**
     * Used by the sort toggle: always shows the dialog and always replaces the whole list with the
     * requested page.
     */
    private void refreshTracks(int page){
        fillRequestParams(page);
        requestRefresh(requestParams);
    }

    private void requestRefresh(Map<String, String> params) {
        if(requestDialog != null){
            requestDialog.show();
        }
        params.put("load_type", LOAD_TYPE_RESET);
        fetchTracks(params, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(@Nullable TrackList trackList) {
                handleTracks(trackList);
            }

            @Override
            public void onError(int code, String message) {
                // Unlike the paged path, any failure here hides the list, because the old list no
                // longer matches the new sort order.
                showLoadFailed();
            }

            public void handleTracks(@Nullable TrackList trackList) {
                //在数据获取成功后再设置adapter
                if (trackList != null && trackList.getTracks() != null) {
                    if (XiMaLaYaAlbumDetailsProgramFragment.this.trackList != null && XiMaLaYaAlbumDetailsProgramFragment.this.trackList.getTracks() != null) {
                        showList();
                        XiMaLaYaAlbumDetailsProgramFragment.this.trackList.getTracks().clear();
                        XiMaLaYaAlbumDetailsProgramFragment.this.trackList.getTracks().addAll(trackList.getTracks());
                        adapter.setSortOrder(sortOrder);
                        adapter.notifyDataSetChanged();
                    } else {
                        setupAdapter(trackList);
                    }
                }else{
                    showLoadFailed();
                }
            }
        });
    }

    private void loadGrid(int page, boolean showLoading, final String gridStatus) {
        fillRequestParams(page);
        requestGrid(requestParams, showLoading, gridStatus);
    }

    private void requestGrid(Map<String, String> params, boolean showLoading, final String gridStatus) {
        if (showLoading && requestDialog != null) {
            requestDialog.show();
        }
        params.put("load_type", LOAD_TYPE_GRID);
        params.put("grid_status", gridStatus);
        // Captures the bottom page before the request, because fetchTracks overwrites currentPage
        // with the fetched page before this callback runs.
        final int bottomPage = currentPage;
        fetchTracks(params, new IDataCallBack<TrackList>() {
                    @Override
                    public void onSuccess(TrackList trackList) {
                        handleTracks(trackList);
                    }

                    @Override
                    public void onError(int code, String message) {
                        if(GRID_STATUS_REPLACE.equals(gridStatus)){
                            showLoadFailed();
                        }
                    }

                    public void handleTracks(TrackList trackList) {
                        if (trackList != null && trackList.getTracks() != null) {
                            showList();
                            // Grid mode turns off again once page 1 is loaded, which sends
                            // pull-to-refresh back to the plain page-1 reload.
                            gridMode = currentPage != 1;
                            // Appends extend the list downward, so only prepends and replacements
                            // move the top page.
                            if (!GRID_STATUS_APPEND.equals(gridStatus)) {
                                topPage = currentPage;
                            }
                            if (XiMaLaYaAlbumDetailsProgramFragment.this.trackList != null && XiMaLaYaAlbumDetailsProgramFragment.this.trackList.getTracks() != null) {
                                if (GRID_STATUS_REPLACE.equals(gridStatus)) {
                                    //点击grid
                                    XiMaLaYaAlbumDetailsProgramFragment.this.trackList.getTracks().clear();
                                    XiMaLaYaAlbumDetailsProgramFragment.this.trackList.getTracks().addAll(trackList.getTracks());
                                    adapter.setSortOrder(sortOrder);
                                    adapter.notifyDataSetChanged();
                                } else if (GRID_STATUS_PREPEND.equals(gridStatus)) {
                                    if (currentPage == 1) {
                                        XiMaLaYaAlbumDetailsProgramFragment.this.trackList.getTracks().clear();
                                    } else {
                                        // Example: pages 3 to 5 are shown and page 2 is prepended.
                                        // fetchTracks set currentPage to 2 and topPage becomes 2,
                                        // but currentPage goes back to 5, so load-more fetches
                                        // page 6.
                                        currentPage = bottomPage;
                                    }
                                    //下拉刷新
                                    XiMaLaYaAlbumDetailsProgramFragment.this.trackList.getTracks().addAll(0, trackList.getTracks());
                                    adapter.setSortOrder(sortOrder);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    XiMaLaYaAlbumDetailsProgramFragment.this.trackList.getTracks().addAll(trackList.getTracks());
                                    adapter.setSortOrder(sortOrder);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                setupAdapter(trackList);
                            }
                        }else{
                            showLoadFailed();
                        }
                    }
        });
    }





    /**
     * Shared by all three request paths. On success it records the page, calls the caller's
     * callback, then stores totalPage and updates the load-more footer; on failure it calls the
     * caller's error callback and closes the request dialog.
     */
    private void fetchTracks(final Map<String, String> requestParams, final IDataCallBack<TrackList> callback) {
        final Map<String, String> params = new HashMap<>();
        params.putAll(requestParams);
        params.remove("load_type");
        params.remove("grid_status");
        CommonRequest.getTracks(requestParams, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(@Nullable TrackList trackList) {
                handleTracks(trackList);
            }

            @Override
            public void onError(int code, String message) {
                if(callback != null){
                    callback.onError(code, message);
                }
                refreshLayout.short_(false);
                refreshLayout.super_(false);

                if(requestDialog != null && requestDialog.isShowing()){
                    requestDialog.dismiss();
                }
            }

            void handleTracks(TrackList trackList) {
                if (trackList != null) {
                    // This must come before callback.onSuccess, because the merge logic in each
                    // caller reads currentPage as the page just fetched.
                    currentPage = trackList.getCurrentPage();
                    // Every load of page 1 replaces the list, so page 1 is its top again.
                    if (currentPage == PAGE_FIRST) {
                        topPage = PAGE_FIRST;
                    }
                }
                if(callback != null){
                    callback.onSuccess(trackList);
                }

                if(requestDialog != null && requestDialog.isShowing()){
                    requestDialog.dismiss();
                }
                if (trackList != null) {
                    // totalPage is updated only after the caller's callback has run, so the
                    // callbacks still see the previous total.
                    totalPage = trackList.getTotalPage();
                }
                // If the response was null, the page values from the last response decide the
                // footer state; reaching or passing the last page marks the footer as having no
                // more data.
                if (currentPage >= totalPage) {
                    loadMoreView.setNoMoreData(true);
                    refreshLayout.super_(true);
                    refreshLayout.try_();
                }else{
                    refreshLayout.super_(true);
                }
                refreshLayout.for__3();
            }
        });
    }

    /**
     * Builds a new adapter and layout manager around the first list received; later loads change
     * this.trackList in place instead of calling this again.
     */
    private void setupAdapter(TrackList trackList) {
        showList();
        this.trackList = trackList;
        adapter = new XiMaLaYaAlbumDetailsAdapter(XiMaLaYaAlbumDetailsProgramFragment.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setSortOrder(sortOrder);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sort) {
            if ("asc".equals(sortOrder)) {
                //升序转降序
                sortOrder = "desc";
                sortIcon.setImageResource(R.drawable.ximalaya_sort_up);
                AlbumDetailReport.reportAlbumDefault(6);
            } else {
                sortOrder = "asc";
                sortIcon.setImageResource(R.drawable.ximalaya_sort_down);
                AlbumDetailReport.reportAlbumDefault(5);
            }
            // A new sort order restarts from page 1 and replaces the list, whatever page or grid
            // range was shown.
            refreshTracks(PAGE_FIRST);
        } else if (id == R.id.play_status) {
            int trackState = playerManager.getPlayerStatus();
            // The tap acts only when the cached state and the live player state agree; if they
            // differ, for example cached playing but the player is buffering, it does nothing.
            if (playStatus == STATE_PLAYING) {
                //正在播放
                if (trackState == STATE_PLAYING) {
                    XimalayaManager.reportStayTime();
                    playerManager.pause();
                    AlbumDetailReport.reportAlbumDefault(10);
                }
            } else if (playStatus == STATE_PAUSED) {
                //正在暂停
                if (trackState == STATE_PAUSED) {
                    XimalayaManager.saveAccessToken(String.valueOf(System.currentTimeMillis()));
                    showLoading();
                    playerManager.play();
                    AlbumDetailReport.reportAlbumDefault(9);
                }
            } else {
                // "Play all" does nothing until at least one track is loaded.
                if (trackList != null && trackList.getTracks() != null && trackList.getTracks().size() > 0) {
                    AlbumDetailReport.reportAlbumDefault(8);
                    playFromIndex(INDEX_FIRST);
                }
            }
        }else if(id == R.id.load_failed_btn){
            // Replays the last request from the params left in the shared map, so the retry
            // repeats the same page, sort and merge mode that failed.
            String loadType = requestParams.get("load_type");
            if(LOAD_TYPE_GRID.equals(loadType)){
                requestGrid(requestParams, true, requestParams.get("grid_status"));
            }else
            if(LOAD_TYPE_RESET.equals(loadType)){
                requestRefresh(requestParams);
            } else{
                requestTracks(requestParams, true);
            }

        }else if (id == R.id.track_count) {
            AlbumDetailReport.reportAlbumDefault(7);
            showTrackCountPopup(trackCountLayout);
        }
    }


    /**
     * Plays the loaded list in list mode from the given index. If the player service is not yet
     * connected, it registers a one-shot listener that removes itself and starts playback on
     * connection, using the list as it is at that moment.
     */
    public void playFromIndex(final int index) {
        playerManager.init();
        if (playerManager.isConnected()) {
            playerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST);
            showLoading();
            playerManager.playList(trackList.getTracks(), index);
            XimalayaManager.saveAccessToken(String.valueOf(System.currentTimeMillis()));
        } else {
            playerManager.addOnConnectedListerner(new XmPlayerManager.IConnectListener() {
                @Override
                public void onConnected() {
                    playerManager.removeOnConnectedListerner(this);
                    playerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST);
                    showLoading();
                    playerManager.playList(trackList.getTracks(), index);
                    XimalayaManager.saveAccessToken(String.valueOf(System.currentTimeMillis()));
                }
            });
        }
    }

    private void showTrackCountPopup(View anchor) {
        // The anchor stays disabled, and the sort icon too, until the popup is dismissed, so the
        // list cannot be reordered or a second popup opened meanwhile.
        trackCountLayout.setEnabled(false);

        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.ximalaya_pop_window, null);
        GridView gridView = (GridView) popupView.findViewById(R.id.grid_view);
        gridView.setAdapter(new AlbumDetailsGridAdapter(this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                AlbumDetailReport.reportAlbumDefault(15);
                // Grid cells are zero-based and pages start at 1, so tapping the third cell
                // (position 2) replaces the list with page 3 and turns on grid mode.
                loadGrid(position + 1, true, GRID_STATUS_REPLACE);
            }
        });

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // popup fills the screen below the anchor
        int popupHeight = getResources().getDisplayMetrics().heightPixels - location[1] - anchor.getHeight();
        popupWindow.setHeight(popupHeight);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ximalaya_shape_album_details_grid_normal));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                trackCountIcon.setImageResource(R.drawable.ximalaya_arrow_down);
                sortIcon.setEnabled(true);
                trackCountLayout.setEnabled(true);
            }
        });
        trackCountIcon.setImageResource(R.drawable.ximalaya_arrow_up);
        sortIcon.setEnabled(false);

        popupWindow.showAsDropDown(anchor);
    }

    /**
     * Opens the player screen on a copy of the loaded tracks, starting at the first one; it does
     * nothing while the list is empty.
     */
    public void openPlayDetails() {
        if (trackList != null && trackList.getTracks() != null && trackList.getTracks().size() > 0) {
            List<Track> tracks = trackList.getTracks();
            XiMaLaYaPlayDetailsActivity.startWithTracks(getActivity(), new ArrayList<>(tracks), 0, album, fromSource, tagName, false);
        }
    }

    public Album getAlbum() {
        return album;
    }
    public String getSortOrder() {
        return sortOrder;
    }
    public int getCurrentPage() {
        return currentPage;
    }
    public TrackList getTrackList() {
        return trackList;
    }
    public boolean isPurchasedAlbum() {
        return purchasedAlbum;
    }
    public int getFromSource() {
        return fromSource;
    }
    public String getTagName() {
        return tagName;
    }
    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }
}
