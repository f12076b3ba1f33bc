package com.cmcm.cmgame.ad.tt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cmcm.cmgame.GameSdk;
import com.cmcm.cmgame.GameSdkTest;
import com.cmcm.cmgame.activity.H5GameActivity;
import com.cmcm.cmgame.gamedata.GameDataPool;
import com.cmcm.cmgame.gamedata.GameInfo;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class FakeTTDelegateActivityTest {

    @Test
    public void missingPhonePermissionIsAskedForBeforeTheGameStarts() {
        GameSdkTest.initSdk();
        GameInfo game = GameDataPool.INSTANCE.getData().getGameList().get(1);

        GameSdk.INSTANCE.startGame(game);

        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FakeTTDelegateActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        FakeTTDelegateActivity delegate = Robolectric.buildActivity(FakeTTDelegateActivity.class, asked).setup().get();
        delegate.onRequestPermissionsResult(1, new String[] {"android.permission.READ_PHONE_STATE"}, new int[] {-1});

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5GameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("chengyu", started.getStringExtra("ext_game_id"));
    }
}
