/*
 * Hosts the news feed screen. onAttach keeps the context, and onCreate uses it to set up the news
 * SDK through NewsSdkHelper, passing the "cloudTitle" intent extra as the list of channels.
 * onCreateView then embeds the SDK's tab strip and page view in its own layout and starts loading
 * the current page, so it relies on onCreate having run first. Clicks and tab changes send click
 * reports. List scroll states change the opacity of the sun icon. onDestroy removes this fragment
 * as the SDK's fragment callback and unregisters the network receiver that initSdk registered.
 */
package com.cmcm.onews.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.cmcm.onews.analytics.builder.NewsClickReport;
import com.cmcm.onews.analytics.builder.NewsDetailsReport;
import com.cmcm.onews.commonlibrary.CMNewsFragment;
import com.cmcm.onews.commonlibrary.RxTimer;
import com.cmcm.onews.fragment.NewsScrollListener;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.NewsUiManager;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.ui.RedPacketDialog;
import com.cmcm.onews.ui.indicator.PagerSlidingTabStrip;
import com.cmcm.onews.util.Flags;
import com.telbenex.common.http.utils.NetworkUtil;
import com.telbenex.keyboard.commonutils.AppContext;
import com.telbenex.keyboard.oem.OemConfig;

import java.util.List;

public class NewsListFragment extends CMNewsFragment implements View.OnClickListener, NewsScrollListener {
    private static final int INVALID_ID = -1;
    private static final String SOURCE_CODE = "46";
    /**
     * Static Handler bound to the main looper, shared by every instance of this fragment.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    private int state;
    private PopupWindow popupWindow;
    private Dialog dialog;
    private RedPacketDialog redPacketDialog;
    private boolean loadFlag = false;
    private int tabIndex = 0;
    /**
     * Value returned by getListLimit, fixed at 10000 because nothing in this class assigns it
     * again.
     */
    private int listLimit = 10000;
    private long elapsedTime = 0;
    private long visibleTime = 0;
    private boolean visible = false;
    /**
     * Two separate RxTimer instances, one per fragment.
     */
    private RxTimer timer = new RxTimer();
    private RxTimer rewardTimer = new RxTimer();
    String slot = "";
    boolean refreshing = false;

    private TextView redPacketView;
    private ImageView backView;



    //要闻上下文
    private Context context;

    private TextView newUserTipsText;
    private ImageView sunView;

    private LottieAnimationView rewardAnim;
    private TextView rewardTimeText;


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        context = activity;
        // getActivity is non-null here because the fragment has just been attached, and only the
        // application context is passed on.
        AppContext.init(getActivity().getApplicationContext());
        setVisibleState((byte) 1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getCloudTitle();
        // A null title, when there is no activity, intent or extra, makes NewsSdkHelper fall back
        // to its five default channels.
        NewsSdkHelper.initSdk(context.getApplicationContext(), getFragmentManager(), title);
        // Registers this fragment with the SDK singleton. onDestroy sets the callback back to null
        // so the singleton stops referring to a destroyed fragment.
        NewsUiManager.DEFAULT_INSTANCE.setFragmentCallback(this);
        slot = OemConfig.getSlot();
        initData();

        if (NetworkUtil.isWifi()) {
        }
    }

