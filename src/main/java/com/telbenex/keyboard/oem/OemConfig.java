/*
 * Static accessors for ad wheel rates, feature switches and invite text, backed by a cloud config
 * provider with a ConfigStore cache. Each getter follows one pattern: with a provider it reads the
 * cloud value through a getCloud helper, falls back to a built-in default, and writes the result
 * to ConfigStore. Without a provider it returns the last cached value or that default. init must
 * run first to install the provider, prepare ConfigStore, record the first install time and point
 * AdWheelRates at these getters. The distribution check combines a bit flag from assets with a
 * days-since-install rule that stays open once met.
 */
package com.telbenex.keyboard.oem;

import android.content.Context;

import com.telbenex.keyboard.oem.text.AssetsStore;
import com.telbenex.keyboard.oem.runtime.AppVersionTracker;
import com.telbenex.keyboard.oem.runtime.ProcessRole;
import com.telbenex.keyboard.oem.config.ConfigStore;

/**
 * A static wrapper class of all OEM-related stuffs.
 */
public class OemConfig {
    /**
     * Set only by init. Every getter checks it to choose between a live cloud read with
     * write-through and a plain read of the cached value, and DelegatingProvider forwards to it.
     */
    private static OemProvider provider;
    /**
     * Can be handed out before init; while provider is null it gives a null Context and echoes
     * each default back.
     */
    private static DelegatingProvider defaultProvider = new DelegatingProvider();

    /**
     * Fallback for most boolean switches below; isInviteCodeWinOn uses true instead.
     */
    private static final boolean defaultEnabled = false;

    // Default ad wheel rate
    private static final int defaultWheelRate = 40;

    // Default rewarded video rate of the ad wheel
    private static final int defaultRewardVideoRate = 30;

    // Cloud config source id
    private interface SourceIds {
        /**
         * Passed as the source id on every cloud read in this class.
         */
        int defaultSourceId = 1;
    }

    // Cloud config groups and keys
    private interface CloudKeys {
        /**
         * Group for getOemBoolean and getOemInt, so the distribution switch and the day count are
         * both read from it.
         */
        String oemDistributionGroup = "zouduoduo_oem_distribution";
        String checkinGroup = "zouduoduo_checkin";
        String inviteRedpacketGroup = "zouduoduo_invite_redpacket";
        String oemHomepageGroup = "zouduoduo_oem_distribution_homepage";
        String adWheelGroup = "zouduoduo_ad_wheel";
        /**
         * Used as a key inside oemDistributionGroup by isDistributionOpen, not as a group of its
         * own.
         */
        String oemDistributionDaysGroup = "zouduoduo_oem_distribution_days";
        String signpageGroup = "zouduoduo_signpage";
        String fitReportGroup = "zouduoduo_fit_report";
        String qqGroupGroup = "zouduoduo_qq_group";
        String cplEntranceGroup = "zouduoduo_cpl_entrance";
    }

    // ConfigStore keys
    private static final String cloudSwitchOpenedKey = "oem_cloud_switch_already_open";


    // settings
    private static final String checkinButtonKey = "checkin_button";

    /**
     * These names serve as both the cloud keys in the invite group and the cache keys;
     * getInviteKey reads inviteKey and getInviteMessage reads inviteKey2.
     */
    private static final String inviteKey = "invite_key";
    private static final String inviteKey2 = "invite_key2";
    private static final String iconUrl400Key = "icon_url400";


    // invite content
    private static final String inviteMessage = "走走路就能挣钱，还有红包可以领哦";
    private static final String iconUrl = "https://static.example/static/res/f6/09/zouduoduo_invite_redpacket_icon400.png";
    private static final String inviteDoneMessage = "我已经领了好多红包啦，快来和我一起赚零花钱吧。";

    /**
     * Private so that the single instance comes from InstanceHolder.
     */
    private OemConfig() {
    }

