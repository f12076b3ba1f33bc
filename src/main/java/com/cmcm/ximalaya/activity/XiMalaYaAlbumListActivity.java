/*
 * Shows one category's albums as three swipeable pages, each an XiMaLaYaAlbumListFragment created
 * with a different sort code, and keeps a floating player button in step with the shared
 * XmPlayerManager. onCreate reads the title and category id from the intent, builds the views and
 * pages, then hooks a status listener that redraws the floating button on play, pause, stop,
 * completion, prepare and error events; onDestroy unhooks it. The radio group moves the pager, and
 * leaving through the on-screen back button or the system back key reports how far the user
 * scrolled in each of the three pages.
 */
package com.cmcm.ximalaya.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cmcm.ximalaya.R;
import com.cmcm.ximalaya.adapter.XiMaLaYaAlbumListFragmentAdapter;
import com.cmcm.ximalaya.fragment.XiMaLaYaAlbumListFragment;
import com.cmcm.ximalaya.report.CategoryListReport;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.List;

public class XiMalaYaAlbumListActivity extends FragmentActivity
    implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Each code is handed unchanged to XiMaLaYaAlbumListFragment.newInstance, one per page; only
     * the comprehensive code is public.
     */
    private static final String SORT_RECENTLY_UPDATED = "2"; //最近更新排序
    private static final String SORT_PLAY_MOST = "3";
    public static final String SORT_COMPREHENSIVE = "1"; //综合排序

    private String albumTitle;
    private String categoryId;

    private ImageView floatingWindowBg;
    private ImageView floatingWindowStatus;
    private FrameLayout floatingWindow;

    private ViewPager viewPager;

    private XiMaLaYaAlbumListFragment comprehensiveFragment;
    private XiMaLaYaAlbumListFragment recentlyUpdatedFragment;
    private XiMaLaYaAlbumListFragment playMostFragment;

    private XmPlayerManager playerManager;
    /**
     * Built once with the activity so the very same object is added in initPlayer and removed in
     * onDestroy; removal needs that same instance.
     */
    private PlayerStatusListener playerStatusListener = new PlayerStatusListener();

    /**
     * The extra keys "tag_name" and "category_id" must match the ones onCreate reads back.
     */
    public static void start(Activity activity, String albumTitle, String categoryId) {
        Intent intent = new Intent(activity, XiMalaYaAlbumListActivity.class);
        intent.putExtra("tag_name", albumTitle);
        intent.putExtra("category_id", categoryId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ximalaya_activity_album_list);

        Intent i = getIntent();
        albumTitle = i.getStringExtra("tag_name");
        categoryId = i.getStringExtra("category_id");

        // initViews must run before initPlayer: updateFloatingWindow uses floatingWindow,
        // floatingWindowBg and floatingWindowStatus, which are only assigned in initViews, so
        // swapping the calls would dereference null views.
        initViews();
        initPlayer();

        CategoryListReport.reportCategorySource(albumTitle);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // playerManager is still null if onCreate stopped before initPlayer, so the listener is
        // only removed when it could have been added.
        if (playerManager != null) {
            playerManager.removePlayerStatusListener(playerStatusListener);
        }
    }

    private void initPlayer() {
        playerManager = XmPlayerManager.getInstance(getApplicationContext());
        // Drawn once before listening so a sound already playing or paused when the screen opens
        // shows at once, not only on the next player event.
        updateFloatingWindow();
        playerManager.addPlayerStatusListener(playerStatusListener);
    }

    /**
     * Status 3 gives a visible button with the pause icon, 5 a visible button with the play icon,
     * any other value hides it. The cover is loaded only when the current sound is a Track;
     * otherwise the image view keeps whatever it last showed.
     */
    private void updateFloatingWindow() {
        int status = playerManager.getPlayerStatus();
        // 3: playing, 5: paused
        if (status == 3 || status == 5) {
            floatingWindow.setVisibility(View.VISIBLE);
            PlayableModel currSound = playerManager.getCurrSound();
            if (currSound instanceof Track) {
                String coverUrlLarge = ((Track) currSound).getCoverUrlLarge();
                Glide.with(getApplicationContext()).load(coverUrlLarge).apply(RequestOptions.circleCropTransform()).into(floatingWindowBg);
            }
            floatingWindowStatus.setImageResource(status == 3
                ? R.drawable.ximalaya_floating_window_pause_icon : R.drawable.ximalaya_floating_window_play_icon);
        } else {
            floatingWindow.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(albumTitle);

        ImageView myList = (ImageView) findViewById(R.id.image_right);
        myList.setImageResource(R.drawable.ximalaya_my_list);
        myList.setOnClickListener(this);
        myList.setVisibility(View.VISIBLE);

        floatingWindowBg = (ImageView) findViewById(R.id.floating_window_bg);
        floatingWindowStatus = (ImageView) findViewById(R.id.floating_window_status);
        floatingWindow = (FrameLayout) findViewById(R.id.floating_window);

        floatingWindow.setOnClickListener(this);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(this);

        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // List order fixes the page indices: 0 comprehensive, 1 play-most, 2 recently updated;
        // onCheckedChanged moves the pager by these indices.
        List<Fragment> fragments = new ArrayList<>();
        comprehensiveFragment = XiMaLaYaAlbumListFragment.newInstance(SORT_COMPREHENSIVE, albumTitle, categoryId);
        fragments.add(comprehensiveFragment);
        playMostFragment = XiMaLaYaAlbumListFragment.newInstance(SORT_PLAY_MOST, albumTitle, categoryId);
        fragments.add(playMostFragment);
        recentlyUpdatedFragment = XiMaLaYaAlbumListFragment.newInstance(SORT_RECENTLY_UPDATED, albumTitle, categoryId);
        fragments.add(recentlyUpdatedFragment);
        // With three pages the limit is 2, so every page stays attached while the user swipes
        // instead of being rebuilt.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new XiMaLaYaAlbumListFragmentAdapter(getSupportFragmentManager(), fragments));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            // Reported before finish while the three fragments are still held by the fields.
            reportCategoryUpdate();
            finish();
        } else if (id == R.id.image_right) {
            // The code 5 marks the my-list entry point; the radio buttons use 2, 3 and 4.
            CategoryListReport.reportCategoryAccess(5);
            XiMaLaYaMyListActivity.start(this);
        } else if (id == R.id.floating_window) {
            // 3 is passed as the launch source to the play details screen.
            XiMaLaYaPlayDetailsActivity.startFrom(this, 3);
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, which starts finishing the activity; the fragment fields
        // are still set, so the scroll depths can still be read.
        reportCategoryUpdate();
    }

    /**
     * Button to page and report code: comprehensive goes to page 0 with code 4, play-most to page
     * 1 with code 2, recently updated to page 2 with code 3.
     */
    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radio_button_comprehensive) {
            viewPager.setCurrentItem(0);

            CategoryListReport.reportCategoryAccess(4);
        } else if (checkedId == R.id.radio_button_play_most) {
            viewPager.setCurrentItem(1);

            CategoryListReport.reportCategoryAccess(2);
        } else if (checkedId == R.id.radio_button_recently_updated) {
            CategoryListReport.reportCategoryAccess(3);

            viewPager.setCurrentItem(2);
        }
    }

    /**
     * The three depths go out in a fixed order, comprehensive, play-most, recently updated, which
     * must match the parameter order of reportCategoryUpdate.
     */
    private void reportCategoryUpdate() {
        int maxVisiblePositionA = comprehensiveFragment.getMaxVisiblePosition();
        int maxVisiblePositionB = playMostFragment.getMaxVisiblePosition();
        int maxVisiblePositionC = recentlyUpdatedFragment.getMaxVisiblePosition();

        CategoryListReport.reportCategoryUpdate(maxVisiblePositionA, maxVisiblePositionB, maxVisiblePositionC);
    }


    /**
     * Only events that can change whether a sound is playing or paused redraw the button;
     * buffering, progress and sound-switch callbacks are left empty.
     */
    class PlayerStatusListener implements IXmPlayerStatusListener {
        @Override public void onPlayStart() {
            updateFloatingWindow();
        }

        @Override public void onPlayPause() {
            updateFloatingWindow();
        }

        @Override public void onPlayStop() {
            updateFloatingWindow();
        }

        @Override public void onSoundPlayComplete() {
            updateFloatingWindow();
        }

        @Override public void onSoundPrepared() {
            updateFloatingWindow();
        }

        @Override public void onBufferingStart() {

        }

        @Override public void onBufferingStop() {

        }

        @Override public void onBufferProgress(int i) {

        }

        @Override public void onPlayProgress(int currPos, int duration) {

        }

        /**
         * The button is redrawn after an error as well, since the player status may have left
         * playing or paused.
         */
        @Override public boolean onError(XmPlayerException e) {
            updateFloatingWindow();
            return false;
        }

        @Override public void onSoundSwitch(PlayableModel playableModel, PlayableModel playableModel1) {

        }
    }
}
