package com.cmcm.cmgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.cmgame.activity.H5GameActivity;
import com.cmcm.cmgame.ad.GameInfoHolder;
import com.cmcm.cmgame.gamedata.CmGameClassifyTabsInfo;
import com.cmcm.cmgame.gamedata.CmGameSdkInfo;
import com.cmcm.cmgame.gamedata.GameDataPool;
import com.cmcm.cmgame.view.tablayout.CmSlidingTabLayout;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class GameViewTest {

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void classifyTabsListBundledGamesAndClickStartsGame() {
        GameSdkTest.initSdk();
        // the bundled lists (a fresh app has no saved server files)
        CmGameSdkInfo games = GameDataPool.INSTANCE.getData();
        games.setNeedUpdate(true);
        GameInfoHolder.INSTANCE.saveGameSdkInfo(games);
        CmGameClassifyTabsInfo tabs = GameDataPool.INSTANCE.getCmGameClassifyInfo();
        tabs.setNeedUpdate(true);
        GameInfoHolder.INSTANCE.saveGameClassifyTabsInfo(tabs);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameView gameView = new GameView(activity);
        activity.setContentView(gameView);
        gameView.bindActivity(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        CmSlidingTabLayout tabLayout = find(gameView, CmSlidingTabLayout.class);
        assertEquals(1, tabLayout.getTabCount());
        assertEquals("热门", tabLayout.getTitleView(0).getText().toString());

        GameInfoClassifyView grid = find(gameView, GameInfoClassifyView.class);
        assertNotNull(grid);
        assertEquals(3, grid.getAdapter().getItemCount());
        RecyclerView.ViewHolder title = grid.findViewHolderForAdapterPosition(0);
        assertEquals("热门游戏", ((TextView) title.itemView.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(1);
        assertEquals("跳一跳", ((TextView) first.itemView.findViewById(R.id.gameNameTv)).getText().toString());

        first.itemView.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5GameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("tiaoyitiao", started.getStringExtra("ext_game_id"));
        assertEquals("https://h5.example/cmgame/tiaoyitiao/index.html", started.getStringExtra("ext_url"));
    }
}