    /**
     * Until this runs with a non-null provider, every getter falls back to ConfigStore and
     * isDistributionOpen returns false. A null argument returns at once and leaves any earlier
     * provider in place. A second call replaces the provider and registers a new rate source.
     */
    public void init(OemProvider iProvider) {
        if (iProvider == null) {
            return;
        }
        provider = iProvider;
        ProcessRole.init(provider.getContext());

        // ConfigStore is initialised here, before the first ConfigStore read below.
        ConfigStore.getInstance().init(provider.getContext());
        AppVersionTracker.trackVersion();
        // The install timestamp is written only while the stored value is still 0, so later calls
        // keep the first one; isDistributionOpen measures elapsed days from it.
        if (ConfigStore.getInstance().getLong(firstInstallKey, 0L) == 0L) {
            ConfigStore.getInstance().putLong(firstInstallKey, System.currentTimeMillis());
        }

        // tell the core how to get the wheel rate
        AdWheelRates.setListener(new AdWheelRates.RateSource() {
            @Override
            public int fetchAdWheelRate() {
                return getAdWheelRate();
            }

            @Override
            public int fetchRewardVideoRate() {
                return getAdWheelRewardVideoRate();
            }
        });
    }

    public static DelegatingProvider getDefaultProvider() {
        return defaultProvider;
    }

    public static class DelegatingProvider implements OemProvider {
        @Override
        public Context getContext() {
            // Null until init installs a provider.
            return provider != null ? provider.getContext() : null;
        }

        @Override
        public <T> T getCloudValue(int sourceId, String group, String key, T defaultValue) {
            // With no provider the caller's default comes back unchanged, so callers see defaults
            // rather than failures.
            return provider != null ? provider.getCloudValue(sourceId, group, key, defaultValue) : defaultValue;
        }
    }

    ///////////////////////////////////////////////////////////

    private static class InstanceHolder {
        /**
         * Built on the first getInstance call through holder class initialisation, which the JVM
         * performs once even under concurrent access.
         */
        private static OemConfig instance = new OemConfig();
    }

    public static OemConfig getInstance() {
        return InstanceHolder.instance;
    }

    ///////////////////////////////////////////////////////////
    public static int getAdWheelRate() {
        // With a provider this reads the cloud value (default 40) and caches it; without one it
        // returns the cached value or 40. Example: the cloud gives 55, so 55 is stored and a later
        // call with no provider returns 55.
        int rate;
        if (provider == null) {
            rate = ConfigStore.getInstance().getInt(adWheelRateKey, defaultWheelRate);
        } else {
            rate = getCloudInt(CloudKeys.adWheelGroup, adWheelRateKey, defaultWheelRate);
            // The write-through caches the last cloud answer, including the default when the cloud
            // read failed.
            ConfigStore.getInstance().putInt(adWheelRateKey, rate);
        }
        return rate;
    }

    private static final String adWheelRateKey = "zouduoduo_ad_wheel_rate";

    public static int getAdWheelRewardVideoRate() {
        int rate;
        // Same scheme as getAdWheelRate in the same ad wheel group, with default 30.
        if (provider == null) {
            rate = ConfigStore.getInstance().getInt(adWheelRewardVideoRateKey, defaultRewardVideoRate);
        } else {
            rate = getCloudInt(CloudKeys.adWheelGroup, adWheelRewardVideoRateKey, defaultRewardVideoRate);
            ConfigStore.getInstance().putInt(adWheelRewardVideoRateKey, rate);
        }
        return rate;
    }

    private static final String adWheelRewardVideoRateKey = "zouduoduo_ad_wheel_reward_video_rate";

    public static boolean isCheckinButtonEnabled() {
        boolean enabled;
        // Reads checkin_button in the checkin group; the result is false when neither the cloud
        // nor the cache has a value.
        if (provider == null) {
            enabled = ConfigStore.getInstance().getBoolean(checkinButtonKey, defaultEnabled);
        } else {
            enabled = getCloudBoolean(CloudKeys.checkinGroup, checkinButtonKey, defaultEnabled);
            ConfigStore.getInstance().putBoolean(checkinButtonKey, enabled);
        }
        return enabled;
    }

