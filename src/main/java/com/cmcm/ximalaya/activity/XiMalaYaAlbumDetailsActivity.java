/*
 * Shows one album's detail page. It has a header with the cover, title, intro and announcer, a
 * two-tab pager holding an intro fragment and a program fragment, a purchase bar for paid albums
 * that have not been bought, and a floating window that mirrors the shared player. onCreate reads
 * the album or album id and the source value from the intent, then loadAccessState chooses a path
 * by source: render the passed album, query the bought status, or look the album up by id through
 * the search endpoint. requestLogin is inserted on the paths that check login when the app user is
 * logged in but the SDK session is not. Successful paths end in updateContent and failures call
 * showNoNetwork, while payment and login screens re-enter through onActivityResult. The player
 * listener registered by updatePlayerStatus keeps the floating window current until onDestroy
 * removes it.
 */
package com.cmcm.ximalaya.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.stimulate.turntable.Utils.StatusBarUtil;
import com.cmcm.ximalaya.R;
import com.cmcm.ximalaya.XimalayaManager;
import com.cmcm.ximalaya.adapter.XiMaLaYaAlbumDetailsFragmentAdapter;
import com.cmcm.ximalaya.fragment.XiMaLaYaAlbumDetailsIntroductionFragment;
import com.cmcm.ximalaya.fragment.XiMaLaYaAlbumDetailsProgramFragment;
import com.cmcm.ximalaya.report.AlbumDetailReport;
import com.cmcm.ximalaya.util.FontLoader;
import com.cmcm.ximalaya.view.BlurTransformation;
import com.cmcm.cn.loginsdk.view.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbenex.keyboard.commonutils.prefs.AppPreferences;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.httputil.BaseResponse;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.pay.AlbumPriceTypeDetail;
import com.ximalaya.ting.android.opensdk.model.pay.BoughtStatu;
import com.ximalaya.ting.android.opensdk.model.pay.BoughtStatuList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All click handling for this screen goes through onClick, which branches on the clicked view's
 * id.
 */
public class XiMalaYaAlbumDetailsActivity extends FragmentActivity implements View.OnClickListener {

    private View titleBarLayout;
    private TextView titleText;
    /**
     * The AppBarLayout offset is 0 when fully expanded and goes negative as it collapses. At -200
     * (below -177) the title bar turns opaque and shows the album title. At -100 it stays
     * transparent with an empty title.
     */
    private static final int KEY_SCROLL_THRESHOLD = -177;     // 滚动超过此值时标题栏变为不透明并显示专辑名
    /**
     * Tab index 0 is the intro page and index 1 is the program page, matching the fragment order
     * in setupViewPager. Tab positions index both icon arrays directly, so all three arrays must
     * stay the same length and order.
     */
    private static final String[] tabTitles = {"简介", "节目"};
    private static final int[] selectedTabIcons = {R.drawable.ximalaya_intro_tab_icon_selected,
            R.drawable.ximalaya_program_tab_icon_selected};
    private static final int[] normalTabIcons = {R.drawable.ximalaya_intro_tab_icon_normal,
            R.drawable.ximalaya_program_tab_icon_normal};

    private ViewPager viewPager;
    private AppBarLayout appBarLayout;
    private FrameLayout freeTrialLayout; // 免费试听区域
    private LinearLayout bottomLayout; // 底部购买栏
    private FrameLayout buyAlbumLayout; // 购买专辑区域
    private TextView discountPrice; // 专辑打折价格
    private TextView originalPrice; // 专辑原价
    private TextView albumTitle;
    private TextView albumIntro;
    private TextView nickName;

    private ImageView coverImage;
    private FrameLayout freeAlbumBgLayout;
    private FrameLayout payAlbumBgLayout;
    private TabLayout tabLayout;

    /**
     * Null until it comes from the intent or from a search result. updateContent treats null as a
     * failed load and shows the no-network view.
     */
    private Album album;
    private XiMaLaYaAlbumDetailsIntroductionFragment introFragment;
    private XiMaLaYaAlbumDetailsProgramFragment programFragment;
    private ImageView freeAlbumBg; // 免费专辑封面的背景
    private ImageView avatar;
    private View noNetworkView; // 没有网络显示的视图

    private LoadingDialog loadingDialog;

