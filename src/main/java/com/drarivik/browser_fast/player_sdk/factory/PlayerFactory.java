package com.drarivik.browser_fast.player_sdk.factory;

import android.content.Context;

import com.drarivik.browser_fast.player_sdk.player.PlayerConfig;
import com.drarivik.browser_fast.player_sdk.view.VideoViewControl;
import com.drarivik.browser_fast.player_sdk.view.VideoViewIjkHW;
import com.drarivik.browser_fast.player_sdk.view.VideoViewIjkSW;

/**
 * Makes the video view for a player type: hardware decoding uses the mediacodec view, the others the
 * software view (whose player hands on to the platform's decoder).
 */
public class PlayerFactory {

    public enum PlayerType {
        ANDROID,
        IJK_SW,
        IJK_HW
    }

    private static final PlayerFactory INSTANCE = new PlayerFactory();

    public static PlayerFactory getInstance() {
        return INSTANCE;
    }

    public VideoViewControl createView(Context context, PlayerType type, PlayerConfig config) {
        if (type == PlayerType.IJK_HW) {
            return new VideoViewIjkHW(context, config);
        }
        return new VideoViewIjkSW(context, config);
    }
}
