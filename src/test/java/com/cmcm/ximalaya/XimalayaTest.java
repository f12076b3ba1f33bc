package com.cmcm.ximalaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.UserInfoDbHelper;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.ximalaya.activity.XiMaLaYaConfirmPaymentActivity;
import com.cmcm.ximalaya.activity.XiMaLaYaMyListActivity;
import com.cmcm.ximalaya.activity.XiMaLaYaPlayDetailsActivity;
import com.cmcm.ximalaya.activity.XiMalaYaAlbumListActivity;
import com.telbenex.keyboard.commonutils.AppContext;
import com.telbenex.keyboard.commonutils.prefs.AppPreferences;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XimalayaTest {

    private Application app;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), "android_id", UUID.randomUUID().toString());
        reset(UserInfoDbHelper.class, "sInstance");
        reset(XmPlayerManager.class, "instance");
        reset(com.telbenex.keyboard.commonutils.prefs.PreferenceStore.class, "instance");
        reset(AppPreferences.class, "instance");
        reset(AppContext.class, "sInstance");
        AppContext.init(app);
        com.cmcm.cn.loginsdk.login2.DimenUtils.init(app.getResources());
        CommonRequest.setAccessToken(null);
        XimalayaManager.init2(app, app.getPackageName());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void reset(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !Boolean.TRUE.equals(condition.call())) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void loginAppUser() {
        UserInfoBean user = new UserInfoBean();
        user.setAccountId("2001");
        user.setNickName("walker");
        user.setToken("sso-2001");
        user.setAccessToken("at-2001");
        user.setLoginTime(System.currentTimeMillis());
        UserInfoStore.getInstance(app).saveUserInfo(user);
    }

    private <T extends Activity> ActivityController<T> startNext(Class<T> type) {
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    @Test
    public void loginExchangesTheAppAccountForAnAccessToken() throws Exception {
        AtomicReference<String> outcome = new AtomicReference<>();
        XimalayaManager.login(host, callback(outcome));
        await(() -> outcome.get() != null);
        assertEquals("failure", outcome.get());
        assertFalse(AppPreferences.getInstance().isXimalayaLogin());

        loginAppUser();
        outcome.set(null);
        XimalayaManager.login(host, callback(outcome));
        await(() -> outcome.get() != null);
        assertEquals("success", outcome.get());
        assertTrue(AppPreferences.getInstance().isXimalayaLogin());
        assertTrue(CommonRequest.getAccessToken().startsWith("xm-"));
    }

    private static XimalayaManager.AuthCallback callback(AtomicReference<String> outcome) {
        return new XimalayaManager.AuthCallback() {
            @Override
            public void onSuccess2() {
                outcome.set("success");
            }

            @Override
            public void onFailure2() {
                outcome.set("failure");
            }
        };
    }

    @Test
    public void albumListShowsTheCategoryFromTheServer() throws Exception {
        XiMalaYaAlbumListActivity.start(host, "健康", "7");
        Activity list = startNext(XiMalaYaAlbumListActivity.class).get();
        assertEquals("健康", ((TextView) list.findViewById(R.id.title)).getText().toString());
        ViewPager pager = list.findViewById(R.id.view_pager);
        await(() -> {
            ListView lv = pager.findViewById(R.id.list_view);
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > 0;
        });
        ListView listView = pager.findViewById(R.id.list_view);
        View row = listView.getAdapter().getView(0, null, listView);
        assertTrue(((TextView) row.findViewById(R.id.title)).getText().toString().startsWith("健康精选"));
    }

    @Test
    public void albumDetailsLoadTheAlbumAndItsPrograms() throws Exception {
        com.cmcm.ximalaya.activity.XiMalaYaAlbumDetailsActivity.startWithAlbumId(host, 300004L, 3);
        Activity details = startNext(com.cmcm.ximalaya.activity.XiMalaYaAlbumDetailsActivity.class).get();
        await(() -> {
            android.support.v7.widget.RecyclerView rv = details.findViewById(R.id.recycler_view);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
        });
        assertEquals("专辑300004", ((TextView) details.findViewById(R.id.album_title)).getText().toString());
        android.support.v7.widget.RecyclerView programs = details.findViewById(R.id.recycler_view);
        assertTrue(programs.getAdapter().getItemCount() > 0);
    }

    @Test
    public void playDetailsScreenPlaysTheChosenTrack() throws Exception {
        ArrayList<Track> tracks = new ArrayList<>();
        for (String json : new String[]{"{\"id\":21,\"track_title\":\"甲\",\"duration\":60,\"play_url_32\":\"http://ximalaya.example/audio/21.mp3\"}",
                "{\"id\":22,\"track_title\":\"乙\",\"duration\":60,\"play_url_32\":\"http://ximalaya.example/audio/22.mp3\"}"}) {
            tracks.add(new com.google.gson.Gson().fromJson(json, Track.class));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tracks.get(tracks.size() - 1).getPlayUrl32()),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        Album album = new com.google.gson.Gson().fromJson("{\"id\":7,\"album_title\":\"晨读\"}", Album.class);
        XiMaLaYaPlayDetailsActivity.startWithTracks(host, tracks, 1, album, 1, "tag", false);
        Activity play = startNext(XiMaLaYaPlayDetailsActivity.class).get();
        XmPlayerManager player = XmPlayerManager.getInstance(app);
        await(() -> player.getPlayerStatus() == 3);
        assertEquals(22, player.getCurrSound().getDataId());
        await(() -> "乙".equals(((TextView) play.findViewById(R.id.track_title)).getText().toString()));
        assertEquals("乙", ((TextView) play.findViewById(R.id.track_title)).getText().toString());
        play.findViewById(R.id.play_or_pause).performClick();
        assertEquals(5, player.getPlayerStatus());
    }

    @Test
    public void playDetailsWithoutTracksClosesAndLeavesThePlayer() throws Exception {
        Track track = new com.google.gson.Gson().fromJson("{\"id\":31,\"track_title\":\"丙\",\"duration\":60,\"play_url_32\":\"http://ximalaya.example/audio/31.mp3\"}", Track.class);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getPlayUrl32()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        XmPlayerManager player = XmPlayerManager.getInstance(app);
        player.init();
        player.playList(new ArrayList<>(java.util.Collections.singletonList(track)), 0);
        await(() -> player.getPlayerStatus() == 3);
        Album album = new com.google.gson.Gson().fromJson("{\"id\":7,\"album_title\":\"晨读\"}", Album.class);
        XiMaLaYaPlayDetailsActivity.startWithTracks(host, new ArrayList<>(), 0, album, 1, "tag", false);
        Activity play = startNext(XiMaLaYaPlayDetailsActivity.class).get();
        assertTrue(play.isFinishing());
        assertEquals(31, player.getCurrSound().getDataId());
    }

    @Test
    public void searchAndTrackPagesComeFromTheOpenPlatform() throws Exception {
        AtomicReference<TrackList> page = new AtomicReference<>();
        Map<String, String> params = new HashMap<>();
        params.put("album_id", "300003");
        params.put("sort", "asc");
        params.put("page", "2");
        params.put("count", "5");
        CommonRequest.getTracks(params, new IDataCallBack<TrackList>() {
            @Override public void onSuccess(TrackList t) { page.set(t); }
            @Override public void onError(int code, String message) { }
        });
        await(() -> page.get() != null);
        assertEquals(2, page.get().getCurrentPage());
        assertEquals(300003L * 1000 + 6, page.get().getTracks().get(0).getDataId());
        // the album is paid (id divisible by 3): the first three tracks are free, the rest are samples
        assertTrue(page.get().getTracks().get(0).isHasSample());
        assertFalse(page.get().getTracks().get(0).isAuthorized());
    }

    @Test
    public void playerPlaysTheTrackListAndPauses() throws Exception {
        ArrayList<Track> tracks = new ArrayList<>();
        for (String json : new String[]{"{\"id\":11,\"track_title\":\"一\",\"duration\":60,\"play_url_32\":\"http://ximalaya.example/audio/11.mp3\"}",
                "{\"id\":12,\"track_title\":\"二\",\"duration\":60,\"play_url_32\":\"http://ximalaya.example/audio/12.mp3\"}"}) {
            tracks.add(new com.google.gson.Gson().fromJson(json, Track.class));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tracks.get(tracks.size() - 1).getPlayUrl32()),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        XmPlayerManager player = XmPlayerManager.getInstance(app);
        player.init();
        player.playList(tracks, 1);
        await(() -> player.getPlayerStatus() == 3);
        assertEquals(12, player.getCurrSound().getDataId());
        assertTrue(player.isPlaying());
        player.playPre();
        await(() -> player.getPlayerStatus() == 3 && player.getCurrentIndex() == 0);
        player.pause();
        assertEquals(5, player.getPlayerStatus());
    }

    @Test
    public void paymentScreenAnswersUnpaid() throws Exception {
        loginAppUser();
        AtomicReference<String> outcome = new AtomicReference<>();
        XimalayaManager.login(host, callback(outcome));
        await(() -> outcome.get() != null);
        AtomicReference<SearchAlbumList> found = new AtomicReference<>();
        Map<String, String> params = new HashMap<>();
        params.put("id", "300003");
        CommonRequest.baseGetRequest("http://api.ximalaya.com/openapi-gateway-app/v2/search/albums", params,
                new IDataCallBack<SearchAlbumList>() {
                    @Override public void onSuccess(SearchAlbumList l) { found.set(l); }
                    @Override public void onError(int code, String message) { }
                }, body -> new com.google.gson.Gson().fromJson(body, SearchAlbumList.class));
        await(() -> found.get() != null);
        Album album = found.get().getAlbums().get(0);
        assertTrue(album.isPaid());

        XiMaLaYaConfirmPaymentActivity.startWithAlbum(host, album, 1, "13");
        ActivityController<XiMaLaYaConfirmPaymentActivity> pay = startNext(XiMaLaYaConfirmPaymentActivity.class);
        assertEquals(album.getAlbumTitle(), ((TextView) pay.get().findViewById(R.id.xmly_confirm_album_title)).getText().toString());
        pay.get().findViewById(R.id.xmly_confirm_pay_now).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("支付失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.get().isFinishing());
    }

    @Test
    public void myBoughtListIsEmptyWithoutPurchases() throws Exception {
        loginAppUser();
        XiMaLaYaMyListActivity.start(host);
        Activity myList = startNext(XiMaLaYaMyListActivity.class).get();
        await(() -> myList.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, myList.findViewById(R.id.no_data_layout).getVisibility());
        assertTrue(AppPreferences.getInstance().isXimalayaLogin());
    }
}