    private String getCloudTitle() {
        // Returns null rather than throwing when the fragment has no activity or the activity has
        // no intent.
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                return intent.getStringExtra("cloudTitle");
            }
        }
        return null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mNewsLayout = inflater.inflate(R.layout.fragment_news, container, false);

        // sunView must be assigned here before any scroll callback arrives, because
        // onScrollStateChanged calls methods on it without a null check.
        sunView = (ImageView) mNewsLayout.findViewById(R.id.iv_sun);
        sunView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        backView = (ImageView) mNewsLayout.findViewById(R.id.iv_news_back);
        backView.setOnClickListener(this);

        redPacketView = (TextView) mNewsLayout.findViewById(R.id.tv_fg_news_red_packet);
        redPacketView.setOnClickListener(this);
        // initTips runs before initViews, and initViews depends on the SDK views that onCreate
        // prepared through initSdk.
        initTips();
        initViews(mNewsLayout);
        initTabListener();
        // Asks the SDK to load content for the current page only after its page view has been
        // placed in this layout.
        NewsSdkHelper.loadCurrentPage();
        initRewardAnim();
        return mNewsLayout;
    }

    private void initTips() {
    }

    private void initRewardAnim() {

    }

    private void initViews(View mRootView) {
        if (mRootView != null) {
            // The three FrameLayouts are placeholders in fragment_news that receive the SDK's tab
            // strip, the user tips view and the SDK's page view.
            FrameLayout tabContainer = (FrameLayout) mRootView.findViewById(R.id.news_tab_layout);
            FrameLayout tipsContainer = (FrameLayout) mRootView.findViewById(R.id.new_user_tips_layout);
            FrameLayout listContainer = (FrameLayout) mRootView.findViewById(R.id.news_list_layout);
            rewardAnim = (LottieAnimationView) mRootView.findViewById(R.id.anim_reward);
            rewardTimeText = (TextView) mRootView.findViewById(R.id.tv_reward_time);
            // takeTabLayout first detaches the tab strip from any earlier parent, because addView
            // throws IllegalStateException for a child that already has a parent, for example when
            // the view is created again.
            tabContainer.addView(NewsSdkHelper.takeTabLayout());
            View userTipsView = createUserTipsView();
            // createUserTipsView as written always returns a view, but the null check keeps a null
            // result from reaching addView.
            if (userTipsView != null) {
                tipsContainer.addView(userTipsView);
            }
            listContainer.addView(NewsSdkHelper.getPageView());
            rewardAnim.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onRewardClick();
                }
            });
            showTitle(mRootView);
        }
    }

    public void onRewardClick() {
    }

    public void refreshNews() {
        if (!refreshing) {

        }
    }

    private void initTabListener() {
        //埋点，新闻tab点击
        NewsUiManager
                .DEFAULT_INSTANCE.setTabScrolledListener(new PagerSlidingTabStrip.OnTabScrolledListener() {
            @Override
            public void onTabScrolled(int pos, String title) {
                // Reports only real tabs: an empty title or a negative position sends nothing.
                if (!TextUtils.isEmpty(title) && pos >= 0) {
                    new NewsClickReport().setAction(getScenarioId(pos)).setSource(Flags.mode).reportAsync();
                }
            }
        });
    }

    /**
     * Maps a tab position to a report code. It gives the scenario's type code plus one, -1 when
     * the position is past the end of the SDK scenario list, and 0 when the lookup throws. For
     * example, position 0 with type code 0 gives 1, and position 5 in a five-entry list gives -1.
     */
    private byte getScenarioId(int pos) {
        List<ONewsScenario> list = ONewsSdk.INSTANCE.getScenarioList();
        byte scenario = 0;
        try {

            // The cast to byte keeps only the low 8 bits of the incremented code.
            scenario = pos >= list.size() ? (byte) -1 : (byte) (NewsDetailsReport.toTypeCode(list.get(pos).getStringValue()) + 1);
        } catch (Exception e) {
        }
        return scenario;
    }

    private View createUserTipsView() {
        // The view is inflated with no parent, so initViews must add it to its container itself.
        View newUserTipsRoot = View.inflate(getContext(), R.layout.new_user_tips_layout, null);
        newUserTipsText = (TextView) newUserTipsRoot.findViewById(R.id.new_user_tips_tv);
        newUserTipsText.setOnClickListener(this);
        return newUserTipsRoot;
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button sends its report and finishes the activity only when the fragment is
        // still attached. Without an activity it does nothing.
        if (id == R.id.iv_news_back) {
            if (getActivity() != null) {
                new NewsClickReport().setAction((byte) 13).setSource(Flags.mode).reportAsync();
                getActivity().finish();
            }
        } else if (id == R.id.tv_fg_news_red_packet) {
            new NewsClickReport().setAction((byte) 1).setSource(Flags.mode).reportAsync();
            showRedPacketDialog();
        }
    }

    /**
     * Creates the dialog once on first use and shows that same instance on later clicks.
     */
    private void showRedPacketDialog() {
        if (redPacketDialog == null) {
            redPacketDialog = new RedPacketDialog(getContext(), null);
        }

        redPacketDialog.show();
    }

    @Override
    protected void startTiming() {
        super.startTiming();
        // visible is raised when the base class starts timing and cleared again in endTiming.
        visible = true;
        onVisible();
        updateRewardState();
        // The returned limit is discarded here.
        getListLimit();
    }

    private void onVisible() {
    }

    @Override
    protected void endTiming() {
        super.endTiming();
        visible = false;
        // A popup left showing after the page loses visibility would stay on screen, so it is
        // dismissed here.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        updateRewardState();
    }

    private void updateRewardState() {
    }

    public void onNewsRefresh() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NewsUiManager.DEFAULT_INSTANCE.setFragmentCallback(null);
        // Counterpart to NetWorkReceiver.register in NewsSdkHelper.initSdk.
        NewsSdkHelper.unregisterNetwork(getActivity());
    }

    /**
     * Sets the host window's alpha through its LayoutParams. It does nothing when the fragment is
     * detached or has no window.
     */
    private void setWindowAlpha(float alpha) {
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = alpha;
                // The changed attributes take effect only once they are written back with
                // setAttributes.
                getActivity().getWindow().setAttributes(lp);
            }
        }
    }

    private void handleState(int state) {

    }

    private void handleEvent(int event) {

    }

    public void notifyProgress(final int progress) {
        try {

            // runOnUiThread runs the work at once on the main thread or posts it there from any
            // other thread. When the fragment has no activity, the update is dropped.
            final Activity activity = getActivity();
            if (activity != null)
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void handleTick(int currentState) {

    }

    public void onPageHidden() {
    }

    public int getListLimit() {
        return listLimit;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Dims the sun icon to 0.3 while the list is dragged or flinging and restores it to full
        // opacity when the list goes idle. Other states are ignored.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                sunView.setAlpha(1f);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                sunView.setAlpha(0.3f);
                // onScrollIdle is called only when a touch drag begins, not in the idle case
                // above.
                onScrollIdle();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                sunView.setAlpha(0.3f);
                break;
        }
    }

    private void onScrollIdle() {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private void showTitle(View rootView) {
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                String title = intent.getStringExtra("title");
                // When the "title" extra is missing or empty, the title view keeps the text from
                // its layout.
                if (!TextUtils.isEmpty(title)) {
                    TextView titleView = (TextView) rootView.findViewById(R.id.tv_news_title);
                    titleView.setText(title);
                }
            }
        }
    }
}
