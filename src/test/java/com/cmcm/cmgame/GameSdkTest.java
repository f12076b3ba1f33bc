package com.cmcm.cmgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import com.cmcm.cmgame.account.AccountRequest;
import com.cmcm.cmgame.account.GameTokenManager;
import com.cmcm.cmgame.gamedata.GameAppInfo;
import com.cmcm.cmgame.gamedata.GameDataPool;
import com.cmcm.cmgame.gamedata.GameInfo;
import com.cmcm.cmgame.util.FileUtils;
import com.cmcm.cmgame.util.PathUtils;
import com.cmcm.cmgame.util.PrefsUtil;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.GameEndpoints;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameSdkTest {

    static final String APP_ID = "stepgame";

    /** Each test starts signed out: the account objects keep the user in memory for the process. */
    static void signOut() {
        try {
            for (String name : new String[] {"userInfo", "userAttrsBean"}) {
                java.lang.reflect.Field field = AccountRequest.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(AccountRequest.INSTANCE, null);
            }
            java.lang.reflect.Field last = GameTokenManager.class.getDeclaredField("lastRequestTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void initSdk() {
        signOut();
        GameAppInfo info = new GameAppInfo();
        info.setAppId(APP_ID);
        info.setBaseUrl("https://game-svc.example");
        GameSdk.INSTANCE.init(RuntimeEnvironment.getApplication(), info, new IImageLoader() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView, int defaultRes) {
            }
        }, false);
    }

    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }

    private static GameEndpoints.Guest guestOf(long uid) {
        for (GameEndpoints.Guest g : GameEndpoints.GUESTS.values()) {
            if (g.uid == uid) {
                return g;
            }
        }
        return null;
    }

    @Before
    public void setUp() {
        initSdk();
    }

    @Test
    public void b_guestLoginStoresUserAndFetchesGameToken() throws Exception {
        AccountRequest.INSTANCE.initGuestLogin();
        await(() -> {
            GameEndpoints.Guest g = guestOf(AccountRequest.INSTANCE.getUid());
            return g != null && g.gameToken != null && g.gameToken.equals(PrefsUtil.getString("cmcp", ""))
                    && g.gameTokenExpire == PrefsUtil.getLong("cmcp-expire-time", 0L);
        });

        GameEndpoints.Guest guest = guestOf(AccountRequest.INSTANCE.getUid());
        assertNotNull(guest);
        assertTrue(AccountRequest.INSTANCE.isLogin());
        assertEquals(guest.accessToken, AccountRequest.INSTANCE.getPracticeAccessToken());
        assertEquals(guest.gameToken, PrefsUtil.getString("cmcp", ""));
        assertEquals(guest.gameTokenExpire, PrefsUtil.getLong("cmcp-expire-time", 0L));
        // what the game's JS bridge (GameJs.getGameToken) hands the H5 game
        assertEquals(guest.gameToken, GameTokenManager.getGameToken());
    }

    @Test
    public void a_initAccountRefreshesCachedTokenAndLoadsGameList() throws Exception {
        GameEndpoints.Guest guest = new GameEndpoints.Guest();
        guest.uid = 777;
        guest.deviceId = "cached-device";
        guest.accessToken = "cached-token";
        GameEndpoints.GUESTS.put(guest.deviceId, guest);
        PrefsUtil.putString("key_biz_token_cache", "cached-token");
        GameEndpoints.GAMES.put(APP_ID, "[{\"gameId\":\"net1\",\"name\":\"Net Game\","
                + "\"h5Game\":{\"h5_game_url\":\"https://h5.example/net1/\"}}]");

        GameSdk.INSTANCE.getGameList(); // caches the bundled list first
        GameSdk.INSTANCE.initAccount();

        await(() -> !"cached-token".equals(PrefsUtil.getString("key_biz_token_cache", "")));
        assertEquals(guest.accessToken, PrefsUtil.getString("key_biz_token_cache", ""));
        await(() -> {
            List<GameInfo> games = GameSdk.INSTANCE.getGameList();
            return games != null && "net1".equals(games.get(0).getGameId());
        });
        assertTrue(GameSdk.INSTANCE.hasGame("net1"));
    }

    @Test
    public void c_gameListPrefersNonEmptySavedFileOverAsset() {
        String dir = PathUtils.getFormattedPath(FileUtils.INSTANCE.getDataStoragePath(RuntimeEnvironment.getApplication()).getPath());
        assertEquals("tiaoyitiao", GameDataPool.INSTANCE.getData().getGameList().get(0).getGameId());

        FileUtils.INSTANCE.write2File(dir + "cmgamenetinfo.json", "{\"gameList\":[]}");
        assertEquals("tiaoyitiao", GameDataPool.INSTANCE.getData().getGameList().get(0).getGameId());

        FileUtils.INSTANCE.write2File(dir + "cmgamenetinfo.json", "{\"gameList\":[{\"gameId\":\"saved\"}]}");
        assertEquals("saved", GameDataPool.INSTANCE.getData().getGameList().get(0).getGameId());
        assertNotEquals(0, GameDataPool.INSTANCE.getCmGameClassifyInfo().getTabs().size());
    }
}
