package com.cmcm.cmgame.gamedata;

import com.google.gson.annotations.SerializedName;

/**
 * 一款H5游戏
 */
public class GameInfo {
    @SerializedName("gameId")
    private String gameId;
    @SerializedName("gameIdServer")
    private int gameIdServer;
    @SerializedName("name")
    private String name;
    @SerializedName("iconUrl")
    private String iconUrl;
    @SerializedName("gameType")
    private String gameType;
    @SerializedName("haveSetState")
    private Boolean haveSetState;
    @SerializedName("alternateVersion")
    private boolean alternateVersion;
    @SerializedName("h5Game")
    private H5Info h5Info;
    @SerializedName("adDelayConfig")
    private AdDelayConfig adDelayConfig = new AdDelayConfig();

    public String getGameId() {
        return gameId;
    }

    public int getGameIdServer() {
        return gameIdServer;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getGameType() {
        return gameType;
    }

    public Boolean getHaveSetState() {
        return haveSetState;
    }

    public boolean isAlternateVersion() {
        return alternateVersion;
    }

    public H5Info getH5Info() {
        return h5Info;
    }

    public AdDelayConfig getAdDelayConfig() {
        return adDelayConfig;
    }

    public static class H5Info {
        @SerializedName("h5_game_url")
        private String url;
        @SerializedName("version")
        private String version;
        @SerializedName("alternate_version")
        private String alternateVersion;
        @SerializedName("reward_video_id")
        private String rewardVideoId;

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }

        public String getAlternateVersion() {
            return alternateVersion;
        }

        public String getRewardVideoId() {
            return rewardVideoId;
        }
    }

    public static class AdDelayConfig {
        @SerializedName("first_interaction_delay")
        private int firstInteractionDelay;
        @SerializedName("daily_delay")
        private int dailyDelay;

        public int getFirstInteractionDelay() {
            return firstInteractionDelay;
        }

        public int getDailyDelay() {
            return dailyDelay;
        }
    }
}