    /**
     * Set by fetchBoughtStatus or by a purchase result. It is handed to the program fragment only
     * when that fragment is created, and it also drives the bottom bar and the header tag icon.
     */
    private boolean hasBought = false;
    /**
     * Used to match search results, bought-status entries and the album of the currently playing
     * track.
     */
    private long albumId;
    private ImageView floatingWindowBg; // 浮窗背景图
    private ImageView floatingWindowStatus; // 浮窗的播放/暂停状态
    private FrameLayout floatingWindow; // 浮窗布局
    private XmPlayerManager playerManager; // 播放控制器
    /**
     * Stays empty when no tag extra is passed; it goes to the report source and to the program
     * fragment.
     */
    private String tagName = "";
    /**
     * Defaults to 0 when the extra is missing, which sends loadAccessState down its search-by-id
     * branch.
     */
    private int sourceFrom; // 从哪些模块跳转
    /**
     * Compared with the resultCode delivered to onActivityResult; on a match the purchase state is
     * applied to the UI.
     */
    private static final int RESULT_PURCHASED = 1;

    /**
     * Passes the Parcelable album, so onCreate can take its id without a network lookup. A null
     * activity makes the call do nothing.
     */
    public static void startWithAlbum(Activity activity, Album album, int sourceFrom) {
        if (activity != null) {
            Intent intent = new Intent(activity, XiMalaYaAlbumDetailsActivity.class);
            intent.putExtra("album", album);
            intent.putExtra("from", sourceFrom);
            activity.startActivity(intent);
        }
    }

    public static void startWithAlbumAndTag(Activity activity, Album album, String tagName, int sourceFrom) {
        if (activity != null) {
            Intent intent = new Intent(activity, XiMalaYaAlbumDetailsActivity.class);
            intent.putExtra("album", album);
            intent.putExtra("from", sourceFrom);
            intent.putExtra("tag_name", tagName);
            activity.startActivity(intent);
        }
    }

    /**
     * Only the id is passed, so album stays null until a search fills it. With source 5 or 7,
     * updateContent runs at once and shows the no-network view for this launch.
     */
    public static void startWithAlbumId(Activity activity, long albumId, int sourceFrom) {
        if (activity != null) {
            Intent intent = new Intent(activity, XiMalaYaAlbumDetailsActivity.class);
            intent.putExtra("album_id", albumId);
            intent.putExtra("from", sourceFrom);
            activity.startActivity(intent);
        }
    }

    /**
     * initViews must run before any code here touches the view fields. The intent extras are read
     * after it, and updateContent only runs once the album is known.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ximalaya_activity_album_details);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.ximalaya_album_details_status_color), 0);

        Intent intent = getIntent();
        sourceFrom = intent.getIntExtra("from", 0);

        initViews();

        if (intent.hasExtra("album")) {
            album = getIntent().getParcelableExtra("album");
            // The id is copied from the passed album so later lookups work the same whatever way
            // the screen was started.
            albumId = album.getId();
        }

        if (intent.hasExtra("album_id")) {
            // Read after the album extra, so if both extras are present this id overrides the
            // album's own id.
            albumId = getIntent().getLongExtra("album_id", 0);
        }

        if (intent.hasExtra("tag_name")) {
            tagName = getIntent().getStringExtra("tag_name");
        }

        // Sources 5 and 7 render the passed album straight away; loadAccessState returns early for
        // them, so no network request is made.
        if (sourceFrom == 5 || sourceFrom == 7) {
            updateContent();
        }

        AlbumDetailReport.setSource(sourceFrom, tagName);
        AlbumDetailReport.reportAlbumDefault(1);
        // loadAccessState starts the network or login flow, and updatePlayerStatus registers the
        // player listener on its first call.
        loadAccessState();
        updatePlayerStatus();
    }

    /**
     * The listener is an inner-class instance that holds this activity, so it must be removed from
     * the shared player manager here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (playerManager != null) {
            playerManager.removePlayerStatusListener(playerStatusListener);
        }
    }

    /**
     * Gets the player manager lazily and adds the listener only while the manager is still null,
     * so the repeated calls from listener callbacks never register twice. Then it shows or hides
     * the floating window from the current player status.
     */
    private void updatePlayerStatus() {
        if (playerManager == null) {
            playerManager = XmPlayerManager.getInstance(getApplicationContext());
            playerManager.addPlayerStatusListener(playerStatusListener);
        }

        int status = playerManager.getPlayerStatus();
        // 3、5 为播放中与暂停状态，此时显示浮窗
        if (status == 3 || status == 5) {
            floatingWindow.setVisibility(View.VISIBLE);
            PlayableModel playableModel = playerManager.getCurrSound();
            // The cover is only reloaded when the current sound is a Track. Otherwise the window
            // keeps its previous image.
            if (playableModel instanceof Track) {
                Track curTrack = (Track) playableModel;
                Glide.with(getApplicationContext())
                        .load(curTrack.getCoverUrlLarge())
                        .apply(RequestOptions.circleCropTransform())
                        .into(floatingWindowBg);
            }
            // Status 3 shows the pause icon and status 5 shows the play icon.
            floatingWindowStatus.setImageResource(status == 3 ? R.drawable.ximalaya_floating_window_pause_icon
                    : R.drawable.ximalaya_floating_window_play_icon);
        } else {
            floatingWindow.setVisibility(View.GONE);
        }
    }