    private static final String remindTimeKey = "remind_time";
    private static final int defaultRemindTime = 8;
    private static final String inputDurationKey = "input_duration";
    private static final int defaultInputDuration = 7;

    public static int getRemindTime() {
        int result;
        // Shares the calendar notice group with getInputDuration, and each caches under its own
        // cloud key name.
        if (provider == null) {
            result = ConfigStore.getInstance().getInt(remindTimeKey, defaultRemindTime);
        } else {
            result = getCloudInt("zouduoduo_calendar_notice", remindTimeKey, defaultRemindTime);
            ConfigStore.getInstance().putInt(remindTimeKey, result);
        }
        return result;
    }

    public static int getInputDuration() {
        int result;
        if (provider == null) {
            result = ConfigStore.getInstance().getInt(inputDurationKey, defaultInputDuration);
        } else {
            result = getCloudInt("zouduoduo_calendar_notice", inputDurationKey, defaultInputDuration);
            ConfigStore.getInstance().putInt(inputDurationKey, result);
        }
        return result;
    }


    public static String getInviteKey() {
        String key;
        // Returns the invite text itself under cloud key invite_key, with inviteMessage as the
        // fallback.
        if (provider == null) {
            key = ConfigStore.getInstance().getString(inviteKey, inviteMessage);
        } else {
            key = getCloudString(CloudKeys.inviteRedpacketGroup, inviteKey, inviteMessage);
            ConfigStore.getInstance().putString(inviteKey, key);
        }
        return key;
    }

    public static String getInviteMessage() {
        String key;
        // Same group as getInviteKey, falling back to the done message.
        if (provider == null) {
            key = ConfigStore.getInstance().getString(inviteKey2, inviteDoneMessage);
        } else {
            key = getCloudString(CloudKeys.inviteRedpacketGroup, inviteKey2, inviteDoneMessage);
            ConfigStore.getInstance().putString(inviteKey2, key);
        }
        return key;
    }

    public static String getInviteIconUrl() {
        String key;
        // Same scheme for the icon URL under icon_url400.
        if (provider == null) {
            key = ConfigStore.getInstance().getString(iconUrl400Key, iconUrl);
        } else {
            key = getCloudString(CloudKeys.inviteRedpacketGroup, iconUrl400Key, iconUrl);
            ConfigStore.getInstance().putString(iconUrl400Key, key);
        }
        return key;
    }

    private static final String slotKey = "slot";

    public static String getSlot() {
        String key;
        // An empty string is the fallback when neither source has a slot.
        if (provider == null) {
            key = ConfigStore.getInstance().getString(slotKey, "");
        } else {
            key = getCloudString("zouduoduo_news_tabswitch", slotKey, "");
            ConfigStore.getInstance().putString(slotKey, key);
        }
        return key;
    }

    private static final String itemEntranceKey = "item_entrance";

    public static boolean isItemEntranceEnabled() {
        boolean key;
        // One of three switches read from zouduoduo_invite_redpacket_entrance, together with
        // isInviteCodeEntranceEnabled and isInviteCodeWinOn.
        if (provider == null) {
            key = ConfigStore.getInstance().getBoolean(itemEntranceKey, defaultEnabled);
        } else {
            key = getCloudBoolean("zouduoduo_invite_redpacket_entrance", itemEntranceKey, defaultEnabled);
            ConfigStore.getInstance().putBoolean(itemEntranceKey, key);
        }
        return key;
    }

    private static final String signpageKey = "zouduoduo_signpage";
    private static final String switchKey = "switch";

