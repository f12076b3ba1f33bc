/*
 * Shows a full-screen player for one track, drives playback through the shared XmPlayerManager,
 * and works out whether the user must buy the album or the track before hearing it in full.
 * onCreate reads the launch extras, initViews binds the views and calls bindPlayInfo and then
 * checkPaymentState, and initPlayer starts playback only if the activity is not already finishing.
 * The field buyState is shared by the payment checks, the buy button, onActivityResult and finish,
 * which turns states 1 and 3 into result codes 1 and 2 for the caller. PlayerStatusListener keeps
 * the title, cover, seek bar, loading spinner and prev/next buttons in step with the player.
 */
package com.cmcm.ximalaya.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.ximalaya.R;
import com.cmcm.ximalaya.XimalayaManager;
import com.cmcm.ximalaya.report.PlayReport;
import com.cmcm.ximalaya.util.FontLoader;
import com.cmcm.ximalaya.util.FormatUtils;
import com.cmcm.ximalaya.view.BlurTransformation;
import com.google.gson.reflect.TypeToken;
import com.telbenex.keyboard.commonutils.prefs.AppPreferences;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.httputil.BaseResponse;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.pay.BoughtStatu;
import com.ximalaya.ting.android.opensdk.model.pay.BoughtStatuList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.NetworkType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 喜马拉雅播放详情页
 */
public class XiMaLaYaPlayDetailsActivity extends Activity implements View.OnClickListener {
    private static final int TYPE_ALBUM = 2;
    private static final int TYPE_TRACK = 1;
    private ImageView albumCoverImage;
    private TextView albumNameText;
    /**
     * False while the user drags the seek bar, so onPlayProgress does not move the thumb under
     * their finger; set back to true on release.
     */
    private boolean autoUpdateProgress = true;
    private ImageView backgroundImage;
    private Album album;
    private TextView buyLayoutContent;
    private View buyLayout;
    private TextView buyButton;
    private ImageView coverImage;
    /**
     * Set by bindPlayInfo and replaced in onSoundSwitch; checkPaymentState does nothing while it
     * is null.
     */
    private Track currentTrack;
    /**
     * Comes from the "from" extra and defaults to 0. The values 3, 10, 12, 13 and 14 make the
     * screen take its track from the player's current sound instead of the "tracks" extra.
     */
    private int fromSource;
    private ImageView loadingView;
    private Animation loadingAnimation;
    private ImageButton nextButton;
    private FrameLayout playOrPauseButton;
    private ImageButton preButton;
    private XmPlayerManager playerManager;
    private ImageView playStartIcon;
    private SeekBar seekBar;
    /**
     * Taken from the track's own album or from the album extra; fetchAlbumById uses it when album
     * is still null.
     */
    private long albumId;
    private String tagName;
    private TextView subscribeCountText;
    private TextView trackTitleText;
    /**
     * A single instance, so onDestroy removes exactly the listener that initPlayer added.
     */
    private IXmPlayerStatusListener playerStatusListener = new PlayerStatusListener();
    private View refreshLayout;
    private View playSubLayout;
    /**
     * 0 until a check runs. 1 means the album is bought, 2 means it is not, 3 means the track is
     * bought, 4 means it is not, and 5 means the track needs no purchase.
     */
    private int buyState = 0;
    /**
     * Set only by onActivityResult, so finish reports a result only after a purchase screen has
     * answered.
     */
    private boolean resultChanged = false;

