/*
 * Shows a paged list of albums for one category, tag and sort type, fetched through
 * CommonRequest.getAlbumList 20 at a time. onCreateView reads the newInstance arguments, and
 * onActivityCreated binds the adapter to the shared albums list and starts the first load once.
 * setUserVisibleHint reloads page 1 when the fragment becomes visible with nothing listed.
 * Pull-to-refresh and the retry button reload page 1 and load-more asks for currentPage + 1. Each
 * response updates albums, currentPage, the footer and the no-network layout. The furthest list
 * position the user reached is also tracked and exposed through getMaxVisiblePosition.
 */
package com.cmcm.ximalaya.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cmcm.ximalaya.R;
import com.cmcm.ximalaya.activity.XiMalaYaAlbumDetailsActivity;
import com.cmcm.ximalaya.adapter.AlbumListAdapter;
import com.cmcm.ximalaya.report.CategoryListReport;
import com.cmcm.ximalaya.view.LoadMoreFotter;
import com.cmcm.cn.loginsdk.view.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类筛选后的专辑列表界面
 */
public class XiMaLaYaAlbumListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private AlbumListAdapter adapter;
    private ListView listView;
    private LinearLayout noNetworkLayout;
    private LoadingDialog loadingDialog;
    private LoadMoreFotter loadMoreView;
    private SmartRefreshLayout refreshLayout;

    /**
     * These three arguments become query parameters; sortType is sent as calc_dimension.
     */
    private String sortType;
    private String categoryId;
    private String tagName;
    private static final String PAGE_SIZE = "20";
    private static final int FIRST_PAGE = 1;
    /**
     * Stays -1 until the first successful response, then holds the page number the server reported
     * rather than the page requested.
     */
    private int currentPage = -1;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<Album> albums = new ArrayList<>();
    /**
     * Highest last-visible row index recorded so far; it only grows.
     */
    private int maxVisiblePosition;

    /**
     * Stays true until onActivityCreated starts the first load, and while true setUserVisibleHint
     * neither loads nor reads listView.
     */
    private boolean initialLoadPending = true; //是否首次自动分页加载

    public static XiMaLaYaAlbumListFragment newInstance(String sortType, String tagName, String categoryId) {
        XiMaLaYaAlbumListFragment instance = new XiMaLaYaAlbumListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sort_type", sortType);
        bundle.putString("tag_name", tagName);
        bundle.putString("category_id", categoryId);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Without an activity the dialog stays null, and both automatic first loads are then
            // skipped because they check it.
            loadingDialog = new LoadingDialog(activity);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            this.sortType = getArguments().getString("sort_type");
            this.categoryId = getArguments().getString("category_id");
            this.tagName = getArguments().getString("tag_name");
        }
        View rootView = View.inflate(getContext(), R.layout.ximalaya_fragment_album_details, null);
        noNetworkLayout = (LinearLayout) rootView.findViewById(R.id.no_network_layout);
        rootView.findViewById(R.id.no_network_btn).setOnClickListener(this);

        listView = (ListView) rootView.findViewById(R.id.list_view);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Recorded only once scrolling settles, so a fling counts by where it stops.
                if (scrollState == SCROLL_STATE_IDLE) {
                    int currentVisiblePosition = listView.getLastVisiblePosition();
                    if (currentVisiblePosition > maxVisiblePosition) {
                        maxVisiblePosition = currentVisiblePosition;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        loadMoreView = (LoadMoreFotter) rootView.findViewById(R.id.load_more_view);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadAlbums(FIRST_PAGE);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests the page after the last one the server reported.
                loadAlbums(currentPage + 1);
            }
        });
        return rootView;
    }


    /**
     * For sort type "1" the current scroll is read on demand; e.g. recorded 5 with rows visible up
     * to 12 returns 12, while other sorts return 5.
     */
    public int getMaxVisiblePosition() {
        if ("1".equals(sortType)) {
            int currentVisiblePosition = listView.getLastVisiblePosition();
            if (currentVisiblePosition > maxVisiblePosition) {
                maxVisiblePosition = currentVisiblePosition;
            }
        }
        return maxVisiblePosition;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Retries page 1 when the tab is shown again with an empty list, for example after a
        // failed first load.
        if (isVisibleToUser && albums.size() == 0 && !initialLoadPending && loadingDialog != null) {
            loadingDialog.show();
            loadAlbums(1);
        }
        // Records the position on each visibility change, both shown and hidden.
        if (!initialLoadPending) {
            int currentVisiblePosition = listView.getLastVisiblePosition();
            if (currentVisiblePosition > maxVisiblePosition) {
                maxVisiblePosition = currentVisiblePosition;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new AlbumListAdapter(getContext(), albums);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The flag is cleared before loading so a later visibility hint does not issue a second
        // page-1 request.
        if (initialLoadPending && loadingDialog != null) {
            initialLoadPending = false;
            loadingDialog.show();
            loadAlbums(1);
        }
    }

    /**
     * Builds the request from the arguments and the page number; the callback merges results into
     * albums and sets the refresh, footer, empty-state and dialog views.
     */
    private void loadAlbums(int page) {
        Map<String, String> param = new HashMap<>();
        param.put("category_id", categoryId);
        param.put("tag_name", tagName);
        param.put("calc_dimension", sortType);
        param.put("page", String.valueOf(page));
        param.put("count", PAGE_SIZE);
        CommonRequest.getAlbumList(param, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(@Nullable AlbumList albumList) {
                if ((albumList != null) && (albumList.getAlbums() != null)) {

                    currentPage = albumList.getCurrentPage();
                    // Page 1 replaces the list and later pages append; a refresh after three pages
                    // clears 60 rows and adds the new 20.
                    if (currentPage == 1) {
                        albums.clear();
                    }
                    albums.addAll(albumList.getAlbums());
                    adapter.notifyDataSetChanged();

                    // On the last page the footer is marked as having no more data and try_ is
                    // also called; super_ and short_ get true on success and false on failure.
                    if (currentPage == albumList.getTotalPage()) {
                        loadMoreView.setNoMoreData(true);
                        refreshLayout.super_(true);
                        refreshLayout.try_();
                    } else {
                        refreshLayout.super_(true);
                    }

                    refreshLayout.short_(true);
                    // An empty successful result also shows the no-network layout.
                    if (albums.size() == 0) {
                        noNetworkLayout.setVisibility(View.VISIBLE);
                    } else {
                        noNetworkLayout.setVisibility(View.GONE);
                    }

                } else {
                    // A null response or null album list is handled as a failure; existing rows
                    // stay and the layout appears only when nothing is listed.
                    refreshLayout.short_(false);
                    refreshLayout.super_(false);
                    if (albums.size() == 0) {
                        noNetworkLayout.setVisibility(View.VISIBLE);
                    }
                }

                // The dialog is dismissed on every outcome, including one not started by a dialog.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(int code, String message) {
                // Same handling as a null response: the empty state shows only if nothing is
                // listed.
                if (albums == null || albums.size() == 0) {
                    noNetworkLayout.setVisibility(View.VISIBLE);
                }
                refreshLayout.short_(false);
                refreshLayout.super_(false);

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position indexes albums directly; paid albums open the details screen with 4, free ones
        // with 5.
        Album album = albums.get(position);
        CategoryListReport.reportCategoryAlbum(album);
        if (album.isPaid()) {
            XiMalaYaAlbumDetailsActivity.startWithAlbumAndTag(getActivity(), album, tagName, 4);
        } else {
            XiMalaYaAlbumDetailsActivity.startWithAlbumAndTag(getActivity(), album, tagName, 5);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reloads page 1 even when no dialog exists.
        if (id == R.id.no_network_btn) {//点击刷新
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            loadAlbums(FIRST_PAGE);
        }
    }
}