    public static boolean isInviteCodeWinEnabled() {
        boolean key;
        // The cloud key is switch in the signpage group, but the cache key is signpageKey. This
        // keeps it apart from isCplEntranceEnabled, which caches under switch.
        if (provider == null) {
            key = ConfigStore.getInstance().getBoolean(signpageKey, defaultEnabled);
        } else {
            key = getCloudBoolean(CloudKeys.signpageGroup, switchKey, defaultEnabled);
            ConfigStore.getInstance().putBoolean(signpageKey, key);
        }
        return key;
    }

    private static final String functionActiveKey = "function_active";
    private static final String coinFunctionActiveKey = "coin_function_active";

    public static boolean isFunctionActive() {
        boolean result;
        if (provider == null) {
            result = ConfigStore.getInstance().getBoolean(functionActiveKey, defaultEnabled);
        } else {
            result = getCloudBoolean("zouduoduo_news_entrance", functionActiveKey, defaultEnabled);
            ConfigStore.getInstance().putBoolean(functionActiveKey, result);
        }
        return result;
    }

    private static final String showKey = "show";

    public static boolean isShowEnabled() {
        boolean result;
        // Reads the show entry of the fit report group; isWechatLoginShown reads the same cloud
        // key name in a different group.
        if (provider == null) {
            result = ConfigStore.getInstance().getBoolean(showKey, defaultEnabled);
        } else {
            result = getCloudBoolean(CloudKeys.fitReportGroup, showKey, defaultEnabled);
            ConfigStore.getInstance().putBoolean(showKey, result);
        }
        return result;
    }

    private static final String contentKey = "content";
    public static String getContent() {
        String result;
        // Same group as isShowEnabled, with an empty string when unset.
        if (provider == null) {
            result = ConfigStore.getInstance().getString(contentKey, "");
        } else {
            result = getCloudString(CloudKeys.fitReportGroup, contentKey, "");
            ConfigStore.getInstance().putString(contentKey, result);
        }
        return result;
    }

    private static final String qqGroupNumberKey = "qq_group_number";

    public static String getQqGroupNumber() {
        String result;
        // Both QQ getters read the qq group and default to an empty string.
        if (provider == null) {
            result = ConfigStore.getInstance().getString(qqGroupNumberKey, "");
        } else {
            result = getCloudString(CloudKeys.qqGroupGroup, qqGroupNumberKey, "");
            ConfigStore.getInstance().putString(qqGroupNumberKey, result);
        }
        return result;
    }

    private static final String qqGroupKeyName = "qq_group_key";

    public static String getQqGroupKey() {
        String result;
        if (provider == null) {
            result = ConfigStore.getInstance().getString(qqGroupKeyName, "");
        } else {
            result = getCloudString(CloudKeys.qqGroupGroup, qqGroupKeyName, "");
            ConfigStore.getInstance().putString(qqGroupKeyName, result);
        }
        return result;
    }

    /**
     * Written once by init and read by isDistributionOpen.
     */
    private static final String firstInstallKey = "first_install_version_and_start_time";
    /**
     * That is 86,400,000 ms, computed in int arithmetic, which stays below Integer.MAX_VALUE.
     */
    private static final long millisPerDay = 1000 * 60 * 60 * 24;
    private static final String wechatLoginShowKey = "zouduoduo_wechat_login";

    public static boolean isWechatLoginShown() {
        boolean result;
        if (provider == null) {
            // The cloud key is "show" but the cache key is wechatLoginShowKey, so this does not
            // overwrite the "show" entry that isShowEnabled caches.
            result = ConfigStore.getInstance().getBoolean(wechatLoginShowKey, defaultEnabled);
        } else {
            result = getCloudBoolean("zouduoduo_wechat_login", showKey, defaultEnabled);
            ConfigStore.getInstance().putBoolean(wechatLoginShowKey, result);
        }
        return result;
    }

    private static final String inviteCodeEntranceKey = "invitecode_entrance";

