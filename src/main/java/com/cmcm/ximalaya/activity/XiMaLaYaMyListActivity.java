/*
 * Shows the albums the user has bought, or an empty view or a network-error view in their place.
 * onCreate looks up the views and calls loadBoughtAlbums. That method logs in through
 * loginAndReload when the stored login flag is off, and otherwise requests the bought albums. A
 * session error triggers one login and reload, tracked by reloggedIn, which the retry button
 * clears. The destroyed flag, set in onDestroy, makes late callbacks stop before they touch the
 * views.
 */
package com.cmcm.ximalaya.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcm.cn.loginsdk.LoginActivity;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.ximalaya.R;
import com.cmcm.ximalaya.XimalayaManager;
import com.cmcm.ximalaya.adapter.AlbumListAdapter2;
import com.cmcm.cn.loginsdk.view.LoadingDialog;
import com.telbenex.keyboard.commonutils.prefs.AppPreferences;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;

import java.util.HashMap;

/**
 * 功能：我的购买列表
 */
public class XiMaLaYaMyListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Exactly one of the list, no-data and no-network views is visible at a time, switched by the
     * three show methods.
     */
    private ListView listView;
    private View noDataLayout;
    private View noNetworkLayout;

    private LoadingDialog loadingDialog;

    private AlbumListAdapter2 adapter;
    private Activity activity;
    /**
     * destroyed guards asynchronous callbacks after onDestroy; reloggedIn limits recovery from a
     * session error to one login per load attempt.
     */
    private boolean destroyed;
    private boolean reloggedIn;

    /**
     * Without a logged-in user the login screen opens with the tag "12", and the list is not
     * shown.
     */
    public static void start(Activity activity) {
        if (UserInfoStore.getInstance(activity).hasLoginUser()) {
            activity.startActivity(new Intent(activity, XiMaLaYaMyListActivity.class));
        } else {
            LoginActivity.startLogin(activity, "12");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ximalaya_activity_my_list);
        activity = this;
        initViews();
        loadBoughtAlbums();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        listView = findViewById(R.id.xmly_activity_my_list_listview);
        noDataLayout = findViewById(R.id.no_data_layout);
        noNetworkLayout = findViewById(R.id.no_network_layout);

        findViewById(R.id.no_network_btn).setOnClickListener(this);
        findViewById(R.id.go_see).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title)).setText("我的听单");
    }


    private void showNetworkError() {
        listView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    private void showNoData() {
        listView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
    }

    private void showList() {
        listView.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.no_network_btn) {
            // Clearing reloggedIn lets a manual retry log in again on a session error.
            reloggedIn = false;
            loadBoughtAlbums();
        } else if (v.getId() == R.id.go_see) {
            finish();
        } else if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the album list of the current adapter. The listener is set only after
        // a non-empty load, so an adapter always exists when this runs.
        XiMalaYaAlbumDetailsActivity.startWithAlbum(this, adapter.getAlbums().get(position), 9);
    }

    @Override
    protected void onDestroy() {
        // Set before the dialog is dismissed, so callbacks that arrive afterwards return early.
        destroyed = true;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private void loadBoughtAlbums() {
        if (destroyed) {
            return;
        }
        // The dialog shown here is closed on success, on the error path or after a failed login; a
        // relogin keeps it open.
        loadingDialog.show();
        if (!AppPreferences.getInstance().isXimalayaLogin()) {
            loginAndReload();
        } else {
            CommonRequest.getBoughtAlbums(new HashMap<>(), new IDataCallBack<AlbumList>() {
                @Override
                public void onSuccess(AlbumList albumList) {
                    if (destroyed) {
                        return;
                    }
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // A null list or a null album field counts as a network error, while an empty
                    // list shows the no-data view.
                    if (albumList != null && albumList.getAlbums() != null) {
                        if (albumList.getAlbums().size() == 0) {
                            showNoData();
                        } else {
                            showList();
                            listView.setOnItemClickListener(XiMaLaYaMyListActivity.this);
                            adapter = new AlbumListAdapter2(activity, albumList.getAlbums());
                            listView.setAdapter(adapter);
                        }
                    } else {
                        showNetworkError();
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (destroyed) {
                        return;
                    }
                    // these codes mean the session has to be renewed
                    if (!reloggedIn && (code == 1013 || code == 212 || code == 206 || code == 1014)) {
                        loginAndReload();
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        showNetworkError();
                    }
                }
            });
        }
    }

    private void loginAndReload() {
        if (destroyed) {
            return;
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        XimalayaManager.login(this, new XimalayaManager.AuthCallback() {
            @Override
            public void onSuccess2() {
                // Set before reloading, so a session error on the next request shows the error
                // view.
                reloggedIn = true;
                loadBoughtAlbums();
            }

            @Override
            public void onFailure2() {
                if (destroyed) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showNetworkError();
            }
        });
    }
}