    /**
     * Packs the list, start index, album, source, tag and purchased flag under the keys that
     * bindPlayInfo and playCurrentList read back. It uses request code 0, and a null activity
     * makes it a no-op.
     */
    public static void startWithTracks(Activity activity, ArrayList<Track> trackList, int pos, Album currentAlbum,
            int from, String name, boolean purchasedAlbum) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, XiMaLaYaPlayDetailsActivity.class);
        intent.putParcelableArrayListExtra("tracks", trackList);
        intent.putExtra("position", pos);
        intent.putExtra("from", from);
        intent.putExtra("album", currentAlbum);
        intent.putExtra("tag_name", name);
        intent.putExtra("purchased_album", purchasedAlbum);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Sends only "from". With no "tracks" extra, a source outside 3, 10, 12, 13 and 14 makes
     * bindPlayInfo close the screen at once.
     */
    public static void startFrom(Activity activity, int from) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, XiMaLaYaPlayDetailsActivity.class);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ximalaya_activity_play_details);
        playerManager = XmPlayerManager.getInstance(this);

        Intent intent = getIntent();
        fromSource = intent.getIntExtra("from", 0);
        if (intent.hasExtra("album")) {
            album = getIntent().getParcelableExtra("album");
        }

        if (intent.hasExtra("tag_name")) {
            tagName = getIntent().getStringExtra("tag_name");
        }

        // Reported before the views are built, so it fires even when bindPlayInfo closes the
        // screen.
        PlayReport.reportPlayEvent(1, fromSource, tagName);

        initViews();
        // bindPlayInfo, called inside initViews, may call finish when there is no track to show.
        // Returning here keeps initPlayer from starting playback for a closing screen.
        if (isFinishing()) {
            return;
        }
        initPlayer();
    }

    @Override
    protected void onDestroy() {
        if (playerManager != null) {
            // Without this the player would keep calling back into views of a destroyed activity.
            playerManager.removePlayerStatusListener(playerStatusListener);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_ac_play_back) {
            // onBackPressed sends the same report, so both ways out of the screen record the album
            // and buyState alike.
            PlayReport.reportPlayStart(fromSource, tagName, albumId, album, buyState);
            finish();
        } else if (id == R.id.buy_layout_btn) {
            // Only states 2 and 4 act, and they are the only states in which setBuyState shows the
            // buy layout. 2 opens the album purchase and 4 opens the purchase of currentTrack; the
            // outcome comes back through onActivityResult.
            if (buyState == 2) {
                PlayReport.reportPlayEvent(7, fromSource, tagName);
                XiMaLaYaConfirmPaymentActivity.startWithAlbum(this, album, 1, "14");
            } else if (buyState == 4) {
                PlayReport.reportPlayEvent(8, fromSource, tagName);
                XiMaLaYaConfirmPaymentActivity.startWithTrack(this, album, currentTrack, 2, "15");
            }
        } else if (id == R.id.rl_ac_play_sub) {
            PlayReport.reportPlayEvent(9, fromSource, tagName);
            if (album == null) {
                finish();
                return;
            }
            // For these sources it opens the album details, passing 6 for a paid album and 7
            // otherwise. This screen closes in every case.
            if (fromSource == 3 || fromSource == 12 || fromSource == 10 || fromSource == 14) {
                if (album.isPaid()) {
                    XiMalaYaAlbumDetailsActivity.startWithAlbum(this, album, 6);
                } else {
                    XiMalaYaAlbumDetailsActivity.startWithAlbum(this, album, 7);
                }
            }
            finish();
        } else if (id == R.id.refresh_button) {
            // Reruns the whole payment decision after a failed check left the refresh view
            // showing.
            checkPaymentState();
        } else if (id == R.id.pre_sound) {
            XimalayaManager.saveAccessToken(String.valueOf(System.currentTimeMillis()));
            playerManager.playPre();
            PlayReport.reportPlayEvent(4, fromSource, tagName);
        } else if (id == R.id.play_or_pause) {
            // The player's own isPlaying decides the action, not the icon. Pausing also reports
            // the stay time.
            if (playerManager.isPlaying()) {
                PlayReport.reportPlayEvent(3, fromSource, tagName);
                playerManager.pause();
                XimalayaManager.reportStayTime();
            } else {
                PlayReport.reportPlayEvent(2, fromSource, tagName);
                XimalayaManager.saveAccessToken(String.valueOf(System.currentTimeMillis()));
                playerManager.play();
            }
        } else if (id == R.id.next_sound) {
            PlayReport.reportPlayEvent(5, fromSource, tagName);
            XimalayaManager.saveAccessToken(String.valueOf(System.currentTimeMillis()));
            playerManager.playNext();
        }
    }

    @Override
    public void finish() {
        // A result is set only when a purchase screen has answered: buyState 3 gives 2, and 1
        // gives 1. In any other state setResult is not called, so the caller gets the default
        // RESULT_CANCELED.
        if (resultChanged) {
            if (buyState == 3) {
                setResult(2);
            } else if (buyState == 1) {
                setResult(1);
            }
        }
        super.finish();
        // The close animation must be set after super.finish() to replace the default transition.
        overridePendingTransition(0, R.anim.play_details_activity_close);
    }

    @Override
    public void onBackPressed() {
        PlayReport.reportPlayStart(fromSource, tagName, albumId, album, buyState);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Mirrors finish so a code makes the round trip. For example, a track purchase returns 2,
        // which sets buyState 3, and finish later hands 2 back to this screen's caller. The buy
        // layout is hidden because nothing is left to buy, and other codes are ignored.
        if (resultCode == 2) {
            buyState = 3;
            buyLayout.setVisibility(View.GONE);
            resultChanged = true;
        } else if (resultCode == 1) {
            buyState = 1;
            buyLayout.setVisibility(View.GONE);
            resultChanged = true;
        }
    }

    private void initViews() {
        findViewById(R.id.iv_ac_play_back).setOnClickListener(this);
        findViewById(R.id.refresh_button).setOnClickListener(this);

        trackTitleText = (TextView) findViewById(R.id.track_title);
        loadingView = (ImageView) findViewById(R.id.loading);
        loadingAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.play_details_loading_animation);
        albumNameText = (TextView) findViewById(R.id.album_name);
        preButton = (ImageButton) findViewById(R.id.pre_sound);
        playOrPauseButton = (FrameLayout) findViewById(R.id.play_or_pause);
        playStartIcon = (ImageView) findViewById(R.id.iv_ac_play_start);
        nextButton = (ImageButton) findViewById(R.id.next_sound);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        coverImage = (ImageView) findViewById(R.id.cover);
        albumCoverImage = (ImageView) findViewById(R.id.album_cover);
        subscribeCountText = (TextView) findViewById(R.id.subscribe_count);
        subscribeCountText.setTypeface(FontLoader.getBoldTypeface(this));

        preButton.setOnClickListener(this);
        playOrPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        backgroundImage = (ImageView) findViewById(R.id.iv_ac_play_bg);
        buyLayout = findViewById(R.id.buy_layout);
        buyButton = (TextView) findViewById(R.id.buy_layout_btn);
        refreshLayout = findViewById(R.id.refresh_layout);
        playSubLayout = findViewById(R.id.rl_ac_play_sub);
        playSubLayout.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        buyLayoutContent = (TextView) findViewById(R.id.buy_layout_content);
        // Progress is kept in whole seconds-like units (player time / 1000). Only the release of a
        // drag seeks the player.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PlayReport.reportPlayEvent(6, fromSource, tagName);
                // The cast to float happens before dividing, so progress 37 of max 185 seeks to
                // 0.2. Integer division would give 0 for every position short of the end.
                playerManager.seekToByPercent((float) seekBar.getProgress() / seekBar.getMax());
                autoUpdateProgress = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                autoUpdateProgress = false;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
        // bindPlayInfo must run first because checkPaymentState needs currentTrack and either
        // album or albumId.
        bindPlayInfo();
        checkPaymentState();
    }

    private void bindPlayInfo() {
        String title = "";
        String cover = "";
        String albumName = "";
        String albumAvatar = "";
        String subscribeCount = null;
        // Sources in this set resume what the player already holds; every other source needs the
        // "tracks" extra.
        if (fromSource == 3 || fromSource == 10 || fromSource == 12 || fromSource == 14 || fromSource == 13) {
            PlayableModel playableModel = playerManager.getCurrSound();
            // A null sound, radio or schedule leaves nothing to show or check for purchase, so the
            // screen closes.
            if (!(playableModel instanceof Track)) {
                finish();
                return;
            }
            currentTrack = ((Track) playableModel);
            title = currentTrack.getTrackTitle();
            cover = currentTrack.getCoverUrlLarge();

            // Only the id, title and cover are known here. The album field may stay null, which
            // checkPaymentState resolves with fetchAlbumById, and that call also fills the
            // subscriber count.
            SubordinatedAlbum trackAlbum = currentTrack.getAlbum();
            albumName = trackAlbum.getAlbumTitle();
            albumAvatar = trackAlbum.getCoverUrlLarge();
            albumId = trackAlbum.getAlbumId();
        } else {
            final ArrayList<Track> trackList = getIntent().getParcelableArrayListExtra("tracks");
            if (trackList == null || trackList.size() == 0) {
                finish();
                return;
            }
            int currentIndexInPlayList = getIntent().getIntExtra("position", 0);
            // A negative position is clamped, so -3 becomes 0. A position past the end closes the
            // screen: with 5 tracks, position 5 finishes.
            if (currentIndexInPlayList < 0) {
                currentIndexInPlayList = 0;
            }
            if (currentIndexInPlayList >= trackList.size()) {
                finish();
                return;
            }
            albumId = album.getId();
            // The flag presets buyState 1, but a later payment check can still replace it.
            if (getIntent().getBooleanExtra("purchased_album", false)) {
                buyState = 1;
            }
            currentTrack = trackList.get(currentIndexInPlayList);
            title = currentTrack.getTrackTitle();
            cover = trackList.get(currentIndexInPlayList).getCoverUrlLarge();

            albumName = album.getAlbumTitle();
            albumAvatar = album.getCoverUrlLarge();
            subscribeCount = String.format(getString(R.string.ximalaya_subscribe_count),
                    FormatUtils.formatCount(album.getSubscribeCount()));
        }

        trackTitleText.setText(title);
        albumNameText.setText(albumName);

        // Only the extras path computes a count here; otherwise the text stays hidden until
        // fetchAlbumById fills it.
        if (!TextUtils.isEmpty(subscribeCount)) {
            subscribeCountText.setText(subscribeCount);
            subscribeCountText.setVisibility(View.VISIBLE);
        }

        // The fallback image covers a null URL, and the error image covers a failed load.
        Glide.with(getApplicationContext()).load(cover)
                .apply(new RequestOptions().placeholder(R.drawable.ximalaya_default_icon)
                        .error(R.drawable.ximalaya_default_icon)
                        .fallback(R.drawable.ximalaya_default_icon))
                .into(coverImage);

        RequestOptions smallIconOptions = RequestOptions
                .bitmapTransform(new RoundedCorners(getResources().getDimensionPixelOffset(R.dimen.ximalaya_mini_icon_radius)))
                .placeholder(R.drawable.ximalaya_default_icon).error(R.drawable.ximalaya_default_icon)
                .fallback(R.drawable.ximalaya_default_icon);
        Glide.with(getApplicationContext()).load(albumAvatar).apply(smallIconOptions)
                .into(albumCoverImage);

        // The background reuses the album cover, blurred.
        RequestOptions blurOptions = RequestOptions.bitmapTransform(new BlurTransformation(10, 3, getApplicationContext()));
        Glide.with(getApplicationContext()).load(albumAvatar).apply(blurOptions).into(backgroundImage);
    }

    /**
     * States 1, 3 and 5 hide the buy layout, while 2 and 4 show it with an album or track button
     * label. Any other value, such as 0, leaves the visibility as it is.
     */
    private void setBuyState(int state) {
        buyState = state;
        if (buyState != 1 && buyState != 3 && buyState != 5) {
            if (buyState == 2) {
                buyLayout.setVisibility(View.VISIBLE);
                showSampleTip();
                buyButton.setText("购买专辑");
            } else if (buyState == 4) {
                buyLayout.setVisibility(View.VISIBLE);
                showSampleTip();
                buyButton.setText("购买单集");
            }
        } else {
            buyLayout.setVisibility(View.GONE);
        }
    }

    private void showSampleTip() {
        // A sample duration of 0 shows a fixed text saying no preview is offered. Any other value
        // is formatted into the string resource.
        int limitTime = currentTrack.getSampleDuration();
        if (limitTime == 0) {
            buyLayoutContent.setText("该专辑不支持试听，收听完整版请");
        } else {
            final String content = String.format(getString(R.string.ximalaya_buy_layout_content),
                    String.valueOf(limitTime));
            buyLayoutContent.setText(content);
        }
    }

    private void checkPaymentState() {
        // Each run starts with the buy layout hidden, and only setBuyState with 2 or 4 shows it
        // again.
        buyLayout.setVisibility(View.GONE);
        if (currentTrack == null) {
            return;
        }
        // A track that needs no purchase gets state 5. A missing album is fetched silently, only
        // to fill in the subscriber count.
        if (!currentTrack.isPaid()) {
            setBuyState(5);
            if (album == null) {
                fetchAlbumById(albumId, true);
            }
            return;
        }
        // Non-silent fetch: once the album is found, parseSearchAlbums calls this method again
        // with album set.
        if (album == null) {
            fetchAlbumById(albumId, false);
            return;
        }
        // A free album ends the check here and leaves buyState as it was.
        if (!album.isPaid()) {
            return;
        }
        // Two logins matter: the app's own user and a separate flag checked through
        // AppPreferences. With no app user, the buy button is shown without querying bought
        // status.
        boolean userLogin = UserInfoStore.getInstance(this).hasLoginUser();
        // Price types 2 and 3 are checked as an album purchase; every other type is checked per
        // track.
        if (album.getComposedPriceType() == 2 || album.getComposedPriceType() == 3) {
            if (userLogin) {
                if (!AppPreferences.getInstance().isXimalayaLogin()) {
                    checkLoginThen(2);
                } else {
                    checkAlbumPurchased();
                }
            } else {
                setBuyState(2);
            }
        } else {
            // isPaid is already true at this point. Only tracks that are neither free nor
            // authorized need a bought-status query; the rest get state 5.
            if (currentTrack.isPaid() && !currentTrack.isFree()
                    && !currentTrack.isAuthorized()) {
                if (userLogin) {
                    if (!AppPreferences.getInstance().isXimalayaLogin()) {
                        checkLoginThen(1);
                    } else {
                        checkTrackPurchased();
                    }
                } else {
                    setBuyState(4);
                }
            } else {
                setBuyState(5);
            }
        }
    }

    private void initPlayer() {
        playerManager.addPlayerStatusListener(playerStatusListener);
        playerManager.setCommonBusinessHandle(com.ximalaya.ting.android.a.d_2.do__17());
        // When the service is not yet connected, a one-shot listener removes itself on the first
        // callback, so playCurrentList runs once.
        if (playerManager.isConnected()) {
            playCurrentList();
        } else {
            playerManager.addOnConnectedListerner(new XmPlayerManager.IConnectListener() {
                @Override
                public void onConnected() {
                    playerManager.removeOnConnectedListerner(this);
                    playCurrentList();
                }
            });
        }
        // init comes after the connect listener is registered, so that listener is already in
        // place when the player connects.
        playerManager.init();
    }

    private void playCurrentList() {
        // Same source set as bindPlayInfo: resume the current sound, or else load the extras list
        // in list mode starting at pos.
        if (fromSource == 3 || fromSource == 12 || fromSource == 10 || fromSource == 14 || fromSource == 13) {
            playStartIcon.setImageResource(R.drawable.health_icon_pause);
            // Player times are divided by 1000, so a duration of 185999 gives a max of 185.
            seekBar.setMax(playerManager.getDuration() / 1000);
            seekBar.setProgress(playerManager.getPlayCurrPositon() / 1000);
            seekBar.setVisibility(View.VISIBLE);
            showLoading();
            playerManager.play();
        } else {
            ArrayList<Track> trackList = getIntent().getParcelableArrayListExtra("tracks");
            int pos = getIntent().getIntExtra("position", 0);
            playerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST);
            showLoading();
            playerManager.playList(trackList, pos);
            playStartIcon.setImageResource(R.drawable.health_icon_pause);
            // These values are read right after playList. onSoundSwitch and onPlayProgress reset
            // max and progress once the new track reports them.
            seekBar.setMax(playerManager.getDuration() / 1000);
            seekBar.setProgress(playerManager.getPlayCurrPositon() / 1000);
            seekBar.setVisibility(View.VISIBLE);
        }
    }

    private void showLoading() {
        // The guard keeps repeated calls from restarting the animation. The controls stay disabled
        // until hideLoading runs.
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startAnimation(loadingAnimation);
            playStartIcon.setEnabled(false);
            preButton.setEnabled(false);
            nextButton.setEnabled(false);
        }
    }

    private void hideLoading() {
        // Prev and next come back only as far as the player has a sound on that side, not all at
        // once.
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
            playStartIcon.setEnabled(true);
            updatePrevNextButtons();
        }
    }

    private void updatePrevNextButtons() {
        if (playerManager.hasPreSound()) {
            preButton.setEnabled(true);
        } else {
            preButton.setEnabled(false);
        }
        if (playerManager.hasNextSound()) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    /**
     * Logs in, then retries the check that needed it: 1 retries the track check and anything else
     * retries the album check. A failed login shows the refresh view.
     */
    private void checkLoginThen(int type) {
        XimalayaManager.login(this, new XimalayaManager.AuthCallback() {

            @Override
            public void onSuccess2() {
                if (type == 1) {
                    checkTrackPurchased();
                } else {
                    checkAlbumPurchased();
                }
            }

            @Override
            public void onFailure2() {
                showRefreshView();
            }
        });
    }

    /**
     * Queries the bought status of the current album. Only an entry whose id matches counts:
     * bought gives 1, not bought gives 2. A null result or no matching entry shows the refresh
     * view.
     */
    private void checkAlbumPurchased() {
        Map<String, String> map = new HashMap<>();
        map.put("ids", String.valueOf(album.getId()));
        CommonRequest.getBoughtAlbumStatus(map, new IDataCallBack<BoughtStatuList>() {

            @Override
            public void onSuccess(@Nullable BoughtStatuList object) {
                handleBoughtStatus(object);
            }

            private void handleBoughtStatus(@Nullable BoughtStatuList object) {
                if (object != null && object.getBoughtStatus() != null) {
                    List<BoughtStatu> boughtStatus = object.getBoughtStatus();
                    for (int i = 0; i < boughtStatus.size(); i++) {
                        if (boughtStatus.get(i).getId() == album.getId()) {
                            boolean purchased = boughtStatus.get(i).isHasBought();
                            setBuyState(purchased ? 1 : 2);
                            showPlayLayout();
                            return;
                        }
                    }
                }
                showRefreshView();
            }

            @Override
            public void onError(int code, String message) {
                // These codes lead to a login and a retry of the album check; any other error
                // shows the refresh view.
                if (code == 1013 || code == 212 || code == 206 || code == 1014) {
                    checkLoginThen(2);
                } else {
                    showRefreshView();
                }
            }
        });
    }

    private void checkTrackPurchased() {
        Map<String, String> map = new HashMap<>();
        // The track is identified by its data id, and the reply is matched against that same id.
        map.put("ids", String.valueOf(currentTrack.getDataId()));
        CommonRequest.getBoughtTrackStatus(map, new IDataCallBack<BoughtStatuList>() {

            @Override
            public void onSuccess(@Nullable BoughtStatuList object) {
                handleBoughtStatus(object);
            }

            private void handleBoughtStatus(@Nullable BoughtStatuList object) {
                if (object != null && object.getBoughtStatus() != null) {
                    List<BoughtStatu> boughtStatus = object.getBoughtStatus();
                    for (int i = 0; i < boughtStatus.size(); i++) {
                        if (boughtStatus.get(i).getId() == currentTrack.getDataId()) {
                            boolean purchased = boughtStatus.get(i).isHasBought();
                            // Bought gives 3 and not bought gives 4, the track counterparts of 1
                            // and 2.
                            setBuyState(purchased ? 3 : 4);
                            showPlayLayout();
                            return;
                        }
                    }
                }
                showRefreshView();
            }

            @Override
            public void onError(int code, String message) {
                if (code == 1013 || code == 212 || code == 206 || code == 1014) {
                    checkLoginThen(1);
                } else {
                    showRefreshView();
                }
            }
        });
    }

    /**
     * The refresh view replaces both the sub layout and the buy layout. showPlayLayout restores
     * only the sub layout and leaves the buy layout to setBuyState.
     */
    private void showRefreshView() {
        refreshLayout.setVisibility(View.VISIBLE);
        playSubLayout.setVisibility(View.GONE);
        buyLayout.setVisibility(View.GONE);
    }

    private void showPlayLayout() {
        refreshLayout.setVisibility(View.GONE);
        playSubLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the first album in the search result whose id matches, stores it and shows its
     * subscriber count. silent suppresses both the re-run of checkPaymentState and the refresh
     * view on a miss or error.
     */
    private void fetchAlbumById(final long albumId, final boolean silent) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(albumId));
        searchAlbums(params, new IDataCallBack<SearchAlbumList>() {

            @Override
            public void onSuccess(@Nullable SearchAlbumList object) {
                parseSearchAlbums(object);
            }

            private void parseSearchAlbums(@Nullable SearchAlbumList list) {
                if (list != null && list.getAlbums() != null) {
                    for (Album albumItem : list.getAlbums()) {
                        if (albumItem.getId() == albumId) {
                            album = albumItem;
                            String subscribeCount = String.format(getString(R.string.ximalaya_subscribe_count),
                                    FormatUtils.formatCount(album.getSubscribeCount()));
                            subscribeCountText.setText(subscribeCount);
                            subscribeCountText.setVisibility(View.VISIBLE);
                            if (!silent) {
                                checkPaymentState();
                            }
                            return;
                        }
                    }
                    if (!silent) {
                        showRefreshView();
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if (!silent) {
                    showRefreshView();
                }
            }
        });
    }

    /**
     * Runs a GET through CommonRequest. The body is turned into a SearchAlbumList by BaseResponse,
     * and exceptions thrown while parsing are left to CommonRequest.
     */
    private void searchAlbums(Map<String, String> params, IDataCallBack<SearchAlbumList> callback) {
        String baseUrl = "http://api.ximalaya.com/openapi-gateway-app/v2/search/albums";
        CommonRequest.baseGetRequest(baseUrl, params, callback, new CommonRequest.IRequestCallBack<SearchAlbumList>() {
            @Override
            public SearchAlbumList success(String response) throws Exception {
                return parseSearchAlbums(response);
            }

            private SearchAlbumList parseSearchAlbums(String response) throws Exception {
                // The anonymous TypeToken subclass captures the concrete type that BaseResponse
                // needs for deserializing.
                Type type = new TypeToken<SearchAlbumList>() {}.getType();
                return (SearchAlbumList) BaseResponse.getResponseBodyStringToObject(type, response);
            }
        });
    }

    class PlayerStatusListener implements IXmPlayerStatusListener {

        @Override
        public void onSoundPrepared() {
            // Seeking is allowed once a sound is prepared; buffering turns it off again.
            seekBar.setEnabled(true);
        }

        @Override
        public void onSoundSwitch(PlayableModel lastSound, PlayableModel currentSound) {
            // Reads the player's current sound rather than the currentSound parameter.
            PlayableModel playableModel = playerManager.getCurrSound();
            if (playableModel instanceof Track) {
                currentTrack = ((Track) playableModel);
                String title = currentTrack.getTrackTitle();
                String cover = currentTrack.getCoverUrlLarge();
                trackTitleText.setText(title);
                Glide.with(getApplicationContext()).load(cover).into(coverImage);
                // Re-applying the current state refreshes the sample tip for the new track while
                // keeping the button label.
                setBuyState(buyState);
                seekBar.setMax(playerManager.getDuration() / 1000);
                seekBar.setProgress(0);
            }
            // A switch to nothing after an audition track, while the player status is 0, only
            // changes the tip to a preview-ended message. Any other switch reruns the payment
            // check for the new track.
            if (currentSound == null && (lastSound instanceof Track)) {
                if (((Track) lastSound).isAudition()
                        && playerManager.getPlayerStatus() == 0) {
                    buyLayoutContent.setText("试听结束，收听完整版请");
                }
            } else {
                checkPaymentState();
            }
            updatePrevNextButtons();
        }

        @Override
        public void onPlayStop() {
            playStartIcon.setImageResource(R.drawable.health_icon_play);
        }

        @Override
        public void onPlayStart() {
            hideLoading();
            playStartIcon.setImageResource(R.drawable.health_icon_pause);
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
            // Progress means sound is playing, so any loading indicator is removed. The title
            // comes from whichever of the three playable types is current, and is empty otherwise.
            hideLoading();
            PlayableModel playableModel = playerManager.getCurrSound();
            String title = "";
            if (playableModel != null) {
                if (playableModel instanceof Track) {
                    title = ((Track) playableModel).getTrackTitle();
                } else if (playableModel instanceof Schedule) {
                    title = ((Schedule) playableModel).getRelatedProgram().getProgramName();
                } else if (playableModel instanceof Radio) {
                    title = ((Radio) playableModel).getRadioName();
                }
            }
            trackTitleText.setText(title);
            // Skipped while the user drags, and skipped when duration is 0, which would otherwise
            // set the max to 0.
            if (autoUpdateProgress && duration != 0) {
                seekBar.setMax(playerManager.getDuration() / 1000);
                seekBar.setProgress(playerManager.getPlayCurrPositon() / 1000);
            }
        }

        @Override
        public void onPlayPause() {
            playStartIcon.setImageResource(R.drawable.health_icon_play);
        }

        @Override
        public void onSoundPlayComplete() {
            hideLoading();
            playStartIcon.setImageResource(R.drawable.health_icon_play);
        }

        @Override
        public boolean onError(XmPlayerException exception) {
            playStartIcon.setImageResource(R.drawable.health_icon_play);
            hideLoading();
            if (!NetworkType.isConnectTONetWork(XiMaLaYaPlayDetailsActivity.this)) {
                Toast.makeText(XiMaLaYaPlayDetailsActivity.this, R.string.ximalaya_no_networ_toast,
                        Toast.LENGTH_SHORT).show();
            }
            // Returns false after updating the icon and, when offline, showing a toast.
            return false;
        }

        @Override
        public void onBufferProgress(int progress) {
            // The raw buffer value is written straight into the secondary progress, on the same
            // scale as the seek bar's max.
            seekBar.setSecondaryProgress(progress);
        }

        @Override
        public void onBufferingStart() {
            seekBar.setEnabled(false);
            showLoading();
        }

        @Override
        public void onBufferingStop() {
            seekBar.setEnabled(true);
            hideLoading();
        }
    }
}