    public static boolean isInviteCodeEntranceEnabled() {
        boolean result;
        if (provider == null) {
            result = ConfigStore.getInstance().getBoolean(inviteCodeEntranceKey, defaultEnabled);
        } else {
            result = getCloudBoolean("zouduoduo_invite_redpacket_entrance", inviteCodeEntranceKey, defaultEnabled);
            ConfigStore.getInstance().putBoolean(inviteCodeEntranceKey, result);
        }
        return result;
    }

    private static final String inviteCodeWinKey = "invitecode_win";

    public static boolean isInviteCodeWinOn() {
        boolean result;
        // Unlike the other switches this defaults to true, both for the cloud read and for the
        // cache read.
        if (provider == null) {
            result = ConfigStore.getInstance().getBoolean(inviteCodeWinKey, true);
        } else {
            result = getCloudBoolean("zouduoduo_invite_redpacket_entrance", inviteCodeWinKey, true);
            ConfigStore.getInstance().putBoolean(inviteCodeWinKey, result);
        }
        return result;
    }

    /**
     * Once the distribution has opened, the persisted marker keeps this true on later calls
     * without any cloud read. Otherwise it needs the cloud switch (default true) and a day count
     * other than -1, and the time since first install must exceed that many days. Example: a count
     * of 3 gives 259,200,000 ms, and an install four days ago (345,600,000 ms) passes and sets the
     * marker. A count of 0 passes after any elapsed time, and so does any negative count other
     * than -1.
     */
    private static boolean isDistributionOpen(String cloudKey) {
        if (provider == null) {
            return false;
        }

        // check if we have already open it
        boolean cloudOpened = ConfigStore.getInstance().getBoolean(cloudSwitchOpenedKey, false);
        if (cloudOpened) {
            return true;
        }

        // The key comes from the caller; isOemDistributed passes the homepage key.
        boolean switchValue = getOemBoolean(cloudKey, true);

        // read open days
        long openedDays = getOemInt(CloudKeys.oemDistributionDaysGroup, -1);
        if (openedDays == -1) { // -1 means the switch shall not be opened
            return false;
        }

        // only open the switch when the install date is earlier than today - openedDays
        long firstInstallTime = ConfigStore.getInstance().getLong(firstInstallKey, 0L);
        long currentTime = System.currentTimeMillis();
        // The comparison is done in long, because millisPerDay widens when multiplied by the long
        // openedDays.
        if (switchValue && (currentTime - firstInstallTime) > (millisPerDay * openedDays)) {
            ConfigStore.getInstance().putBoolean(cloudSwitchOpenedKey, true);
            return true;
        }
        return false;
    }

    private static final String oemHomePageKey = "zouduoduo_oem_distribution_homepage";

    public static boolean isOemDistributed() {
        // True whenever the FIRST_PAGE bit reads as off. Only when that bit is set on first launch
        // does the check fall through to isDistributionOpen, which is then the only place the
        // opening marker can be written.
        return isFlagOff(DistributeFlagGreenGroup.FIRST_PAGE) || isDistributionOpen(oemHomePageKey);
    }

    /**
     * Loads the bit set from the cached ConfigStore entry, or failing that from the global asset
     * string, and keeps it in cachedFlags. Zero also means not loaded yet, so a real flag set of 0
     * repeats the ConfigStore and asset reads on every call.
     */
    private static class DistributeFlag {
        private static final String flagAssetsKey = "assets_cfg_flag_oem_distribute_control";
        private static long cachedFlags = 0;
        private static long getAssetFlags() {
            if (cachedFlags != 0) {
                return cachedFlags;
            }

            cachedFlags = ConfigStore.getInstance().getLong(flagAssetsKey, 0L);
            if (cachedFlags != 0) {
                return cachedFlags;
            }

            String cfg = AssetsStore.getInstance().getString("global", "flag_oem_distribute_control");
            // Only a non-null asset value is stored back. An unparsable one leaves cachedFlags at
            // 0 and stores 0.
            if (cfg != null) {
                try {
                    cachedFlags = Long.valueOf(cfg);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                ConfigStore.getInstance().putLong(flagAssetsKey, cachedFlags);
            }

            return cachedFlags;
        }

        /**
         * Outside first launch every bit reads as 0, so isFlagOff is true and isOemDistributed
         * returns true. Example: flags 3 with i = 1 gives 3 & 2 = 2, which is non-zero, so the bit
         * is on.
         */
        private static long getFlag(int i) {
            if (!AppVersionTracker.isFirstLaunch()) {
                return 0;
            }

            return getAssetFlags() & (1L << i);
        }
    }

