/*
 * Hosts the play-game screen: two tab fragments switched by hide and show, a search layout filled
 * from a game list fetched over HTTP, a floating button, and a one-time guide overlay for new
 * users. onCreate builds the views before the data, because the guide callback and the HTTP
 * callbacks use mSearchLayout. The game list request needs an open id from the login SDK. Once the
 * list arrives, its items go to the search layout and, if the guide is finished, are checked in
 * the background for finished games that are not installed. A local broadcast receiver, active
 * between onResume and onPause, refreshes the search layout when a download starts or finishes.
 */
package com.cmcm.stimulate.playgame;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.utils.PackageUtils;
import com.cmcm.cn.loginsdk.login.OpenIdSetter;
import com.cmcm.cn.loginsdk.login2.LoginUtils2;
import com.cmcm.cn.loginsdk.login2.ThreadPools;
import com.cmcm.stimulate.feedback.FeedBackActivity;
import com.cmcm.stimulate.playgame.model.PlayGameNewListItemModel;
import com.cmcm.stimulate.playgame.model.PlayGameNewListModel;
import com.cmcm.stimulate.report.ReportHelper;
import com.cmcm.stimulate.util.GlideManager;
import com.cmcm.stimulate.util.PlayGameSPHelper;
import com.cmcm.stimulate.widget.AttachButton;
import com.cmcm.stimulate.widget.PlayGameSearchLayout;
import com.google.gson.Gson;
import com.telbenex.common.http.callback.RequestCallback;
import com.telbenex.common.http.utils.HttpGetHelper;
import com.telbenex.keyboard.utils.DimenUtils;

import java.util.List;

