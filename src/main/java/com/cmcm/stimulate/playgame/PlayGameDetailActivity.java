/*
 * Shows the detail page for one game offer, named by the "adId" extra, and fills it from a server
 * request that needs network access and the user's open id. The flow runs from onCreate through
 * preData and initData, then to getGamePlayDetailData, whose success callback parses the JSON into
 * a PlayGameDetailModel. setPageData then fills the header, one tab page per non-empty award list
 * plus an optional random-task page, and the bottom button state. setTopContentData stores the
 * game's package name in mDetailPkgName, and the bottom button and the download broadcast receiver
 * both read it. Local download broadcasts move the button's progress mask while the page is
 * resumed. A first-visit guide overlay appears only when the page is opened with from equal to
 * FROM_GUIDE.
 */
package com.cmcm.stimulate.playgame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.utils.PackageUtils;
import com.cmcm.cn.loginsdk.login.OpenIdSetter;
import com.cmcm.cn.loginsdk.login2.LoginUtils2;
import com.cmcm.stimulate.feedback.FeedBackActivity;
import com.cmcm.stimulate.playgame.adapter.PlayGameDetailFragmentAdapter;
import com.cmcm.stimulate.playgame.adapter.PlayGameFragmentAdapter;
import com.cmcm.stimulate.playgame.model.PlayGameDetailActivityListModel;
import com.cmcm.stimulate.playgame.model.PlayGameDetailAwardModel;
import com.cmcm.stimulate.playgame.model.PlayGameDetailModel;
import com.cmcm.stimulate.report.ReportHelper;
import com.cmcm.stimulate.util.GlideManager;
import com.cmcm.stimulate.util.PlayGameSPHelper;
import com.cmcm.stimulate.widget.AttachButton;
import com.cmcm.stimulate.widget.PlayGameDetailTab;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbenex.common.http.callback.RequestCallback;
import com.telbenex.common.http.utils.HttpGetHelper;
import com.telbenex.keyboard.utils.DimenUtils;
import com.telbenex.keyboard.commonutils.AppEnvUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class PlayGameDetailActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Value of the "from" extra that marks an entry from the guide flow; only this value enables
     * the guide overlay and the shortened guide list.
     */
    public static final int FROM_GUIDE = 1;
    private Activity mActivity;
    private LinearLayout rootView;
    private PlayGameDetailTab mTab;
    private PlayGameFragmentAdapter mViewPagerAdapter;
    private ViewPager mViewPager;
    private List<Fragment> mFragments;
    private ImageView mDetailIcon;
    private TextView mDetailTitle;
    private TextView mDetailSubTitle;
    private TextView mIntroMoney;
    private TextView mBottomBtn;
    private View mBottomBtnMask;
    private RelativeLayout mBottomBtnRl;
    private final float BOTTOM_BTN_MARGIN = 13.33f;
    private final int ANIM_DURATION = 500;
    /**
     * Full pixel width of the progress mask, set once in onCreate; setBottomBtnMaskWidthPercentage
     * scales it by a percentage.
     */
    private double mBottomBtnMaskWidth = 0;
    private int mFrom;
    private String adID;
    private String intro;
    private String mDetailPkgName;
    private LinearLayout tipsLL;
    private AttachButton mGuideView;
    private ImageView mBackImg;
    private TextView mFeedBack;
    private TextView mIntroduce;
    private LinearLayout mIntroduceLL;
    /**
     * Expanded height of the introduction panel: the collapsed height plus the measured text
     * height, recomputed whenever page data arrives.
     */
    private int mIntroduceHeight = 0;
    /**
     * Collapsed height of the introduction panel, 33.33dp in pixels, set in initView.
     */
    private int mIntroduceInitHeight = 0;
    private ImageView mIntroduceUpDown;
    private TextView mIntroduceID;
    /**
     * True while the introduction panel is collapsed. It starts false because setTopContentData
     * opens the panel at its full height.
     */
    private boolean isUp = false;
    private LinearLayout mNoNetView;
    private TextView mRetryBtn;
    private LinearLayout mTopView;
    private LinearLayout mNoDataView;
    private TextView noDataTitle;
    private TextView noDataSubTitle;
    /**
     * Button label last received from the server, kept so the download-finish broadcast can
     * restore it.
     */
    private String mBtnName = "";
    private LinearLayout num_ll;
    private LinearLayout timeLl;
    /**
     * Counts award pages built over the activity's whole life and is never reset. Only the very
     * first non-empty award list can therefore fill the guide list, even when initData reloads the
     * page later.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are built again from the server's data below, so the saved pages are not
        // restored: they would come back without their data and stand in for the new ones.
        super.onCreate(null);
        // Layout and fields are set up on every creation. The coin query and the page show report
        // run only on a fresh start.
        setContentView(R.layout.activity_play_game_detail);
        mActivity = this;
        // Mask width is the screen width minus the 13.33dp margin on both sides. At a density of 3
        // the margin is about 40 px, so a 1080 px wide screen gives about 1000 px.
        mBottomBtnMaskWidth = DimenUtils.getDisplayWidth() - (DimenUtils.dipToPx(BOTTOM_BTN_MARGIN)) * 2;
        initView();
        // preData must run before initData, because initData reads adID to decide whether to send
        // the request.
        preData(getIntent());
        initData();
        // A saved state means the coin query and the page report already ran before the activity
        // was recreated, so they are not repeated.
        if (savedInstanceState == null) {
            queryCoin();
            ReportHelper.reportPageShowAction((byte) 2, (byte) 1, "");
        }

    }

    private void initView() {
        mFragments = new ArrayList<>();
        rootView = (LinearLayout) findViewById(R.id.activity_play_game_detail_root_view);

        mTab = (PlayGameDetailTab) findViewById(R.id.activity_play_game_detail_tab);
        mViewPager = (ViewPager) findViewById(R.id.activity_play_game_detail_viewpager);
        mDetailIcon = (ImageView) findViewById(R.id.activity_play_game_detail_icon);
        mDetailTitle = (TextView) findViewById(R.id.activity_play_game_detail_title);
        mDetailSubTitle = (TextView) findViewById(R.id.activity_play_game_detail_subtitle);
        num_ll = (LinearLayout) findViewById(R.id.activity_play_game_detail_num_ll);
        timeLl = (LinearLayout) findViewById(R.id.activity_play_game_detail_time_ll);
        mIntroMoney = (TextView) findViewById(R.id.activity_play_game_detail_intro_money);
        mBottomBtn = (TextView) findViewById(R.id.activity_play_game_detail_btn);
        mBottomBtnRl = (RelativeLayout) findViewById(R.id.activity_play_game_detail_btn_rl);
        mBottomBtnMask = findViewById(R.id.activity_play_game_detail_btn_mask);
        tipsLL = (LinearLayout) findViewById(R.id.activity_play_game_detail_tips);
        mGuideView = (AttachButton) findViewById(R.id.activity_play_game_detail_root_guide_view);
        mBackImg = (ImageView) findViewById(R.id.activity_play_game_new_back);
        mFeedBack = (TextView) findViewById(R.id.activity_play_game_new_feedback);
        mIntroduce = (TextView) findViewById(R.id.activity_play_game_detail_introduce);
        mIntroduceLL = (LinearLayout) findViewById(R.id.activity_play_game_detail_introduce_ll);
        mIntroduceUpDown = (ImageView) findViewById(R.id.activity_play_game_detail_introduce_down);
        mIntroduceID = (TextView) findViewById(R.id.activity_play_game_detail_introduce_id);
        mNoNetView = (LinearLayout) findViewById(R.id.fragment_play_game_new_detail_no_net);
        mRetryBtn = (TextView) findViewById(R.id.play_game_new_no_net_view_btn_retry);
        mTopView = (LinearLayout) findViewById(R.id.activity_play_game_detail_top_view);
        mNoDataView = (LinearLayout) findViewById(R.id.fragment_play_game_new_detail_no_data);
        noDataTitle = (TextView) findViewById(R.id.play_game_new_no_data_view_title);
        noDataSubTitle = (TextView) findViewById(R.id.play_game_new_no_data_view_subtitle);
        noDataTitle.setText("这个页面出错了哦");
        noDataSubTitle.setText("换个游戏试试吧");
        mGuideRl = (RelativeLayout) findViewById(R.id.fragment_play_game_new_game_guide_root_view);
        mFillView = findViewById(R.id.fragment_play_game_new_detail_guide_fill_view);
        mGuide1 = (RelativeLayout) findViewById(R.id.fragment_play_game_new_game_guide_detail_1);
        mGuideList = (ListView) findViewById(R.id.fragment_play_game_new_detail_guide_list);
        mGuideListLL = (LinearLayout) findViewById(R.id.fragment_play_game_new_detail_guide_list_ll);
        mGuideClose = (ImageView) findViewById(R.id.fragment_play_game_new_detail_guide_close);
        mGuide2 = (RelativeLayout) findViewById(R.id.fragment_play_game_new_game_guide_detail_2);
        mGuideDownload = (TextView) findViewById(R.id.fragment_play_game_new_detail_guide_btn);
        // Every clickable view, the guide overlay included, goes to the single onClick, which
        // branches on the view id.
        mGuideListLL.setOnClickListener(this);
        mGuideClose.setOnClickListener(this);
        mGuideClose.setOnClickListener(this);
        mGuideClose.setOnClickListener(this);
        mGuideRl.setOnClickListener(this);
        mGuideDownload.setOnClickListener(this);
        mRetryBtn.setOnClickListener(this);

        mBackImg.setOnClickListener(this);
        mFeedBack.setOnClickListener(this);
        mBottomBtn.setOnClickListener(this);
        tipsLL.setOnClickListener(this);
        mGuideView.setOnClickListener(this);
        mIntroduceUpDown.setOnClickListener(this);
        // Collapsed panel height in pixels; startIntroduceAnim animates between this value and
        // mIntroduceHeight.
        mIntroduceInitHeight = DimenUtils.dipToPx(33.33f);
        float x = PlayGameSPHelper.getMoveViewXPosition(mActivity);
        float y = PlayGameSPHelper.getMoveViewYPosition(mActivity);
        // A stored y of 0 counts as no saved position, so the floating guide button keeps its
        // layout position; x is not checked.
        if (y != 0) {
            mGuideView.setPosition(x, y);
        }
        String deviceId = AppEnvUtils.getDeviceId3(mActivity);
        // Shows the device id from AppEnvUtils in the introduction panel.
        mIntroduceID.setText(deviceId);
    }

    private RelativeLayout mGuideRl;
    private View mFillView;
    private RelativeLayout mGuide1;
    private ListView mGuideList;
    private RelativeLayout mGuide2;
    /**
     * Any tap on a guide list row moves the overlay to its second step, whatever row it is.
     */
    private AdapterView.OnItemClickListener mGuideListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            gotoGuide2();
        }
    };
    private TextView mGuideDownload;
    private LinearLayout mGuideListLL;
    private ImageView mGuideClose;


    private void setFillViewHeight() {
        // The fill view is sized only while the guide is unfinished and the page was opened from
        // the guide. Its height is the measured top area plus 42.67dp, so the guide steps below it
        // line up under the header.
        if (!PlayGameSPHelper.getIsGuideFinish(mActivity) && mFrom == FROM_GUIDE) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mFillView.getLayoutParams();
            int controlHeight = DimenUtils.measureViewHeight(mTopView);
            int margin = DimenUtils.dipToPx(42.67f);
            param.height = controlHeight + margin;
            mFillView.setLayoutParams(param);
            ReportHelper.reportCplGuide((byte) 2, (byte) 1);
        }
    }

    private void queryCoin() {
        // When the coin dialog from GameUtils is dismissed, the page data is loaded again, so the
        // page also picks up any change made while the dialog was open.
        GameUtils.queryCoin(mActivity, (byte) 4, new GameUtils.IPlayGameNewQueryCoinDialogListener() {
            @Override
            public void onDialogDismiss() {
                initData();
            }
        });
    }

    private void preData(Intent intent) {
        // A missing intent finishes the page. adID then stays null, so the initData call that
        // follows in onCreate sends no request.
        if (intent == null) {
            finish();
            return;
        }
        mFrom = intent.getIntExtra("from", 0);
        adID = intent.getStringExtra("adId");
        intro = intent.getStringExtra("intro");

    }

    private void initData() {
        // Without network the content and bottom button are hidden and the retry view shown; the
        // retry button calls this method again. With network an empty adID, or an empty open id
        // from the callback, leaves the page as it is.
        if (rootView != null) {
            if (!LoginUtils2.isNetworkConnected(mActivity)) {
                rootView.setVisibility(View.GONE);
                mBottomBtnRl.setVisibility(View.GONE);
                mNoNetView.setVisibility(View.VISIBLE);
            } else {
                mNoNetView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(adID)) {
                    LoginUtils2.fillOpenId(mActivity, new OpenIdSetter() {
                        @Override
                        public void setOpenID(String openId) {
                            if (!TextUtils.isEmpty(openId)) {
                                // The detail URL is built only after an open id is obtained,
                                // because GameUtils needs it together with adID.
                                String url = GameUtils.buildGamePlayDetailUrl(mActivity, openId, adID);
                                getGamePlayDetailData(url);
                            }
                        }
                    });
                }
            }
        }
    }

    private void getGamePlayDetailData(String url) {
        HttpGetHelper.get(url, new RequestCallback() {
            @Override
            public void doGetReqSuccess(String result) {
                Gson gson = new Gson();
                PlayGameDetailModel mPlayGameDetailModel = gson.fromJson(result, PlayGameDetailModel.class);
                // A null model or any non-zero status is treated like a failed request and shows
                // the no-data view.
                if (mPlayGameDetailModel != null && mPlayGameDetailModel.getStatus() == 0) {
                    setPageData(mPlayGameDetailModel);
                } else {
                    showNoData();
                }
            }

            @Override
            public void doGetReqFail() {
                showNoData();
            }
        });
    }

    /**
     * 设置底部button的进度
     *
     * @param percentage
     */
    private void setBottomBtnMaskWidthPercentage(double percentage) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mBottomBtnMask.getLayoutParams();
        // The width is a percentage of the full mask width. For example, 30 on a 1000 px mask
        // gives 300 px; the int cast drops fractions.
        param.width = (int) (mBottomBtnMaskWidth * (percentage / 100));
        mBottomBtnMask.setLayoutParams(param);
    }

    private void setPageData(PlayGameDetailModel mPlayGameDetailModel) {
        // With no ad info or base info the method returns early, so every view keeps its earlier
        // visibility.
        if (mPlayGameDetailModel.getADInfo() == null ||
                mPlayGameDetailModel.getADInfo().getBaseInfo() == null) {
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        mBottomBtnRl.setVisibility(View.VISIBLE);
        mGuideView.setVisibility(View.VISIBLE);
        // setTopContentData must run first, because it sets mDetailPkgName, which setTabData
        // passes to each award page and setBottomBtnStatus uses for the download percent.
        setTopContentData(mPlayGameDetailModel);
        setTabData(mPlayGameDetailModel);
        setBottomBtnStatus(mPlayGameDetailModel.getADInfo().getBaseInfo().getPageName(), mPlayGameDetailModel.getADInfo().getButInfo().getButName());
    }

    private void setBottomBtnStatus(String pageName, String btnName) {
        // Requests finish asynchronously, so the update is skipped once the activity is finishing.
        if (mActivity == null || mActivity.isFinishing()) return;
        mBtnName = btnName;
        // The base info's page name is used as the package name. An installed game shows the enter
        // label, a running download shows its percent with the mask visible, and any other case
        // shows the server's label parsed as HTML.
        boolean isInstalled = PackageUtils.isPackageInstalled(mActivity, pageName);
        if (isInstalled) {
            mBottomBtnMask.setVisibility(View.GONE);
            mBottomBtn.setText("进入游戏");
        } else {
            if (GameUtils.checkIsDownloading(pageName)) {
                // The download guide dialog is shown here only until PlayGameSPHelper records it
                // as finished.
                if (!PlayGameSPHelper.getIsGuideDialogFinish(mActivity)) {
                    PlayGameNewGuideDialog dialog = new PlayGameNewGuideDialog(mActivity);
                    dialog.show();
                }
                mBottomBtnMask.setVisibility(View.VISIBLE);
                int percentage = GameUtils.getDownLoadingPercent(mDetailPkgName);
                mBottomBtn.setText("正在下载..." + percentage + "%");
            } else {
                mBtnName = btnName;
                mBottomBtnMask.setVisibility(View.GONE);
                mBottomBtn.setText(Html.fromHtml(mBtnName));
            }
        }
    }

    private void setTopContentData(PlayGameDetailModel mPlayGameDetailModel) {
        // num_ll is emptied first, so a reload replaces the day digits instead of adding more.
        if (mActivity.isFinishing()) return;
        num_ll.removeAllViews();
        PlayGameDetailModel.ADInfoBean.BaseInfoBean baseInfo = mPlayGameDetailModel.getADInfo().getBaseInfo();
        mDetailPkgName = baseInfo.getPageName();
        mIntroduce.setText(Html.fromHtml(baseInfo.getAppShowMsg()));
        // The text is measured after it is set, so the expanded height fits the new introduction.
        // Setting the height in place and then calling requestLayout applies it.
        mIntroduceHeight = mIntroduceInitHeight + DimenUtils.measureViewHeight(mIntroduce);
        ViewGroup.LayoutParams param = mIntroduceLL.getLayoutParams();
        param.height = mIntroduceHeight;
        mIntroduceLL.requestLayout();
        GlideManager.displayImage(mActivity, baseInfo.getImgUrl(), mDetailIcon);
        mDetailTitle.setText(baseInfo.getAdName());
        mDetailSubTitle.setText(intro);
        mIntroMoney.setText("  天，还可以挣 " + getAppAMoney(baseInfo.getAppAMoney()) + "！");
        // getTimeMillis returns 0 when a time cannot be parsed. A bad stop time gives 0 days; a
        // bad current date with a valid stop time counts days from the epoch instead.
        long stopTime = getTimeMillis(baseInfo.getStopTime());
        long nowTime = getTimeMillis(baseInfo.getNowDate());
        int data = dateInterval(stopTime, nowTime);
        String dataStr = data + "";
        // Each character of the day count becomes its own digit view, so 12 shows as "1" and "2".
        String[] numArr = dataStr.split("");
        for (int i = 0; i < numArr.length; i++) {
            View mNumView = View.inflate(mActivity, R.layout.activity_play_game_new_detail_fragment_num, null);
            TextView mNum = (TextView) mNumView.findViewById(R.id.activity_play_game_new_detail_fragment_num_text);
            mNum.setText(numArr[i]);
            num_ll.addView(mNumView);
        }
        timeLl.setVisibility(View.VISIBLE);
    }

    /**
     * Adds the 金币 suffix when it is missing. A value that has it is parsed as an int: 25000
     * becomes 2万金币 through integer division, while 8000 and exactly 10000 keep the plain form.
     * Text that is not a number once the suffix is removed makes parseInt throw. An empty or null
     * value is returned as it is.
     */
    private String getAppAMoney(String appAMoney) {
        if (!TextUtils.isEmpty(appAMoney)) {
            if (appAMoney.contains("金币")) {
                int i = Integer.parseInt(appAMoney.replace("金币", ""));
                if (i > 10000) {
                    appAMoney = i / 10000 + "万金币";
                } else {
                    appAMoney = i + "金币";
                }
            } else {
                appAMoney = appAMoney + "金币";
            }
        }

        return appAMoney;
    }

    private void setTabData(PlayGameDetailModel mPlayGameDetailModel) {
        // The page list is refilled in place on every load, so a reload replaces the earlier pages
        // instead of adding to them.
        mFragments.clear();
        Gson gson = new Gson();
        List<String> mTabArr = mPlayGameDetailModel.getADInfo().getAwardName();
        // Each map value is turned back into JSON and parsed again as a list of award models,
        // because Gson gives the award lists here as untyped values. A null value or an empty list
        // adds no page.
        Map<?, ?> awards = (Map<?, ?>) mPlayGameDetailModel.getADInfo().getAwardList();
        if (awards != null && awards.entrySet() != null) {
            for (Map.Entry<?, ?> entry : awards.entrySet()) {
                if (entry.getValue() != null) {
                    String content = gson.toJson(entry.getValue());
                    List<PlayGameDetailAwardModel> mDetailList = gson.fromJson(content, new TypeToken<List<PlayGameDetailAwardModel>>() {
                    }.getType());
                    if (mDetailList != null && mDetailList.size() > 0) {
                        //引导页进入
                        if (index == 0 && mFrom == FROM_GUIDE) {
                            PlayGameDetailFragmentAdapter mDetailAdapter = null;
                            if (mDetailList.size() >= 3) {
                                mDetailAdapter = new PlayGameDetailFragmentAdapter(mActivity, mDetailList.subList(0, 3), null);
                            } else {
                                mDetailAdapter = new PlayGameDetailFragmentAdapter(mActivity, mDetailList, null);
                            }
                            mGuideList.setOnItemClickListener(mGuideListener);
                            mGuideList.setAdapter(mDetailAdapter);
                            setFillViewHeight();
                            mGuideRl.setVisibility(View.VISIBLE);
                        }
                        index++;
                        PlayGameDetailFragment mFragment = new PlayGameDetailFragment();
                        mFragment.setPageData(mDetailList, adID, mDetailPkgName);
                        mFragments.add(mFragment);
                    }
                }
            }
        }
        // A non-empty activity list adds one more page and adds its title to the server's tab-name
        // list, so the number of titles keeps matching the number of pages.
        if (mPlayGameDetailModel.getADInfo().getActivityList() != null &&
                !TextUtils.isEmpty(mPlayGameDetailModel.getADInfo().getActivityList().toString())) {
            String content = gson.toJson(mPlayGameDetailModel.getADInfo().getActivityList());
            List<PlayGameDetailActivityListModel> mTaskList = gson.fromJson(content, new TypeToken<List<PlayGameDetailActivityListModel>>() {
            }.getType());
            if (mTaskList != null && mTaskList.size() > 0) {
                mTabArr.add(getResources().getString(R.string.play_random_tasks));
                PlayGameNewRandomTaskFragment mRandomTask = new PlayGameNewRandomTaskFragment();
                mRandomTask.setData(mTaskList);
                mFragments.add(mRandomTask);
            }
        }
        // Tabs and pager are updated only when there is exactly one title per page. Otherwise the
        // pager keeps the adapter state it had before. The adapter is created on the first load
        // and only notified on later loads.
        if (mTabArr != null && mTabArr.size() == mFragments.size()) {
            if (mViewPagerAdapter == null) {
                mViewPagerAdapter = new PlayGameFragmentAdapter(getSupportFragmentManager(), mFragments);
                mViewPager.setAdapter(mViewPagerAdapter);
            } else {
                mViewPagerAdapter.notifyDataSetChanged();
            }
            mTab.setTabData(mTabArr, mViewPager);
        }
    }

    /**
     * Shows the error view in place of the content area.
     */
    private void showNoData() {
        mNoDataView.setVisibility(View.VISIBLE);
        rootView.setVisibility(View.GONE);
    }

    private long getTimeMillis(String messageDate) {
        // Times are read as "yyyy-MM-dd HH:mm" in the device's default time zone. A parse error
        // leaves the result at 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long millionSeconds = 0;
        try {
            // 将字符串形式的时间转化为Date类型的时间
            millionSeconds = sdf.parse(messageDate).getTime();// 毫秒
        } catch (ParseException e) {
        }
        return millionSeconds;
    }

    /**
     * Gives the difference in local calendar days between the two instants, and 0 unless the first is
     * later than the second. For example, day 120 against day 115 gives 5. It is called with the
     * stop time first and the current time second.
     */
    private int dateInterval(long startTimeMillis, long endTimeMillis) {
        int betweenDate = 0;
        if (startTimeMillis > endTimeMillis) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTimeMillis);
            // The zone and daylight offsets are added before the division, so days are split at
            // local midnight instead of UTC midnight. For example, at UTC+8 an instant 20 hours
            // after a UTC day boundary falls 4 hours into the next local day.
            long start = (startTimeMillis + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / (24L * 60 * 60 * 1000);
            calendar.setTimeInMillis(endTimeMillis);
            long end = (endTimeMillis + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / (24L * 60 * 60 * 1000);
            betweenDate = (int) (start - end);
        }
        return betweenDate;
    }

    /**
     * False only until the first onResume, which follows onCreate's own initData. Each later
     * resume, such as a return from another page, reloads the data.
     */
    private boolean isNeedRefresh = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (!isNeedRefresh) {
            isNeedRefresh = true;
        } else {
            initData();
        }
        // The receiver is registered on every resume and removed on every pause, so download
        // updates only arrive while the page is in the foreground. Registration is skipped once the
        // activity is finishing.
        registerReceiver();
    }

    private void registerReceiver() {
        // Both download actions are listened for in one filter, and onPause removes the same
        // receiver instance.
        if (mActivity != null && !mActivity.isFinishing()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_download_running");
            intentFilter.addAction("action_download_finish");
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (mActivity != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String packageName = intent.getStringExtra("packageName");
            // Broadcasts are ignored until page data has set mDetailPkgName, and any broadcast for
            // another package is ignored as well.
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(mDetailPkgName)) {
                return;
            }
            if (packageName.equals(mDetailPkgName)) {
                if (action.equals("action_download_running")) {
                    // A missing progress extra counts as 0. The mask width is the remaining share,
                    // so at 70 percent the mask covers 30 percent of the full width.
                    int downloadProgress = intent.getIntExtra("download_progress", 0);
                    mBottomBtnMask.setVisibility(View.VISIBLE);
                    mBottomBtn.setText("正在下载..." + downloadProgress + "%");
                    setBottomBtnMaskWidthPercentage(100 - downloadProgress);
                    return;
                }
                if (action.equals("action_download_finish")) {
                    mBottomBtnMask.setVisibility(View.GONE);
                    // Restores the label saved by setBottomBtnStatus from the latest page data.
                    mBottomBtn.setText(Html.fromHtml(mBtnName));
                    return;
                }

            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The bottom button and the guide's download button start the same coin flow. The guide
        // button also marks the guide finished, shows the download dialog and hides the overlay,
        // while the bottom button sends a page report with the package name.
        if (id == R.id.activity_play_game_detail_btn || id == R.id.fragment_play_game_new_detail_guide_btn) {
            GameUtils.handleGetCoinClick(mActivity, adID, intro, mDetailPkgName, false);
            if (v.getId() == R.id.fragment_play_game_new_detail_guide_btn) {
                PlayGameSPHelper.setIsGuideFinish(mActivity);
                PlayGameNewGuideDialog dialog = new PlayGameNewGuideDialog(mActivity);
                dialog.show();
                ReportHelper.reportCplGuide((byte) 3, (byte) 2);
                mGuideRl.setVisibility(View.GONE);
            } else {
                ReportHelper.reportPageShowAction((byte) 2, (byte) 13, mDetailPkgName);
            }
        } else if (id == R.id.activity_play_game_detail_tips) {
            new PlayGameTipsDialog(mActivity).show();
            ReportHelper.reportPageShowAction((byte) 2, (byte) 7, "");
        } else if (id == R.id.activity_play_game_detail_root_guide_view) {
            ReportHelper.reportPageShowAction((byte) 2, (byte) 6, "");
            GameUtils.gotoMoneyAssistant(mActivity);
        } else if (id == R.id.activity_play_game_new_back) {
            finish();
        } else if (id == R.id.activity_play_game_new_feedback) {
            Intent intent = new Intent(mActivity, FeedBackActivity.class);
            mActivity.startActivity(intent);
            ReportHelper.reportPageShowAction((byte) 2, (byte) 4, "");
        } else if (id == R.id.play_game_new_no_net_view_btn_retry) {
            // Retry repeats the network check and request from initData.
            initData();
        } else if (id == R.id.fragment_play_game_new_detail_guide_list_ll) {
            // Tapping the guide list area does the same as tapping a row: the overlay moves to
            // step two.
            gotoGuide2();
        } else if (id == R.id.fragment_play_game_new_detail_guide_close) {
            // Closing marks the guide finished, so setFillViewHeight does nothing for this user
            // from then on.
            PlayGameSPHelper.setIsGuideFinish(mActivity);
            ReportHelper.reportCplGuide((byte) 3, (byte) 3);
            mGuideRl.setVisibility(View.GONE);
        } else if (id == R.id.activity_play_game_detail_introduce_down) {
            ReportHelper.reportPageShowAction((byte) 2, (byte) 8, "");
            // When collapsed, the panel expands and the arrow turns from 0 to 180 degrees. When
            // expanded, it collapses and the arrow turns back, and the flag flips before each
            // animation starts.
            if (isUp) {
                isUp = false;
                startIntroduceAnim(0, 180, mIntroduceInitHeight, mIntroduceHeight);
            } else {
                isUp = true;
                startIntroduceAnim(180, 0, mIntroduceHeight, mIntroduceInitHeight);
            }
        }
    }

    private void gotoGuide2() {
        // Reports step one as left and step two as shown, then swaps their visibility; the overlay
        // itself stays visible.
        ReportHelper.reportCplGuide((byte) 2, (byte) 2);
        ReportHelper.reportCplGuide((byte) 3, (byte) 1);
        mGuide1.setVisibility(View.GONE);
        mGuide2.setVisibility(View.VISIBLE);
    }

    private void startIntroduceAnim(float fromRotation, float toRotation, int fromHeight, int toHeight) {
        ObjectAnimator mUpDownAnimator = ObjectAnimator.ofFloat(mIntroduceUpDown, "rotation", fromRotation, toRotation);
        mUpDownAnimator.setDuration(ANIM_DURATION);
        mUpDownAnimator.start();
        // Both animators run for ANIM_DURATION ms. On each frame the height animator writes the
        // animated int into the panel's layout params and requests a layout, so the panel grows or
        // shrinks smoothly.
        ValueAnimator heightAnim = ValueAnimator.ofInt(fromHeight, toHeight).setDuration(ANIM_DURATION);
        heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                ViewGroup.LayoutParams param = mIntroduceLL.getLayoutParams();
                param.height = (int) animator.getAnimatedValue();
                mIntroduceLL.requestLayout();
            }
        });
        heightAnim.start();
    }

}