    /**
     * Bit positions in the distribution control flags.
     */
    private interface DistributeFlagGreenGroup{
        int FIRST_PAGE = 1;
    }

    /**
     * Whether the given bit of the distribution control flags is unset.
     * @param color bit position
     * @return true if the bit is not set
     */
    private static boolean isFlagOff(int color) {
        return (DistributeFlag.getFlag(color) == 0);
    }

    /**
     * Same string as switchKey: it is read as switch in the CPL entrance group and also cached
     * under switch.
     */
    private static final String cplEntranceKey = "switch";

    public static boolean isCplEntranceEnabled() {
        boolean result;
        if (provider == null) {
            result = ConfigStore.getInstance().getBoolean(cplEntranceKey, defaultEnabled);
        } else {
            result = getCloudBoolean(CloudKeys.cplEntranceGroup, cplEntranceKey, defaultEnabled);
            ConfigStore.getInstance().putBoolean(cplEntranceKey, result);
        }
        return result;
    }

    ///////////////////////////////////////////////////////////////////////////////////

    private static boolean getOemBoolean(String key, boolean defaultValue) {
        // Reads from oemDistributionGroup. If the provider returns another type, the cast throws;
        // if it returns null, unboxing throws. In both cases the catch keeps the default.
        boolean result = defaultValue;
        if (provider != null) {
            try {
                result = (Boolean) provider.getCloudValue(SourceIds.defaultSourceId, CloudKeys.oemDistributionGroup, key, defaultValue);
            } catch (Exception e) {
            }
        }
        return result;
    }

    private static boolean getCloudBoolean(String group, String key, boolean defaultValue) {
        // Same catch-and-default handling as getOemBoolean, but in a group the caller chooses.
        boolean result = defaultValue;
        if (provider != null) {
            try {
                result = (Boolean) provider.getCloudValue(SourceIds.defaultSourceId, group, key, defaultValue);
            } catch (Exception e) {
            }
        }
        return result;
    }

    private static int getCloudInt(String group, String key, int defaultValue) {
        // The int cast unboxes an Integer. A value of another type, or null, throws and leaves the
        // default.
        int value = defaultValue;
        if (provider != null) {
            try {
                value = (int) provider.getCloudValue(SourceIds.defaultSourceId, group, key, defaultValue);
            } catch (Exception e) {
            }
        }
        return value;
    }

    private static int getOemInt(String key, int defaultValue) {
        // The day count for isDistributionOpen comes through here, with -1 as its default.
        int value = defaultValue;
        if (provider != null) {
            try {
                value = (int) provider.getCloudValue(SourceIds.defaultSourceId, CloudKeys.oemDistributionGroup, key, defaultValue);
            } catch (Exception e) {
            }
        }
        return value;
    }

    private static String getCloudString(String group, String key, String defaultValue) {
        // A null from the provider casts without error, so null can be returned and cached instead
        // of the default. A non-String value throws and keeps the default.
        String value = defaultValue;
        if (provider != null) {
            try {
                value = (String) provider.getCloudValue(SourceIds.defaultSourceId, group, key, defaultValue);
            } catch (Exception e) {
            }
        }
        return value;
    }

}