    /**
     * Sources 5 and 7 already rendered in onCreate. Source 9 goes straight to the bought-status
     * query, and sources 4 and 6 check login first. Any other source, including the default 0,
     * fetches the album by id. The retry button and a successful login result run this again from
     * the top.
     */
    private void loadAccessState() {
        if (sourceFrom == 5 || sourceFrom == 7) {
            return;
        }

        if (sourceFrom == 9) {
            fetchBoughtStatus();
        } else if (sourceFrom == 4 || sourceFrom == 6) {
            // With an app user but no SDK session, requestLogin runs and fetches the bought status
            // if login succeeds. With no app user, the album is rendered as passed, without bought
            // status.
            if (UserInfoStore.getInstance(this).hasLoginUser()) {
                if (!AppPreferences.getInstance().isXimalayaLogin()) {
                    requestLogin();
                } else {
                    fetchBoughtStatus();
                }
            } else {
                updateContent();
            }
        } else {
            fetchAlbumFromSearch();
        }
    }

    @Override
    public void onClick(View v) {
        // Back clicks report the open event before finishing. The floating window opens play
        // details with 13 when the playing track belongs to this album, otherwise with 14.
        int id = v.getId();
        if (id == R.id.back || id == R.id.no_network_back) {
            AlbumDetailReport.reportAlbumOpen(album, albumId, hasBought);
            finish();
        } else if (id == R.id.free_trial) {
            // programFragment only exists after setupViewPager has run, so this click does nothing
            // before content is shown.
            if (programFragment != null) {
                programFragment.openPlayDetails();
                AlbumDetailReport.reportAlbumDefault(3);
            }
        } else if (id == R.id.floating_window) {
            boolean inPlayDetailActivity = false;
            PlayableModel currSound = playerManager.getCurrSound();
            if (currSound instanceof Track) {
                Track track = (Track) currSound;
                SubordinatedAlbum inAlbum = track.getAlbum();
                if (inAlbum != null) {
                    // The album id of the playing track is compared with this page's albumId, so a
                    // track from another album takes the 14 branch below.
                    if (albumId == inAlbum.getAlbumId()) {
                        XiMaLaYaPlayDetailsActivity.startFrom(this, 13);
                        inPlayDetailActivity = true;
                    }
                }
            }

            if (!inPlayDetailActivity) {
                XiMaLaYaPlayDetailsActivity.startFrom(this, 14);
            }
        } else if (id == R.id.no_network_btn) {
            // Retry reruns the whole access flow, including the search or the login.
            loadAccessState();
        } else if (id == R.id.buy_album) {
            // Reports action 4 with 1 when an app user is logged in and 2 otherwise, then opens
            // the payment screen for this album.
            if (UserInfoStore.getInstance(getApplicationContext()).hasLoginUser()) {
                AlbumDetailReport.reportAlbumAction(4, 1);
            } else {
                AlbumDetailReport.reportAlbumAction(4, 2);
            }

            XiMaLaYaConfirmPaymentActivity.startWithAlbum(this, album, 1, "13");
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; the report still runs afterwards in this call.
        super.onBackPressed();
        AlbumDetailReport.reportAlbumOpen(album, albumId, hasBought);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_PURCHASED) {
            hasBought = true;
            updateBottomLayout();
            updateHeader();
            programFragment.markPurchased();
        } else if (resultCode == 2) {
            programFragment.reloadFirstPage();
        } else if (resultCode == 102) {
            // 登录返回
            if (data != null) {
                int loginResult = data.getIntExtra("login_result", 0);
                if (loginResult == 10001) {
                    loadAccessState();
                }
            }
        }
    }