public class PlayGameNewActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Tab indices stored in currPosition and passed to switchTo.
     */
    private final int TAB_GAME = 0;
    private final int TAB_ME = 1;
    private RelativeLayout mRootView;
    private ImageView mTabGameImg;
    private ImageView mTabMeImg;
    private ImageView mBackImg;
    private TextView mFeedBackTv;
    private AttachButton mGuideView;
    private LinearLayout mTabGameLL;
    private LinearLayout mTabMeLL;
    private Activity mActivity;
    private FragmentTransaction fragmentTransaction;
    private PlayGameNewTabGameFragment mPlayGameNewTabGameFragment;
    private PlayGameNewTabMeFragment mPlayGameNewTabMeFragment;
    private PlayGameSearchLayout mSearchLayout;
    private ImageView mGuideImg;
    private TextView mGuideTitle;
    private TextView mGuideMoney;
    private RelativeLayout mGuideRl;
    private RelativeLayout mGuideViewRl;
    private View mFillView;
    /**
     * Cleared the first time the guide is shown, so the guide appears at most once per activity
     * instance.
     */
    private boolean isCanShowGuide = true;
    /**
     * Me-tab data restored from shared preferences in onCreate. It is handed to the me fragment
     * only when that fragment is created.
     */
    private PlayGameNewListModel listModel;
    /**
     * Item shown in the guide overlay; a click on the overlay opens this item's detail page.
     */
    private PlayGameNewListItemModel guidePlayGameNewListItemModel;

    public static void startPlayGameNewActivity(Activity mActivity) {
        if (mActivity != null) {
            mActivity.startActivity(new Intent(mActivity, PlayGameNewActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_game_new);
        // Kept so that anonymous callbacks can use this activity as their context.
        mActivity = this;
        initView();
        initData();
        initSearchData();
        // 初始化时 角色的位置重置归零
        PlayGameSPHelper.setMoveViewXPosition(mActivity, 0);
        PlayGameSPHelper.setMoveViewYPosition(mActivity, 0);

        String str = PlayGameSPHelper.getPlayGameNewListData(mActivity, "play_game_new_sp_keyme");
        // Gson returns null for a null or empty string, so listModel may be null when nothing was
        // stored.
        listModel = new Gson().fromJson(str, PlayGameNewListModel.class);
    }

    private void initSearchData() {
        getPageData();
    }

    /**
     * 获取页面内容
     */
    public void getPageData() {
        LoginUtils2.fillOpenId(mActivity, new OpenIdSetter() {
            @Override
            public void setOpenID(String openID) {
                // Without an open id no request is sent, and neither search data nor the no-data
                // view is set.
                if (!TextUtils.isEmpty(openID)) {
                    getPageData(GameUtils.buildGamePlayListUrl(mActivity, openID, 0, 0));
                }
            }
        });
    }

    private void getPageData(String url) {
        HttpGetHelper.get(url, new RequestCallback() {
            @Override
            public void doGetReqSuccess(String resultStr) {
                // A local model, separate from the listModel field, so the me-tab data read in
                // onCreate is not replaced.
                final PlayGameNewListModel listModel = new Gson().fromJson(resultStr, PlayGameNewListModel.class);
                // Only status 0 counts as success. A null body or any other status shows the
                // no-data view, the same as a failed request.
                if (listModel != null && listModel.getStatus() == 0) {
                    mSearchLayout.setSearchData(listModel.getItems(), mActivity, mRootView);
                    checkIsExistPkg(listModel.getItems());
                } else {
                    mSearchLayout.showNoDataView();
                }
            }

            @Override
            public void doGetReqFail() {
                mSearchLayout.showNoDataView();
            }
        });
    }

    /**
     * 检查已完成的游戏是否已安装 未安装则提示
     */
    private void checkIsExistPkg(final List<PlayGameNewListItemModel> items) {
        // Install prompts run only after the new-user guide is finished. Until then, the guide
        // listener from initData is registered instead.
        if (PlayGameSPHelper.getIsGuideFinish(mActivity)) {
            // Package checks run on a pool thread, and the dialog is posted back with
            // runOnUiThread because views must be touched on the main thread.
            ThreadPools.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    for (final PlayGameNewListItemModel itemModel : items) {
                        if (GameUtils.checkIsFinish(itemModel.getPagename())) {
                            if (!PackageUtils.isPackageInstalled(mActivity, itemModel.getPagename())) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new PlayGameNewGuideInstallDialog(mActivity).setData(itemModel.getPagename(), itemModel.getAdname(), itemModel.getRealShowMoney(), mActivity, itemModel.getAdid());
                                    }
                                });
                                // Stops at the first finished game that is not installed, so one
                                // call shows at most one dialog.
                                break;
                            }
                        }
                    }
                }
            });
        }
    }

    public void showSearchView() {
        mSearchLayout.show();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        mPlayGameNewTabGameFragment = new PlayGameNewTabGameFragment();

        //新手引导未完成时 监听列表位置以展示引导
        if (!PlayGameSPHelper.getIsGuideFinish(mActivity)) {
            // Registered only while the guide is unfinished. The listener receives an item and
            // that item's top offset in pixels.
            mPlayGameNewTabGameFragment.setTopListener(new IGetViewMarginTopListener() {
                @Override
                public void onListen(int topPx, PlayGameNewListItemModel itemModel) {
                    //有数据 and 没有展示过 and 搜索布局没有展示 and tab游戏可见
                    if (itemModel != null && isCanShowGuide && !mSearchLayout.isShown() && mPlayGameNewTabGameFragment.isVisible()) {
                        isCanShowGuide = false; //已经展示过
                        ReportHelper.reportCplGuide((byte) 1, (byte) 1);
                        setGuideData(itemModel);
                        // The fill view pushes the guide card down to the item. For example, if
                        // dipToPx(54) gives 162 and topPx is 300, the fill height becomes 462 px.
                        int top = DimenUtils.dipToPx(54.0F) + topPx;
                        setFillViewHeight(top);
                        guidePlayGameNewListItemModel = itemModel;
                    }
                }
            });
        }
        // The game tab is added and shown at startup, so mPlayGameNewTabGameFragment is already
        // set whenever switchTo runs.
        fragmentTransaction.add(R.id.activity_play_game_new_content, mPlayGameNewTabGameFragment);
        fragmentTransaction.show(mPlayGameNewTabGameFragment);
        fragmentTransaction.commit();
    }

    private void setGuideData(PlayGameNewListItemModel itemModel) {
        if (mActivity != null && !mActivity.isFinishing() && itemModel != null) {

            mGuideMoney.setText(itemModel.getShowmoney());
            GlideManager.displayImage(mActivity, itemModel.getImgurl(), mGuideImg);
            mGuideTitle.setText(itemModel.getAdname());
            mGuideRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置 填充View的高度
     */
    private void setFillViewHeight(int topPx) {
        // Expects the fill view's layout params to be RelativeLayout params; only their height is
        // changed.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFillView.getLayoutParams();
        params.height = topPx;
        mFillView.setLayoutParams(params);
    }

    private void initView() {
        mRootView = (RelativeLayout) findViewById(R.id.play_game_new_root_view);
        mTabGameImg = (ImageView) findViewById(R.id.activity_play_game_new_tab_game);
        mTabMeImg = (ImageView) findViewById(R.id.activity_play_game_new_tab_me);
        mBackImg = (ImageView) findViewById(R.id.activity_play_game_new_back);
        mFeedBackTv = (TextView) findViewById(R.id.activity_play_game_new_feedback);
        mSearchLayout = (PlayGameSearchLayout) findViewById(R.id.activity_play_game_new_search_layout);
        mGuideView = (AttachButton) findViewById(R.id.activity_play_game_new_guide_view);
        mGuideRl = (RelativeLayout) findViewById(R.id.fragment_play_game_new_game_guide_root_view);
        mFillView = findViewById(R.id.fragment_play_game_new_game_guide_fill_view);
        mGuideImg = (ImageView) findViewById(R.id.play_game_new_game_guide_icon);
        mGuideTitle = (TextView) findViewById(R.id.play_game_new_game_guide_title);
        mGuideMoney = (TextView) findViewById(R.id.play_game_new_game_guide_coin);
        mGuideViewRl = (RelativeLayout) findViewById(R.id.play_game_new_game_guide_view);
        mTabGameLL = (LinearLayout) findViewById(R.id.activity_play_game_new_tab_game_ll);
        mTabMeLL = (LinearLayout) findViewById(R.id.activity_play_game_new_tab_me_ll);
        mTabGameLL.setOnClickListener(this);
        mTabMeLL.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
        mFeedBackTv.setOnClickListener(this);
        mGuideView.setOnClickListener(this);
        mGuideRl.setOnClickListener(this);
    }

    private void setFloatViewPosition() {
        float x = PlayGameSPHelper.getMoveViewXPosition(mActivity);
        float y = PlayGameSPHelper.getMoveViewYPosition(mActivity);
        // A y of 0 means no position is stored, so the button keeps its layout position. Only y is
        // checked, so a stored x with a y of 0 is ignored.
        if (y != 0) {
            mGuideView.setPosition(x, y);
        }
    }

    private int currPosition = 0;

    private void switchTo(int i) {
        // Remembered for onResume and for the click reports, which pass different codes for the
        // game tab and the me tab.
        currPosition = i;
        // A fresh transaction is needed each time, because the one from initData has already been
        // committed and cannot be committed again.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mPlayGameNewTabGameFragment != null) {
            fragmentTransaction.hide(mPlayGameNewTabGameFragment);
        }
        if (mPlayGameNewTabMeFragment != null) {
            fragmentTransaction.hide(mPlayGameNewTabMeFragment);
        }

        if (i == TAB_GAME) {
            mTabGameImg.setImageResource(R.drawable.play_game_selected);
            mTabMeImg.setImageResource(R.drawable.playt_me_not_selected);
            fragmentTransaction.show(mPlayGameNewTabGameFragment);
        } else if (i == TAB_ME) {
            mTabGameImg.setImageResource(R.drawable.play_game_not_selected);
            mTabMeImg.setImageResource(R.drawable.play_me_selected);
            // The me fragment is created on its first selection, and adding it shows it without a
            // separate show call. listModel is passed only at this point.
            if (mPlayGameNewTabMeFragment == null) {
                mPlayGameNewTabMeFragment = new PlayGameNewTabMeFragment();
                if (listModel != null) {
                    mPlayGameNewTabMeFragment.steListModel(listModel);
                }
                fragmentTransaction.add(R.id.activity_play_game_new_content, mPlayGameNewTabMeFragment);
            } else {
                fragmentTransaction.show(mPlayGameNewTabMeFragment);
            }
        }
        fragmentTransaction.commit();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
                if(action != null && (action.equals("action_download_finish") || action.equals("action_download_start"))) {
                    if (mSearchLayout != null) {
                        mSearchLayout.refreshView();
                    }
                }
        }
    };

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_download_start");
        intentFilter.addAction("action_download_finish");
        // Registered in onResume and removed in onPause, so refreshes happen only while the screen
        // is in the foreground, and each registration is paired with one removal.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setFloatViewPosition();
        // Runs on every resume, so GameUtils.queryCoin is called again after returning from any
        // screen opened here.
        GameUtils.queryCoin(mActivity, currPosition == TAB_GAME ? (byte) 2 : (byte) 3, null);
        registerReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.activity_play_game_new_tab_game_ll) {
            switchTo(TAB_GAME);
        } else if (vid == R.id.activity_play_game_new_tab_me_ll) {
            switchTo(TAB_ME);
        } else if (vid == R.id.activity_play_game_new_back) {
            finish();
        } else if (vid == R.id.activity_play_game_new_feedback) {
            Intent intent = new Intent(mActivity, FeedBackActivity.class);
            mActivity.startActivity(intent);
            // The first report argument follows the current tab: 1 on the game tab, 3 otherwise.
            if (currPosition == TAB_GAME) {
                ReportHelper.reportPageShowAction((byte) 1, (byte) 4, "");
            } else {
                ReportHelper.reportPageShowAction((byte) 3, (byte) 4, "");
            }
        } else if (vid == R.id.activity_play_game_new_guide_view) {
            if (currPosition == TAB_GAME) {
                ReportHelper.reportPageShowAction((byte) 1, (byte) 6, "");
            } else {
                ReportHelper.reportPageShowAction((byte) 3, (byte) 6, "");
            }
            GameUtils.gotoMoneyAssistant(mActivity);
        } else if (vid == R.id.fragment_play_game_new_game_guide_root_view) {
            // The guide overlay is hidden and the click is reported even when no guide item was
            // stored.
            if (guidePlayGameNewListItemModel != null) {
                GameUtils.gotoGameDetail(mActivity, guidePlayGameNewListItemModel.getAdid(), guidePlayGameNewListItemModel.getIntro(), 1);
            }
            ReportHelper.reportCplGuide((byte) 1, (byte) 2);
            mGuideRl.setVisibility(View.GONE);
        }
    }


    //回调函数 回调顶部边距和对应条目
    public interface IGetViewMarginTopListener {
        /**
         * Called with a list item's top offset in pixels and the item itself; the activity uses
         * these to place and fill the guide card.
         */
        void onListen(int topPx, PlayGameNewListItemModel itemModel);
    }
}
