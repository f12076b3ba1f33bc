package com.cmcm.cmgame.ad.tt;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.util.PrefsUtil;
import com.cmcm.cmgame.util.SharedPrefsStore;
import com.cmcm.cmgame.util.StoreHolder;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class InteractionAdCardTest {

    @Test
    public void firstPlayOfANewDayRestartsTheDailyCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StoreHolder.setStore(new SharedPrefsStore(activity.getApplication()));
        ViewGroup card = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.cmgame_sdk_interaction_ad_card, null);
        // yesterday the player reached the daily limit of 1, past the first-play phase of game g1
        PrefsUtil.putBoolean("key_first_play_first_g1", true);
        PrefsUtil.putLong("key_last_play_game_", System.currentTimeMillis() - 24 * 3600 * 1000L);
        PrefsUtil.putInt("key_today_play_game_num_", 1);

        new InteractionAdCard(card, activity, "g1", "game", 0, 1).showIfAllowed(activity);

        assertEquals(View.INVISIBLE, card.getVisibility());
    }
}