    /**
     * Every state change that can show, hide or flip the floating window calls updatePlayerStatus
     * again. Buffering, progress and sound-switch events are ignored.
     */
    class PlayerStatusListener implements IXmPlayerStatusListener {
        @Override
        public void onPlayStart() {
            updatePlayerStatus();
        }

        @Override
        public void onPlayPause() {
            updatePlayerStatus();
        }

        @Override
        public void onPlayStop() {
            updatePlayerStatus();
        }

        @Override
        public void onSoundPlayComplete() {
            updatePlayerStatus();
        }

        @Override
        public void onSoundPrepared() {
            updatePlayerStatus();
        }

        @Override
        public void onSoundSwitch(PlayableModel playableModel, PlayableModel playableModel1) {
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
        }

        @Override
        public boolean onError(XmPlayerException e) {
            updatePlayerStatus();
            return false;
        }
    }

    // 初始化控件
    private void initViews() {
        // Binds every view field, hooks up all click targets and creates the loading dialog. It
        // has to run before any other method reads these fields.
        findViewById(R.id.back).setOnClickListener(this);
        titleBarLayout = findViewById(R.id.title_bar_layout);
        titleText = (TextView) findViewById(R.id.title);

        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        freeTrialLayout = (FrameLayout) findViewById(R.id.free_trial);
        freeTrialLayout.setOnClickListener(this);
        buyAlbumLayout = (FrameLayout) findViewById(R.id.buy_album);
        buyAlbumLayout.setOnClickListener(this);
        albumTitle = (TextView) findViewById(R.id.album_title);
        albumIntro = (TextView) findViewById(R.id.album_intro);
        nickName = (TextView) findViewById(R.id.nick_name);
        coverImage = (ImageView) findViewById(R.id.cover);
        freeAlbumBgLayout = (FrameLayout) findViewById(R.id.free_album_bg_layout);
        payAlbumBgLayout = (FrameLayout) findViewById(R.id.pay_album_bg_layout);
        freeAlbumBg = (ImageView) findViewById(R.id.free_album_bg);
        tagPay = (ImageView) findViewById(R.id.tag_pay);
        avatar = (ImageView) findViewById(R.id.avatar);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        discountPrice = (TextView) findViewById(R.id.discount_price);
        discountPrice.setTypeface(FontLoader.getBoldTypeface(this));
        originalPrice = (TextView) findViewById(R.id.original_price);
        // OR-ing in the strike-through flag keeps the paint's existing flags while crossing out
        // the original price.
        originalPrice.getPaint().setFlags(originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        discountPrice.setTypeface(FontLoader.getBoldTypeface(this));
        noNetworkView = findViewById(R.id.no_network);
        findViewById(R.id.no_network_btn).setOnClickListener(this);
        findViewById(R.id.no_network_back).setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        floatingWindowBg = (ImageView) findViewById(R.id.floating_window_bg);
        floatingWindowStatus = (ImageView) findViewById(R.id.floating_window_status);
        floatingWindow = (FrameLayout) findViewById(R.id.floating_window);
        floatingWindow.setOnClickListener(this);
        // Called on every collapse or expand step of the app bar. It switches the title bar state
        // at the threshold and turns pull-to-refresh on only at offset 0.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if (offset < KEY_SCROLL_THRESHOLD) {
                    titleBarLayout.setBackgroundColor(ContextCompat.getColor(XiMalaYaAlbumDetailsActivity.this,
                            R.color.ximalaya_theme_bg_color));
                    // The offset can change before the album is loaded, so the title is only set
                    // once album exists.
                    if (album != null) {
                        titleText.setText(album.getAlbumTitle());
                    }
                } else {
                    titleBarLayout.setBackgroundColor(ContextCompat.getColor(XiMalaYaAlbumDetailsActivity.this,
                            R.color.transparent));
                    titleText.setText("");
                }

                // 仅在完全展开时允许下拉刷新
                if (programFragment != null && programFragment.getRefreshLayout() != null) {
                    programFragment.getRefreshLayout().setRefreshEnabled(offset == 0);
                }

            }
        });
    }

    /**
     * Hides the app bar, the pager and the bottom bar. updateContent shows the first two again,
     * while the bottom bar's visibility is left to updateBottomLayout.
     */
    private void showNoNetwork() {
        noNetworkView.setVisibility(View.VISIBLE);
        appBarLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    // 从接口拿到专辑数据后更新专辑内容
    private void updateContent() {
        // Steps run in order: header, then the pager (which creates fragments using the current
        // hasBought), then the bottom bar, which dereferences album and so needs the null check
        // above.
        if (album == null) {
            showNoNetwork();
        } else {
            noNetworkView.setVisibility(View.GONE);
            appBarLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            updateHeader();
            setupViewPager();
            updateBottomLayout();
        }
    }

    /**
     * Needs a non-null album. A bought album, or any price type other than 2 or 3, hides the bar
     * and uses a margin of 0. An unbought album of type 2 or 3 shows the bar and reserves its
     * dimension height below the pager.
     */
    private void updateBottomLayout() {
        int offsetBottom; // 要预留出 bottomLayout 的高度

        // 已购专辑不显示购买栏
        if (hasBought) {
            bottomLayout.setVisibility(View.GONE);
            offsetBottom = 0;
        } else if (album.getComposedPriceType() == 2 || album.getComposedPriceType() == 3) { // 付费专辑或vip专辑且未购买，更新专辑价格，显示bottomLayout
            bottomLayout.setVisibility(View.VISIBLE);
            offsetBottom = getResources().getDimensionPixelOffset(R.dimen.ximalaya_album_details_bottom_layout_height);
            Gson gson = new Gson();
            // The price details arrive as a JSON string and are parsed with Gson into a list. A
            // null result leaves the price texts unchanged.
            List<AlbumPriceTypeDetail> priceTypeDetails = gson.fromJson(album.getPriceTypeDetails(),
                    new TypeToken<List<AlbumPriceTypeDetail>>() {
                    }.getType());
            if (priceTypeDetails != null) {
                for (int i = 0; i < priceTypeDetails.size(); i++) {
                    // Only entries with price type 2 fill the price texts. The loop does not stop
                    // at the first match, so if several match, the last one is shown.
                    if (priceTypeDetails.get(i).getPriceType() == 2) {
                        String discountedPriceStr = String.format(getString(R.string.ximalaya_price),
                                String.valueOf(priceTypeDetails.get(i).getDiscountedPrice()));
                        String priceStr = String.format(getString(R.string.ximalaya_price),
                                String.valueOf(priceTypeDetails.get(i).getPrice()));
                        discountPrice.setText(discountedPriceStr);
                        originalPrice.setText(priceStr);
                    }
                }
            }
        } else { // 其他情况不显示购买栏
            bottomLayout.setVisibility(View.GONE);
            offsetBottom = 0;
        }

        // 更新viewPager的底部边距
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) viewPager.getLayoutParams();
        lp.setMargins(0, 0, 0, offsetBottom);
        viewPager.setLayoutParams(lp);
    }

    // 更新顶部信息
    private ImageView tagPay;

    /**
     * Does nothing while album is null. A paid album with composed price type 1 gets the
     * blurred-cover background and no tag. Other paid albums show the pay background and a tag
     * that is either bought or pay. Non-paid albums get an opaque title bar and the blurred
     * background. Called again after a purchase to swap the tag icon.
     */
    private void updateHeader() {
        if (album != null) {
            titleBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            if (album.isPaid()) {
                tagPay.setImageResource(hasBought ? R.drawable.ximalaya_tag_bought_icon : R.drawable.ximalaya_album_tag_pay);
                if (album.getComposedPriceType() == 1) {
                    tagPay.setVisibility(View.GONE);
                    freeAlbumBgLayout.setVisibility(View.VISIBLE);
                    payAlbumBgLayout.setVisibility(View.GONE);
                    Glide.with(getApplicationContext())
                            .load(album.getCoverUrlLarge())
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(10, 3, getApplicationContext())))
                            .into(freeAlbumBg);
                } else {
                    tagPay.setVisibility(View.VISIBLE);
                    freeAlbumBgLayout.setVisibility(View.GONE);
                    payAlbumBgLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // 免费专辑
                titleBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.ximalaya_theme_bg_color));
                freeAlbumBgLayout.setVisibility(View.VISIBLE);
                payAlbumBgLayout.setVisibility(View.GONE);
                Glide.with(getApplicationContext())
                        .load(album.getCoverUrlLarge())
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(10, 3, getApplicationContext())))
                        .into(freeAlbumBg);
            }

            albumTitle.setText(album.getAlbumTitle());
            albumIntro.setText(album.getAlbumIntro());
            // The announcer name and avatar are only set when an announcer is present; otherwise
            // they keep their layout defaults.
            Announcer announcer = album.getAnnouncer();
            if (announcer != null) {
                nickName.setText(announcer.getNickname());
                Glide.with(getApplicationContext())
                        .load(announcer.getAvatarUrl())
                        .apply(RequestOptions.circleCropTransform())
                        .into(avatar);
            }
            Glide.with(getApplicationContext())
                    .load(album.getCoverUrlLarge())
                    .into(coverImage);
        }
    }

    // 设置简介与节目页
    private void setupViewPager() {
        // The first call builds the tabs and fragments. Later calls, after a retry or a login
        // result, only reload the program list's first page, so the existing fragments keep the
        // hasBought they were created with.
        if (viewPager.getAdapter() != null) {
            programFragment.reloadFirstPage();
        } else {
            setupTabs();

            ArrayList<Fragment> fragments = new ArrayList<>();
            introFragment = XiMaLaYaAlbumDetailsIntroductionFragment.newInstance(album);
            fragments.add(introFragment);
            programFragment = XiMaLaYaAlbumDetailsProgramFragment.newInstance(album, hasBought, sourceFrom, tagName);
            fragments.add(programFragment);

            viewPager.setAdapter(new XiMaLaYaAlbumDetailsFragmentAdapter(getSupportFragmentManager(), fragments));
            // Keeps the tab indicator following swipes on the pager.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            // Opens on the program page. Tab selection then follows through the page listeners,
            // which restyle the two tabs.
            viewPager.setCurrentItem(1);
        }
    }

    // 设置选项卡
    private void setupTabs() {

        // Registered before the tabs are added, so adding the first tab as selected below styles
        // it through onTabSelected.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                View tabView = tab.getCustomView();
                // getCustomView is never null here, because every tab gets an inflated custom view
                // in the loop below.
                TextView titleView = (TextView) tabView.findViewById(R.id.tab_title);
                titleView.setSelected(true);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.33f);
                titleView.setTextColor(ContextCompat.getColor(XiMalaYaAlbumDetailsActivity.this, R.color.ximalaya_e6ff4d75));
                ImageView iconView = (ImageView) tabView.findViewById(R.id.icon);
                iconView.setImageResource(selectedTabIcons[tab.getPosition()]);
                View lineView = tabView.findViewById(R.id.line);
                lineView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                TextView titleView = (TextView) tabView.findViewById(R.id.tab_title);
                titleView.setSelected(false);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.67f);
                ImageView iconView = (ImageView) tabView.findViewById(R.id.icon);
                iconView.setImageResource(normalTabIcons[tab.getPosition()]);
                View lineView = tabView.findViewById(R.id.line);
                lineView.setVisibility(View.GONE);
                titleView.setTextColor(ContextCompat.getColor(XiMalaYaAlbumDetailsActivity.this, R.color.ximalaya_white_alpha60));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the tab strip to the selected page and also updates its indicator.
                tabLayout.setScrollPosition(position, 0f, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Clears any earlier tabs so the loop below always leaves exactly two.
        tabLayout.removeAllTabs();

        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View tabView = View.inflate(this, R.layout.ximalaya_tab_layout_item, null);
            TextView titleView = (TextView) tabView.findViewById(R.id.tab_title);
            titleView.setText(tabTitles[i]);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.67f);
            ImageView icon = (ImageView) tabView.findViewById(R.id.icon);
            icon.setImageResource(normalTabIcons[i]);
            View line = tabView.findViewById(R.id.line);
            line.setVisibility(View.GONE);
            titleView.setTextColor(ContextCompat.getColor(this, R.color.ximalaya_white_alpha60));
            tab.setCustomView(tabView);
            tabLayout.addTab(tab, i == 0); // 添加时先选中第一个选项卡
        }
    }

    // 从搜索专辑接口根据专辑id拿到数据再加载已购状态
    private void fetchAlbumFromSearch() {
        // The dialog stays up while the flow hands off to requestLogin or fetchBoughtStatus,
        // because those dismiss it themselves. Each branch that ends here dismisses it directly.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(albumId));
        searchAlbums(params, new IDataCallBack<SearchAlbumList>() {
            @Override
            public void onSuccess(@Nullable SearchAlbumList object) {
                handleSearchResult(object);
            }

            public void handleSearchResult(@Nullable SearchAlbumList ob) {
                // The search can return several albums; only the one whose id equals albumId is
                // used. A null result, no list or no match shows the no-network view.
                if (ob != null && ob.getAlbums() != null) {
                    // 根据专辑id从专辑列表中遍历拿到要展示的专辑
                    Album found = null;
                    for (Album item : ob.getAlbums()) {
                        if (item.getId() == albumId) {
                            found = item;
                            break;
                        }
                    }

                    // 若没拿到对应数据则显示 no_network 页面
                    if (found == null) {
                        showNoNetwork();
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        return;
                    }

                    album = found;
                    // 付费专辑或vip专辑，查询专辑的已购状态
                    if (album.getComposedPriceType() == 2 || album.getComposedPriceType() == 3) {
                        if (UserInfoStore.getInstance(XiMalaYaAlbumDetailsActivity.this).hasLoginUser()) {
                            if (!AppPreferences.getInstance().isXimalayaLogin()) {
                                requestLogin();
                            } else {
                                fetchBoughtStatus();
                            }
                        } else {
                            updateContent();
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    } else {
                        // 免费专辑不用查询已购状态了
                        updateContent();
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                } else {
                    showNoNetwork();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                // 这些错误码需要重新授权登录
                if (code == 1013 || code == 212 || code == 206 || code == 1014) {
                    requestLogin();
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    showNoNetwork();
                }
            }
        });
    }

    /**
     * Shows the dialog and starts the SDK login. Success goes on to the bought-status query, and
     * failure dismisses the dialog and shows the no-network view.
     */
    private void requestLogin() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        XimalayaManager.login(this, new XimalayaManager.AuthCallback() {
            @Override
            public void onSuccess2() {
                fetchBoughtStatus();
            }

            @Override
            public void onFailure2() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showNoNetwork();
            }
        });
    }

    // 调用搜索专辑接口
    private void searchAlbums(Map<String, String> params, IDataCallBack<SearchAlbumList> callback) {
        CommonRequest.baseGetRequest("http://api.ximalaya.com/openapi-gateway-app/v2/search/albums", params, callback,
                new CommonRequest.IRequestCallBack<SearchAlbumList>() {
            @Override
            public SearchAlbumList success(String json) throws Exception {
                return parseSearchResult(json);
            }

            public SearchAlbumList parseSearchResult(String json) throws Exception {
                Type type = new TypeToken<SearchAlbumList>() {
                }.getType();
                return (SearchAlbumList) BaseResponse.getResponseBodyStringToObject(type, json);
            }
        });
    }

    // 请求专辑的已购状态
    private void fetchBoughtStatus() {

        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        Map<String, String> params = new HashMap<>();
        params.put("ids", String.valueOf(albumId));
        CommonRequest.getBoughtAlbumStatus(params, new IDataCallBack<BoughtStatuList>() {
            @Override
            public void onSuccess(@Nullable final BoughtStatuList list) {
                handleBoughtStatus(list);
            }

            public void handleBoughtStatus(@Nullable BoughtStatuList list) {
                // The dialog is dismissed first, so it never stays up whether or not a status
                // entry is found.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                if (list != null && list.getBoughtStatus() != null) {
                    List<BoughtStatu> boughtStatus = list.getBoughtStatus();
                    for (int i = 0; i < boughtStatus.size(); i++) {
                        if (boughtStatus.get(i).getId() == albumId) {
                            hasBought = boughtStatus.get(i).isHasBought();
                            break;
                        }
                    }
                }
                updateContent();
            }

            @Override
            public void onError(int code, String message) {
                // 这些错误码需要重新授权登录
                if (code == 1013 || code == 212 || code == 206 || code == 1014) {
                    requestLogin();
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    showNoNetwork();
                }
            }
        });
    }

    /**
     * Created once with the activity, so the same instance is added in updatePlayerStatus and
     * removed in onDestroy.
     */
    private PlayerStatusListener playerStatusListener = new PlayerStatusListener();
}
