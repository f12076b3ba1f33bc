/*
 * Wraps one shared PreferenceStore behind a lazily created singleton and exposes typed getters and
 * setters for the flags, counters, timestamps and strings the keyboard app keeps between runs.
 * Each accessor pairs a private key constant with either a store read that has a fixed default or
 * a store write. Some accessors build the key at run time by appending a locale, day, hour, bar
 * type or suffix to a base name. The first getInstance call builds the object, captures the store,
 * and schedules a one-time removal of obsolete keys a few seconds later. A marker key guards that
 * removal so it is skipped once done. A few accessors add logic beyond storage: write-once values,
 * increment helpers, layout-version comparisons and a same-day check.
 */
package com.telbenex.keyboard.commonutils.prefs;

import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.telbenex.keyboard.commonutils.ThreadUtil;

/**
 * Final with a private constructor, so getInstance is the only way to get an object and every
 * caller shares one instance and one store reference.
 */
public final class AppPreferences {
    /**
     * Each string constant is the name stored on disk, not just a label. Changing a value orphans
     * data already saved under the old name. A getter and its setter must use the same constant to
     * see each other's data.
     */
    private static final String newsThemeIsDayMode = "key_boolean_news_theme_is_day_mode";
    private static final String firstFetchHotNews = "key_first_fetch_hot_news";
    private static final String hasShowHotNewsTips = "key_has_show_hot_news_tips";
    private static final String firstEnterNewsDetail = "key_first_enter_news_detail";
    private static final String lastLotteryRecommendTheme = "key_last_lottery_recommend_theme";
    private static final String lastLotteryAnimatorTime = "key_last_lottery_animator_time";
    private static final String recommendThemeTimes = "key_recommend_theme_times";
    private static final String lastKbRecommendTheme = "key_last_kb_recommend_theme";
    private static final String mainProcessLoadTaskListTime = "key_main_process_load_task_list_time";
    private static final String ewgShowtime = "key_ewg_showtime";
    private static final String ewgpShowday = "key_ewgp_showday";
    private static final String withdrawConfig = "key_withdraw_config";
    private static final String closeLiveMeCount = "key_close_live_me_count";
    private static final String defaultSearchBrowser = "key_default_search_browser";
    private static final String dismissFloatballTime = "key_dismiss_floatball_time";
    private static final String popupIntervalTime = "key_popup_interval_time";
    private static final String popupCount = "key_popup_count";
    private static final String bonusViewShowCount = "key_bonus_view_show_count";
    private static final String toolbarTaskIconShowTime = "key_toolbar_task_icon_show_time";
    private static final String notificationCount = "key_notification_count";
    private static final String notificationTime = "key_notification_time";
    private static final String showGiftPushFromKeyboard = "key_show_gift_push_from_keyboard";
    private static final String userAgent = "user_agent";
    private static final String firstLaunchCheezActivity = "key_is_first_launch_cheez_activity";
    private static final String floatBallFirstTime = "key_float_ball_first_time";
    private static final String shortcutBarHasNofity = "key_shortcut_bar_has_nofity";
    private static final String layoutNameKeyboard = "key_layout_name_keyboard";
    private static final String showGuideShareBlurTimes = "key_show_guide_share_blur_times";
    private static final String reportedToOcpa = "key_is_reported_2_ocpa";
    private static final String loginJustNow = "key_is_login_justnow";
    private static final String needStepCorrect = "key_need_stepcorrect";
    private static final String updateBindWechatInfoResult = "key_update_bind_wechat_info_result";
    private static final String wechatInfoAvatar = "key_wechat_info_avatar";
    private static final String wechatInfoNickName = "key_wechat_info_nick_name";
    private static final String healthAssessmentGender = "key_health_assessment_data_gender";
    private static final String healthAssessmentHeight = "key_health_assessment_data_height";
    private static final String healthAssessmentWeight = "key_health_assessment_data_weight";
    private static final String healthAssessmentBirthday = "key_health_assessment_data_birthday";
    private static final String ximalayaLogin = "key_ximalaya_login";
    private static final String ximalayaPreMyListData = "key_ximalaya_pre_my_list_data";
    private static final String ximalayaClickPlayTimestamp =
            "key_ximalaya_click_play_and_start_playing_timestamp";
    private static final String tapCount = "key_tap_count";
    private static final String hadSendGif = "key_had_send_gif";
    private static final String syncLastTime = "key_sync_last_time";
    private static final String showedMakeGif = "key_showed_make_gif";
    private static final String newUserInputReward = "key_new_user_input_reward";
    private static final String hasShowEarnBar = "key_has_show_earn_bar";
    private static final String enterThemeHomeCount = "key_enter_theme_home_count";
    private static final String hasShowVipThemeTips = "key_has_show_vip_theme_tips";
    private static final String firstLaunchInCurrentDay = "key_is_first_launch_in_current_day";
    private static final String cashSwitch = "key_cash_switch";
    private static final String isT9Keyboard = "key_is_t9_keyboard";
    private static final String currKeyboardViewId = "key_curr_keyboardview_id";
    private static final String browserAdLastCloseTimestamp = "key_browser_ad_last_close_timestamp";
    private static final String browserAdPerformCount = "key_browser_ad_perform_count";
    private static final String phoneNumber = "key_phone_number";
    private static final String wechatHeadUrl = "key_wechat_head_url";
    private static final String bindWechat = "key_is_bind_wechat";
    private static final String bindPhone = "key_is_bind_phone";
    private static final String wechatAccessToken = "key_wechat_access_token";
    private static final String diyTipsShow = "key_diy_tips_show";
    private static final String adTtRewardLoadTimestamp = "key_ad_tt_reward_load_timestamp";
    private static final String adTtFullscreenLoadTimestamp =
            "key_ad_tt_fullscreen_load_timestamp";
    private static final String appBackTime = "key_app_back_time";
    private static final String remainTime = "key_remain_time";
    private static final String firstShowGuideSetting = "key_first_show_guide_setting";
    private static final String firstInvokeSoftKeyboard = "key_first_invoke_soft_keyboard";
    private static final String shouldShowToolbarDiyTips = "key_should_show_toolbar_diy_tips";
    private static final String emojiDatabaseVersion = "key_emoji_database_version";
    private static final String loadNewThemeTime = "key_load_new_theme_time";
    private static final String showRatingDialogCount = "key_show_rating_dialog_count";
    /**
     * Public key constants like this one can also be used from other classes, through getPrefs()
     * or the by-key helpers, besides the accessors declared here.
     */
    public static final String loginsdkAccessToken = "key_loginsdk_accesstoken";
    private static final String hasCleanup = "key_has_cleanup";
    public static final String showLoginGuideDialog = "key_is_show_login_guide_dialog";
    private static final String showInputViewCount = "key_show_inputview_count";
    private static final String firstLauncherReport = "first_launcher_report";
    private static final String ratingTime = "key_rating_time";
    private static final String keyboardHeightFraction = "key_keyboard_height_fraction";
    private static final String learnLastTime = "key_learn_last_time";
    private static final String weeklyLastUpdateTime2 = "key_weekly_last_update_time_2";
    private static final String firstOpenTyping = "key_first_open_typing";
    /**
     * Fallback that getCurrKeyboardViewId returns when no id has been stored. Because it is
     * public, other classes can compare a stored id against it.
     */
    public static final int defaultKeyboardViewId = 0x1b;
    private static final String settingsCheckLanguage = "key_settings_check_language";
    private static final String weeklyTimerTime2 = "key_weekly_timer_time_2";
    private static final String firstLaunch = "key_is_first_launch";
    private static final String hasReportSpeechInfo = "has_report_speech_info";
    private static final String weeklyStarVisible2 = "key_weekly_star_visible_2";
    private static final String newThemeListFirstOpen = "new_theme_list_first_open";
    private static final String smartReplyTipsTime = "key_smart_reply_tips_time";
    private static final String showTipsAnimation = "show_tips_animation";
    public static final String homethemeMemoryReportTimer = "key_hometheme_memory_report_timer";
    private static final String isUsedDefaultThemeKey = "key_is_used_default_theme";
    private static final String firstSetTheme = "key_is_first_settheme";
    private static final String show3dTimes = "key_show_3d_times";
    private static final String click3dTheme = "key_click_3d_theme";
    public static final String diythemeMemoryReportTimer = "key_diytheme_memory_report_timer";
    private static final String badgeTipsCount = "key_badge_tips_count";
    private static final String checkLanguage = "key_check_language";
    private static final String showSwitchLanguageGuide = "key_show_switch_language_guide";
    public static final String keyboardMemoryReportTimer = "key_keyboard_memory_report_timer";
    private static final String ratingDialogShowTime = "key_rating_dialog_show_time";
    private static final String isFromSetupWizard = "key_is_from_setup_wizard";
    private static final String weeklyOver24Timer = "key_weekly_over_24_timer";
    private static final String smartReplyNewUser = "key_smart_reply_new_user";
    private static final String currentTheme = "key_current_theme";
    private static final String currentThemeShowTimes = "key_current_theme_show_times";
    private static final String mineRedDotClicked = "key_mine_red_dot_clicked";
    private static final String fontSizeRatio = "key_font_size_ratio";
    public static final String logined = "key_is_logined";
    private static final String startTimeReport = "key_start_time_report";
    private static final String showDirectionRedDot = "key_show_direction_red_dot";
    private static final String smartReplyTipsCount = "key_smart_reply_tips_count";
    private static final String smartReplyTipsCountDay = "key_smart_reply_tips_count_day";
    private static final String fiveStarRatingDialogShowTime =
            "key_five_star_rating_dialog_show_time";
    private static final String lastEditinfoPackageName = "key_last_editinfo_packagename";
    private static final String showChooseKeyboardRedDot = "key_show_choosekeyboard_red_dot";
    private static final String isFirstInstallKey = "key_is_first_install";
    private static final String lastEditinfoText = "key_last_editinfo_text";
    private static final String enableTestBannerAd = "key_is_enable_test_banner_ad";
    private static final String showRow0 = "key_show_row0";
    private static final String firstDeepLink = "key_first_deep_link";
    private static final String accessibilityEnabled = "key_accessibility_enabled";
    private static final String fastSymbol = "key_fast_symbol";
    private static final String deleteShortcutFlag = "key_delete_shortcut_flag";
    private static final String languageLayoutName = "key_language_layout_name";
    private static final String smartReplyDlgShowTime = "key_smart_reply_dlg_show_time";
    private static final String showThemeAnimTime = "key_show_theme_anim_time";
    private static final String versionCode = "key_version_code";
    private static final String checkedCurrentTheme1 = "key_checked_current_theme_1";
    private static final String ratingDialogHasShow = "key_rating_dialog_has_show";
    public static final String wechatAuth = "key_is_wechat_auth";
    private static final String smartReplyDlgShowCount = "key_smart_reply_dlg_show_count";
    private static final String smartReplyTipsCountWithClose =
            "key_smart_reply_tips_count_with_close";
    private static final String welcomeFirstOpenVersion = "key_welcome_first_open_version";
    private static final String fiveStarStarTime = "key_five_star_star_time";
    private static final String smartReplyTipsCntAutoDisappear =
            "key_smart_reply_tips_cnt_auto_disappear";
    private static final String showedTipsForRename = "key_showed_tips_for_rename";
    private static final String closeBannerAdTime = "key_close_banner_ad_time";
    private static final String searchPanelArrowUpTipShow = "key_search_panel_arrow_up_tip_show";
    /**
     * Lazily created singleton. It is read and assigned only while the AppPreferences class
     * monitor is held inside getInstance.
     */
    private static AppPreferences instance;
    /**
     * Backing store for every accessor in the class. It is set once in the constructor from
     * PreferenceStore.getInstance(), so all reads and writes here go to that single store.
     */
    private final PreferenceStore prefs;

    /**
     * Private, so only getInstance creates an object. The store is captured before the cleanup
     * task is posted, and the cleanup is handed to ThreadUtil with a 3000 ms delay instead of
     * running inline, so construction does not wait on key removal.
     */
    private AppPreferences() {
        prefs = PreferenceStore.getInstance();
        // Obsolete keys are removed in the background shortly after creation
        ThreadUtil.postDelayed(3, new Runnable() {
            @Override
            public void run() {
                // The runnable calls back into this same instance, so cleanupLegacyKeys works on
                // the prefs field assigned in the constructor.
                AppPreferences.this.cleanupLegacyKeys();
            }
        }, 3000L);
    }

    /**
     * The method is static synchronized, and the inner block locks AppPreferences.class too; both
     * use the same class monitor. Two threads racing on the first call therefore cannot build two
     * objects or schedule the cleanup twice. Every later call returns the stored instance.
     */
    public static synchronized AppPreferences getInstance() {
        AppPreferences appPreferences;
        synchronized (AppPreferences.class) {
            if (instance == null) {
                instance = new AppPreferences();
            }
            appPreferences = instance;
        }
        return appPreferences;
    }

    /**
     * Hands out the raw store for keys this class has no accessor for, such as the public
     * constants. Writes made through it skip any write-once checks the accessors below perform.
     */
    public PreferenceStore getPrefs() {
        return prefs;
    }

    /**
     * Reads true until markFirstLauncherReported stores false. No accessor here ever sets it back
     * to true.
     */
    public boolean isFirstLauncherReport() {
        return prefs.getBoolean(firstLauncherReport, true);
    }

    /**
     * Stores the caller's timestamp unchanged. The getter below returns 0 when nothing has been
     * saved, which a caller cannot tell apart from a stored 0.
     */
    public void setBrowserAdLastCloseTimestamp(long t) {
        this.prefs.putLong(browserAdLastCloseTimestamp, t);
    }

    public long getBrowserAdLastCloseTimestamp() {
        return this.prefs.getLong(browserAdLastCloseTimestamp, 0);
    }

    /**
     * Overwrites the count with the given value. Counting up is left to the caller, unlike the
     * increment helpers elsewhere in this class.
     */
    public void setBrowserAdPerformCount(int count) {
        this.prefs.putInt(browserAdPerformCount, count);
    }

    public int getBrowserAdPerformCount() {
        return this.prefs.getInt(browserAdPerformCount, 0);
    }

    public void markFirstLauncherReported() {
        prefs.putBoolean(firstLauncherReport, false);
    }

    /**
     * Delegates to PreferenceStore's prefixed read with both key parts, passing defaultValue
     * through for when nothing is stored. The class is final, so protected here acts as package
     * access only.
     */
    protected boolean getBooleanValue(String key, String customKey, boolean defaultValue) {
        return prefs.getPrefixedBoolean(key, customKey, defaultValue);
    }

    /**
     * This boolean writer is public, while the prefixed reader and the other prefixed helpers are
     * protected.
     */
    public void setBooleanValue(String key, String customKey, boolean value) {
        prefs.putPrefixedBoolean(key, customKey, value);
    }

    /**
     * Same delegation pattern as the boolean pair, for int values.
     */
    protected int getIntValue(String key, String customKey, int defaultValue) {
        return prefs.getPrefixedInt(key, customKey, defaultValue);
    }

    protected void setIntValue(String key, String customKey, int value) {
        prefs.putPrefixedInt(key, customKey, value);
    }

    /**
     * Same delegation pattern, for String values.
     */
    protected String getStringValue(String key, String customKey, String defaultValue) {
        return prefs.getPrefixedString(key, customKey, defaultValue);
    }

    protected void setStringValue(String key, String customKey, String value) {
        prefs.putPrefixedString(key, customKey, value);
    }

    /**
     * Same delegation pattern, for long values.
     */
    protected long getLongValue(String key, String customKey, long defaultValue) {
        return prefs.getPrefixedLong(key, customKey, defaultValue);
    }

    protected void setLongValue(String key, String customKey, long value) {
        prefs.putPrefixedLong(key, customKey, value);
    }

    /**
     * Defaults to true, so a fresh store reports a first launch until setFirstLaunch(false) is
     * called.
     */
    public boolean isFirstLaunch() {
        return prefs.getBoolean(firstLaunch, true);
    }

    public void setFirstLaunch(boolean isFirstLaunch) {
        prefs.putBoolean(firstLaunch, isFirstLaunch);
    }

    /**
     * Defaults to false, so a store with nothing saved reports logged out.
     */
    public boolean isLogined() {
        return prefs.getBoolean(logined, false);
    }

    public void setLogined(boolean isLogined) {
        prefs.putBoolean(logined, isLogined);
    }

    public boolean isWechatAuth() {
        return prefs.getBoolean(wechatAuth, false);
    }

    public void setWechatAuth(boolean isWechatAuth) {
        prefs.putBoolean(wechatAuth, isWechatAuth);
    }

    /**
     * Returns an empty string, not null, when no token is saved. Compare getLoginsdkAccessToken,
     * which returns null in that case.
     */
    public String getWechatAccessToken() {
        return prefs.getString(wechatAccessToken, "");
    }

    public void setWechatAccessToken(String token) {
        prefs.putString(wechatAccessToken, token);
    }

    public String getWechatHeadUrl() {
        return prefs.getString(wechatHeadUrl, "");
    }

    public void setWechatHeadUrl(String headUrl) {
        prefs.putString(wechatHeadUrl, headUrl);
    }

    public String getPhoneNumber() {
        return prefs.getString(phoneNumber, "");
    }

    public void setPhoneNumber(String phone) {
        prefs.putString(phoneNumber, phone);
    }

    /**
     * Kept as an int that defaults to 0 when nothing is stored. This class gives no meaning to
     * other values.
     */
    public int getBindWechat() {
        return prefs.getInt(bindWechat, 0);
    }

    public void setBindWechat(int bindWechat) {
        prefs.putInt(AppPreferences.bindWechat, bindWechat);
    }

    public int getBindPhone() {
        return prefs.getInt(bindPhone, 0);
    }

    public void setBindPhone(int bindPhone) {
        prefs.putInt(AppPreferences.bindPhone, bindPhone);
    }

    /**
     * The default here is null, unlike most string getters in this class, so callers must handle a
     * null result before using the token.
     */
    public String getLoginsdkAccessToken() {
        return prefs.getString(loginsdkAccessToken, null);
    }

    public void setLoginsdkAccessToken(String token) {
        prefs.putString(loginsdkAccessToken, token);
    }

    /**
     * Defaults to true until setFirstSetTheme(false) is stored.
     */
    public boolean isFirstSetTheme() {
        return prefs.getBoolean(firstSetTheme, true);
    }

    public void setFirstSetTheme(boolean isFirstSetTheme) {
        prefs.putBoolean(firstSetTheme, isFirstSetTheme);
    }

    /**
     * Stores the theme's package name as given. getCurrentTheme returns an empty string when
     * nothing has been set.
     */
    public void setCurrentTheme(String packageName) {
        prefs.putString(currentTheme, packageName);
    }

    public String getCurrentTheme() {
        return prefs.getString(currentTheme, "");
    }

    public long getShowThemeAnimTime() {
        return prefs.getLong(showThemeAnimTime, 0);
    }

    public void setShowThemeAnimTime(long time) {
        prefs.putLong(showThemeAnimTime, time);
    }

    /**
     * Returns 0 when no version has been recorded, so any positive version code a caller compares
     * against reads as different.
     */
    public int getWelcomeFirstOpenVersion() {
        return prefs.getInt(welcomeFirstOpenVersion, 0);
    }

    public void setWelcomeFirstOpenVersion(int versionCode) {
        prefs.putInt(welcomeFirstOpenVersion, versionCode);
    }

    /**
     * Count of rating dialog shows, defaulting to 0. The setter overwrites it with whatever the
     * caller computed.
     */
    public int getShowRatingDialogCount() {
        return prefs.getInt(showRatingDialogCount, 0);
    }

    public void setShowRatingDialogCount(int count) {
        prefs.putInt(showRatingDialogCount, count);
    }

    public long getRatingTime() {
        return prefs.getLong(ratingTime, 0);
    }

    public void setRatingTime(long time) {
        prefs.putLong(ratingTime, time);
    }

    public int getShowInputViewCount() {
        return prefs.getInt(showInputViewCount, 0);
    }

    /**
     * Read-then-write increment: an empty store yields 0, so the first call stores 1. Java int
     * arithmetic makes Integer.MAX_VALUE + 1 wrap to Integer.MIN_VALUE.
     */
    public void incrementShowInputViewCount() {
        final int count = getShowInputViewCount();
        prefs.putInt(showInputViewCount, count + 1);
    }

    /**
     * Defaults to 1.0F when nothing is stored. The setter stores any float without range checks.
     */
    public float getKeyboardHeightFraction() {
        return prefs.getFloat(keyboardHeightFraction, 1.0F);
    }

    public void setKeyboardHeightFraction(float f) {
        prefs.putFloat(keyboardHeightFraction, f);
    }

    /**
     * Defaults to false until setShowTipsAnimation(true) is stored.
     */
    public boolean isShowTipsAnimation() {
        return prefs.getBoolean(showTipsAnimation, false);
    }

    public void setShowTipsAnimation(boolean showTipsAnimation) {
        prefs.putBoolean(AppPreferences.showTipsAnimation, showTipsAnimation);
    }

    /**
     * The default is the literal string 0000-00-00, so before the first write the value differs
     * from any real date string a caller compares it with.
     */
    public String getNewThemeListFirstOpen() {
        return prefs.getString(newThemeListFirstOpen, "0000-00-00");
    }

    public void setNewThemeListFirstOpen(String date) {
        prefs.putString(newThemeListFirstOpen, date);
    }

    /**
     * Defaults to false, so the extra row stays hidden until enabled.
     */
    public boolean isShowRow0() {
        return prefs.getBoolean(showRow0, false);
    }

    public void setShowRow0(boolean result) {
        prefs.putBoolean(showRow0, result);
    }

    /**
     * Defaults to true, unlike most boolean settings here.
     */
    public boolean isFastSymbol() {
        return prefs.getBoolean(fastSymbol, true);
    }

    public void setFastSymbol(boolean result) {
        prefs.putBoolean(fastSymbol, result);
    }

    public void setVersionCode(int code) {
        prefs.putInt(versionCode, code);
    }

    /**
     * Returns 0 when no version code has been saved.
     */
    public int getVersionCode() {
        return prefs.getInt(versionCode, 0);
    }

    public void setFirstInstall(boolean isFirstInstall) {
        prefs.putBoolean(isFirstInstallKey, isFirstInstall);
    }

    /**
     * Defaults to true until setFirstInstall(false) is stored.
     */
    public boolean isFirstInstall() {
        return prefs.getBoolean(isFirstInstallKey, true);
    }

    public void setShowedTipsForRename(boolean flag) {
        prefs.putBoolean(showedTipsForRename, flag);
    }

    /**
     * Defaults to false until setShowedTipsForRename(true) is stored.
     */
    public boolean isShowedTipsForRename() {
        return prefs.getBoolean(showedTipsForRename, false);
    }

    public void setSettingsCheckLanguage(boolean hasCheck) {
        prefs.putBoolean(settingsCheckLanguage, hasCheck);
    }

    /**
     * Defaults to false until a check is recorded.
     */
    public boolean isSettingsCheckLanguage() {
        return prefs.getBoolean(settingsCheckLanguage, false);
    }

    /**
     * Stores the caller's string as is. getCheckLanguage returns an empty string when nothing is
     * saved.
     */
    public void setCheckLanguage(String date) {
        prefs.putString(checkLanguage, date);
    }

    public String getCheckLanguage() {
        return prefs.getString(checkLanguage, "");
    }

    public void setFontSizeRatio(float ratio) {
        prefs.putFloat(fontSizeRatio, ratio);
    }

    /**
     * Defaults to 1.0F when no ratio has been stored.
     */
    public float getFontSizeRatio() {
        return prefs.getFloat(fontSizeRatio, 1.0F);
    }

    /**
     * Both last-edit getters return an empty string when nothing has been saved, never null from
     * the default.
     */
    public String getLastEditinfoPackageName() {
        return prefs.getString(lastEditinfoPackageName, "");
    }

    public void setLastEditinfoPackageName(String pkgName) {
        prefs.putString(lastEditinfoPackageName, pkgName);
    }

    public String getLastEditinfoText() {
        return prefs.getString(lastEditinfoText, "");
    }

    public void setLastEditinfoText(String editText) {
        prefs.putString(lastEditinfoText, editText);
    }

    /**
     * Defaults to true until setFirstDeepLink(false) is stored.
     */
    public boolean isFirstDeepLink() {
        return prefs.getBoolean(firstDeepLink, true);
    }

    public void setFirstDeepLink(boolean flag) {
        prefs.putBoolean(firstDeepLink, flag);
    }

    public void setDeleteShortcutFlag(boolean flag) {
        prefs.putBoolean(deleteShortcutFlag, flag);
    }

    /**
     * Defaults to false until the flag is set.
     */
    public boolean isDeleteShortcutFlag() {
        return prefs.getBoolean(deleteShortcutFlag, false);
    }

    /**
     * Only markCheckedCurrentTheme writes this key, and it always writes true, so once marked this
     * stays true through these accessors.
     */
    public boolean isCheckedCurrentTheme() {
        return prefs.getBoolean(checkedCurrentTheme1, false);
    }

    public void markCheckedCurrentTheme() {
        prefs.putBoolean(checkedCurrentTheme1, true);
    }

    public void setLoadNewThemeTime(long time) {
        prefs.putLong(loadNewThemeTime, time);
    }

    /**
     * Returns 0 when no load time has been stored.
     */
    public long getLoadNewThemeTime() {
        return prefs.getLong(loadNewThemeTime, 0);
    }

    public void setFirstOpenTyping(boolean first) {
        prefs.putBoolean(firstOpenTyping, first);
    }

    /**
     * Defaults to true until setFirstOpenTyping(false) is stored.
     */
    public boolean isFirstOpenTyping() {
        return prefs.getBoolean(firstOpenTyping, true);
    }

    /**
     * False until markReportedSpeechInfo runs. That method only ever writes true.
     */
    public boolean hasReportedSpeechInfo() {
        return this.prefs.getBoolean(hasReportSpeechInfo, false);
    }

    public void markReportedSpeechInfo() {
        this.prefs.putBoolean(hasReportSpeechInfo, true);
    }

    /**
     * The key is the base name followed directly by the locale string. For locale en_US the key
     * becomes key_sync_last_timeen_US, so each locale keeps its own time.
     */
    public void setSyncLastTime(String locale, long time) {
        prefs.putLong(syncLastTime + locale, time);
    }

    /**
     * Returns -1 when this locale has no stored time, which keeps never-synced apart from a stored
     * 0.
     */
    public long getSyncLastTime(String locale) {
        return prefs.getLong(syncLastTime + locale, -1);
    }

    /**
     * Same per-locale key scheme as the sync time. For example, locale fr gives
     * key_learn_last_timefr.
     */
    public void setLearnLastTime(String locale, long time) {
        prefs.putLong(learnLastTime + locale, time);
    }

    /**
     * Returns -1 when no learn time exists for the locale.
     */
    public long getLearnLastTime(String locale) {
        return prefs.getLong(learnLastTime + locale, -1);
    }

    public long getSmartReplyTipsTime() {
        return prefs.getLong(smartReplyTipsTime, 0);
    }

    public void setSmartReplyTipsTime(long time) {
        prefs.putLong(smartReplyTipsTime, time);
    }

    /**
     * The count and the day it belongs to live under separate keys. This class never resets the
     * count when the day changes; callers must use both setters.
     */
    public int getSmartReplyTipsCount() {
        return prefs.getInt(smartReplyTipsCount, 0);
    }

    public void setSmartReplyTipsCount(int count) {
        prefs.putInt(smartReplyTipsCount, count);
    }

    public int getSmartReplyTipsCountDay() {
        return prefs.getInt(smartReplyTipsCountDay, 0);
    }

    public void setSmartReplyTipsCountDay(int day) {
        prefs.putInt(smartReplyTipsCountDay, day);
    }

    /**
     * Only markAccessibilityEnabled writes this key, and it always writes true.
     */
    public boolean isAccessibilityEnabled() {
        return prefs.getBoolean(accessibilityEnabled, false);
    }

    public void markAccessibilityEnabled() {
        prefs.putBoolean(accessibilityEnabled, true);
    }

    public void setFiveStarStarTime(long time) {
        prefs.putLong(fiveStarStarTime, time);
    }

    /**
     * Returns -1 when nothing is recorded, so an unset time is distinct from a stored 0.
     */
    public long getFiveStarStarTime() {
        return prefs.getLong(fiveStarStarTime, -1);
    }

    public void setRatingDialogShowTime(long time) {
        prefs.putLong(ratingDialogShowTime, time);
    }

    /**
     * Returns -1 when the dialog show time has never been stored.
     */
    public long getRatingDialogShowTime() {
        return prefs.getLong(ratingDialogShowTime, -1);
    }

    public void setFiveStarRatingDialogShowTime(long time) {
        prefs.putLong(fiveStarRatingDialogShowTime, time);
    }

    /**
     * Returns -1 when the five-star dialog show time has never been stored.
     */
    public long getFiveStarRatingDialogShowTime() {
        return prefs.getLong(fiveStarRatingDialogShowTime, -1);
    }

    public void setRatingDialogHasShow(boolean hasShow) {
        prefs.putBoolean(ratingDialogHasShow, hasShow);
    }

    /**
     * Defaults to false until setRatingDialogHasShow(true) is stored.
     */
    public boolean isRatingDialogHasShow() {
        return prefs.getBoolean(ratingDialogHasShow, false);
    }

    public int getBadgeTipsCount() {
        return prefs.getInt(badgeTipsCount, 0);
    }

    /**
     * The parameter shadows the key constant, so the key is written with the class qualifier.
     */
    public void setBadgeTipsCount(int badgeTipsCount) {
        prefs.putInt(AppPreferences.badgeTipsCount, badgeTipsCount);
    }

    /**
     * Uses the given key verbatim with no prefix or suffix, so any name, including the public
     * constants, can be written here.
     */
    public void setStringByKey(String key, String value) {
        prefs.putString(key, value);
    }

    /**
     * Returns an empty string for a key with no stored value.
     */
    public String getStringByKey(String key) {
        return prefs.getString(key, "");
    }

    /**
     * The stored key is the given key with changed appended. For example, key theme becomes
     * themechanged.
     */
    public void setChangedFlag(String key, boolean changed) {
        prefs.putBoolean(key + "changed", changed);
    }

    /**
     * Returns false for any key whose changed flag was never written.
     */
    public boolean isChanged(String key) {
        return prefs.getBoolean(key + "changed", false);
    }

    /**
     * True only when the new version is strictly greater than the stored one, which defaults to 0.
     * With 3 stored, a new version of 4 gives true and 3 gives false. With nothing stored, any
     * version of 1 or more counts as upgraded.
     */
    public boolean isLanguageLayoutUpgraded(int newLayoutVersion) {
        return newLayoutVersion > prefs.getInt(languageLayoutName, 0);
    }

    /**
     * Records the version the next isLanguageLayoutUpgraded call compares against. Storing the new
     * version after upgrading makes later checks with the same number return false.
     */
    public void setLanguageLayoutName(int versionCode) {
        prefs.putInt(languageLayoutName, versionCode);
    }

    /**
     * Same strict greater-than test against its own key. With nothing stored, version 0 is not an
     * upgrade but version 1 is.
     */
    public boolean isKeyboardLayoutUpgraded(int newLayoutVersion) {
        return newLayoutVersion > prefs.getInt(layoutNameKeyboard, 0);
    }

    public void setKeyboardLayoutName(int versionCode) {
        prefs.putInt(layoutNameKeyboard, versionCode);
    }

    /**
     * Defaults to true, so the guide shows until setShowSwitchLanguageGuide(false) is stored.
     */
    public boolean isShowSwitchLanguageGuide() {
        return prefs.getBoolean(showSwitchLanguageGuide, true);
    }

    public void setShowSwitchLanguageGuide(boolean show) {
        prefs.putBoolean(showSwitchLanguageGuide, show);
    }

    /**
     * Stores the long under the key exactly as given. getLongByKey returns 0 for an unknown key.
     */
    public void setLongByKey(String key, long value) {
        prefs.putLong(key, value);
    }

    public long getLongByKey(String key) {
        return prefs.getLong(key, 0);
    }

    /**
     * Returns 0 when no weekly update time has been saved.
     */
    public long getWeeklyLastUpdateTime() {
        return prefs.getLong(weeklyLastUpdateTime2, 0);
    }

    public void setWeeklyLastUpdateTime(long time) {
        prefs.putLong(weeklyLastUpdateTime2, time);
    }

    public void setEmojiDatabaseVersion(int version) {
        prefs.putInt(emojiDatabaseVersion, version);
    }

    /**
     * Returns -1 when no version is stored, so even a stored version 0 reads as different from a
     * fresh store.
     */
    public int getEmojiDatabaseVersion() {
        return prefs.getInt(emojiDatabaseVersion, -1);
    }

    /**
     * Runs only while the marker key is absent and writes the marker at the end, so a completed
     * pass is not repeated on later creations. Each listed name is removed with default_
     * prepended; for example, mcc becomes default_mcc.
     */
    private void cleanupLegacyKeys() {
        if (!prefs.contains(hasCleanup)) {
            String[] keys = new String[]{
                    "key_show_rating_dialog_time",
                    "key_five_star_dialog_shown",
                    "key_first_count_theme",
                    "key_theme_count",
                    "key_showed_keyboard_tips",
                    "key_is_cover",
                    "key_set_wallpaper_count",
                    "key_fav_wallpaper_count",
                    "key_show_rate_count",
                    "key_last_ver_code",
                    "key_last_ver_code_for_gif",
                    "migrate_data_finished",
                    "report_gcm_device_info_time",
                    "mcc",
                    "version_change",
                    "key_has_show_theme_anim",
                    "stars_score_show",
                    "udpate_ver_info",
                    "key_launcher_last_schedule_update_time_%d",
                    "key_welcome_first_open_for_gif_version",
                    "key_support_old_default_theme",
                    "key_showed_language_tips",
                    "key_show_bubbleview_time",
                    "key_first_open_3d_keyboard",
                    "key_show_reddot_theme_icon_time",
                    "key_notification_service_start_time",
                    "key_new_user_for_close_gesture_typing",
                    "key_diy_tips_time",
                    "key_new_user_of_theme_guide",
                    "key_is_show_diy_entry",
                    "key_has_dict",
            };
            // Works on the store's SharedPreferences editor directly. Under the Android contract,
            // remove on a missing key does nothing, and apply() updates memory at once and writes
            // to disk asynchronously.
            final SharedPreferences.Editor editor = prefs.edit();
            for (String key : keys) {
                editor.remove("default_" + key).apply();
            }
            // The marker is put only after the loop. If the process ends before this point, the
            // marker is absent and the next instance repeats the removals, which is harmless
            // because removing absent keys has no effect.
            editor.putBoolean(hasCleanup, true).apply();
        }
    }

    /**
     * Returns 0 when no weekly timer time has been saved.
     */
    public long getWeeklyTimerTime() {
        return prefs.getLong(weeklyTimerTime2, 0);
    }

    public void setWeeklyTimerTime(long time) {
        prefs.putLong(weeklyTimerTime2, time);
    }

    /**
     * Defaults to false until setWeeklyStarVisible(true) is stored.
     */
    public boolean isWeeklyStarVisible() {
        return prefs.getBoolean(weeklyStarVisible2, false);
    }

    public void setWeeklyStarVisible(boolean weeklyStarVisible) {
        prefs.putBoolean(AppPreferences.weeklyStarVisible2, weeklyStarVisible);
    }

    public void setUsedDefaultTheme(boolean isUsedDefault) {
        prefs.putBoolean(isUsedDefaultThemeKey, isUsedDefault);
    }

    /**
     * Defaults to false until setUsedDefaultTheme(true) is stored.
     */
    public boolean isUsedDefaultTheme() {
        return prefs.getBoolean(isUsedDefaultThemeKey, false);
    }

    /**
     * Increments from the stored count, which is 0 when nothing is saved, so the first call stores
     * 1.
     */
    public void incrementShow3dTimes() {
        int times = getShow3dTimes();
        prefs.putInt(AppPreferences.show3dTimes, times + 1);
    }

    public int getShow3dTimes() {
        return prefs.getInt(show3dTimes, 0);
    }

    /**
     * Writes true only. No accessor here clears the flag once set.
     */
    public void markClick3dTheme() {
        prefs.putBoolean(AppPreferences.click3dTheme, true);
    }

    public boolean isClick3dTheme() {
        return prefs.getBoolean(click3dTheme, false);
    }

    /**
     * False until markFromSetupWizard runs. That method only ever writes true.
     */
    public boolean isFromSetupWizard() {
        return prefs.getBoolean(isFromSetupWizard, false);
    }

    public void markFromSetupWizard() {
        prefs.putBoolean(isFromSetupWizard, true);
    }

    /**
     * Returns 0 when no timer value has been saved.
     */
    public long getWeeklyOver24Timer() {
        return prefs.getLong(weeklyOver24Timer, 0);
    }

    public void setWeeklyOver24Timer(long time) {
        prefs.putLong(weeklyOver24Timer, time);
    }

    /**
     * Defaults to true, so a user counts as new until setSmartReplyNewUser(false) is stored.
     */
    public boolean isSmartReplyNewUser() {
        return prefs.getBoolean(smartReplyNewUser, true);
    }

    public void setSmartReplyNewUser(boolean isNewUser) {
        prefs.putBoolean(smartReplyNewUser, isNewUser);
    }

    /**
     * The show count is stored as a String, not an int, so callers must parse it themselves. The
     * getter returns an empty string when nothing is saved.
     */
    public void setCurrentThemeShowTimes(String times) {
        prefs.putString(currentThemeShowTimes, times);
    }

    public String getCurrentThemeShowTimes() {
        return prefs.getString(currentThemeShowTimes, "");
    }

    /**
     * Appends _times to the caller's key. For example, key banner reads banner_times, defaulting
     * to 0.
     */
    public int getTimesByKey(String key) {
        return prefs.getInt(key + "_times", 0);
    }

    public void setTimesByKey(String key, int times) {
        prefs.putInt(key + "_times", times);
    }

    /**
     * Appends _stamp to the caller's key. For example, key banner reads banner_stamp, defaulting
     * to 0, so times and stamps for one key never collide.
     */
    public long getStampByKey(String key) {
        return prefs.getLong(key + "_stamp", 0);
    }

    public void setStampByKey(String key, long stamp) {
        prefs.putLong(key + "_stamp", stamp);
    }

    public void setMineRedDotClicked(boolean isClicked) {
        prefs.putBoolean(mineRedDotClicked, isClicked);
    }

    /**
     * Defaults to false until setMineRedDotClicked(true) is stored.
     */
    public boolean isMineRedDotClicked() {
        return prefs.getBoolean(mineRedDotClicked, false);
    }

    public void setStartTimeReport(long time) {
        prefs.putLong(startTimeReport, time);
    }

    /**
     * Returns 0 when no start time has been reported.
     */
    public long getStartTimeReport() {
        return prefs.getLong(startTimeReport, 0);
    }

    public void setShowDirectionRedDot(boolean show) {
        prefs.putBoolean(showDirectionRedDot, show);
    }

    /**
     * Defaults to true, so the red dot shows until setShowDirectionRedDot(false) is stored.
     */
    public boolean isShowDirectionRedDot() {
        return prefs.getBoolean(showDirectionRedDot, true);
    }

    public void setShowChooseKeyboardRedDot(boolean show) {
        prefs.putBoolean(showChooseKeyboardRedDot, show);
    }

    /**
     * Defaults to true, same pattern as the direction red dot.
     */
    public boolean isShowChooseKeyboardRedDot() {
        return prefs.getBoolean(showChooseKeyboardRedDot, true);
    }

    public void markEnableTestBannerAd() {
        prefs.putBoolean(enableTestBannerAd, true);
    }

    /**
     * False until markEnableTestBannerAd runs. That method only ever writes true.
     */
    public boolean isEnableTestBannerAd() {
        return prefs.getBoolean(enableTestBannerAd, false);
    }

    /**
     * Returns 0 when the dialog has never been recorded as shown.
     */
    public long getSmartReplyDlgShowTime() {
        return prefs.getLong(smartReplyDlgShowTime, 0);
    }

    public void setSmartReplyDlgShowTime(long time) {
        prefs.putLong(smartReplyDlgShowTime, time);
    }

    public int getSmartReplyDlgShowCount() {
        return prefs.getInt(smartReplyDlgShowCount, 0);
    }

    /**
     * Read-then-write increment from a default of 0, so the first call stores 1.
     */
    public void incrementSmartReplyDlgShowCount() {
        final int count = getSmartReplyDlgShowCount();
        prefs.putInt(smartReplyDlgShowCount, count + 1);
    }

    public int getSmartReplyTipsCountWithClose() {
        return prefs.getInt(smartReplyTipsCountWithClose, 0);
    }

    /**
     * Same read-then-write increment on its own counter key.
     */
    public void incrementSmartReplyTipsCountWithClose() {
        final int count = getSmartReplyTipsCountWithClose();
        prefs.putInt(smartReplyTipsCountWithClose, count + 1);
    }

    public int getSmartReplyTipsCntAutoDisappear() {
        return prefs.getInt(smartReplyTipsCntAutoDisappear, 0);
    }

    /**
     * Same read-then-write increment on its own counter key.
     */
    public void incrementSmartReplyTipsCntAutoDisappear() {
        final int count = getSmartReplyTipsCntAutoDisappear();
        prefs.putInt(smartReplyTipsCntAutoDisappear, count + 1);
    }

    public boolean isNewsThemeDayMode() {
        // Defaults to false until setNewsThemeDayMode(true) is stored.
        return prefs.getBoolean(newsThemeIsDayMode, false);
    }

    public void setNewsThemeDayMode(boolean isDayMode) {
        prefs.putBoolean(newsThemeIsDayMode, isDayMode);
    }

    public void setCloseBannerAdTime(long time) {
        prefs.putLong(closeBannerAdTime, time);
    }

    /**
     * Returns 0 when the banner ad has never been recorded as closed.
     */
    public long getCloseBannerAdTime() {
        return prefs.getLong(closeBannerAdTime, 0);
    }

    public boolean isFirstFetchHotNews() {
        // Defaults to true until setFirstFetchHotNews(false) is stored.
        return prefs.getBoolean(firstFetchHotNews, true);
    }

    public void setFirstFetchHotNews(boolean first) {
        prefs.putBoolean(firstFetchHotNews, first);
    }

    public boolean hasShownHotNewsTips() {
        // Defaults to false until setHasShowHotNewsTips(true) is stored.
        return prefs.getBoolean(hasShowHotNewsTips, false);
    }

    public void setHasShowHotNewsTips(boolean hasShow) {
        prefs.putBoolean(hasShowHotNewsTips, hasShow);
    }

    public boolean isFirstEnterNewsDetail() {
        // Defaults to true until setFirstEnterNewsDetail(false) is stored.
        return prefs.getBoolean(firstEnterNewsDetail, true);
    }

    public void setFirstEnterNewsDetail(boolean first) {
        prefs.putBoolean(firstEnterNewsDetail, first);
    }

    public boolean isSearchPanelArrowUpTipShow() {
        // Defaults to true, so the tip shows until setSearchPanelArrowUpTipShow(false) is stored.
        return prefs.getBoolean(searchPanelArrowUpTipShow, true);
    }

    public void setSearchPanelArrowUpTipShow(boolean show) {
        prefs.putBoolean(searchPanelArrowUpTipShow, show);
    }

    public void setLastLotteryRecommendTheme(long time) {
        prefs.putLong(lastLotteryRecommendTheme, time);
    }

    /**
     * Returns 0 when no recommend time has been stored.
     */
    public long getLastLotteryRecommendTheme() {
        return prefs.getLong(lastLotteryRecommendTheme, 0);
    }

    public void setLastLotteryAnimatorTime(long time) {
        prefs.putLong(lastLotteryAnimatorTime, time);
    }

    /**
     * Returns 0 when no animator time has been stored.
     */
    public long getLastLotteryAnimatorTime() {
        return prefs.getLong(lastLotteryAnimatorTime, 0);
    }

    /**
     * Increments from a default of 0. No reset method exists here, so the count only grows through
     * this class.
     */
    public void incrementRecommendThemeTimes() {
        int current = getRecommendThemeTimes();
        prefs.putInt(recommendThemeTimes, current + 1);
    }

    public int getRecommendThemeTimes() {
        return prefs.getInt(recommendThemeTimes, 0);
    }

    public void setLastKbRecommendTheme(long time) {
        prefs.putLong(lastKbRecommendTheme, time);
    }

    /**
     * Returns 0 when no keyboard recommend time has been stored.
     */
    public long getLastKbRecommendTheme() {
        return prefs.getLong(lastKbRecommendTheme, 0);
    }

    public void setMainProcessLoadTaskListTime(long time) {
        prefs.putLong(mainProcessLoadTaskListTime, time);
    }

    /**
     * Returns 0 when no task-list load time has been stored.
     */
    public long getMainProcessLoadTaskListTime() {
        return prefs.getLong(mainProcessLoadTaskListTime, 0);
    }

    /**
     * Returns -1 until markEwgShowtimeNow has run once.
     */
    public long getEwgShowtime() {
        return prefs.getLong(ewgShowtime, -1);
    }

    /**
     * Records the current wall-clock time in milliseconds rather than a caller value, so a device
     * clock change shifts later comparisons against it.
     */
    public void markEwgShowtimeNow() {
        prefs.putLong(ewgShowtime, System.currentTimeMillis());
    }

    public int getEwgpShowday() {
        // Returns -1 when no day has been stored, so an unset value never equals a real day number
        // of 0 or more.
        return prefs.getInt(ewgpShowday, -1);
    }

    public void setEwgpShowday(int day) {
        prefs.putInt(AppPreferences.ewgpShowday, day);
    }

    public String getWithdrawConfig() {
        // The config is kept as a string whose default is 5, returned whenever nothing has been
        // stored.
        return prefs.getString(withdrawConfig, "5");
    }

    public void setWithdrawConfig(String config) {
        prefs.putString(withdrawConfig, config);
    }

    public int getDefaultSearchBrowser() {
        // Returns -1 when no browser has been chosen.
        return prefs.getInt(defaultSearchBrowser, -1);
    }

    public void setDefaultSearchBrowser(int browser) {
        prefs.putInt(defaultSearchBrowser, browser);
    }

    public int getCloseLiveMeCount() {
        // Defaults to 0. The setter overwrites the count with the caller's value.
        return prefs.getInt(closeLiveMeCount, 0);
    }

    public void setCloseLiveMeCount(int count) {
        prefs.putInt(closeLiveMeCount, count);
    }

    public void setPopupIntervalTime(long time) {
        prefs.putLong(popupIntervalTime, time);
    }

    public long getPopupIntervalTime() {
        // Returns 0 when no interval time has been stored.
        return prefs.getLong(popupIntervalTime, 0);
    }

    /**
     * The day number is appended to the base name. For day 15 the key is key_popup_count15, so
     * each day keeps its own count.
     */
    public void setPopupCount(int day, int count) {
        prefs.putInt(popupCount + day, count);
    }

    /**
     * Returns 0 for a day that has no stored count.
     */
    public int getPopupCount(int day) {
        return prefs.getInt(popupCount + day, 0);
    }

    public long getDismissFloatballTime() {
        return prefs.getLong(dismissFloatballTime, 0);
    }

    /**
     * Stores System.currentTimeMillis(), not a caller-supplied time.
     */
    public void markDismissFloatballNow() {
        prefs.putLong(dismissFloatballTime, System.currentTimeMillis());
    }

    /**
     * Writes only while the stored value is still 0, so the first nonzero time sticks. Passing 0
     * stores 0, which leaves the next call free to write again.
     */
    public void setToolbarTaskIconShowTime(long time) {
        if (getToolbarTaskIconShowTime() == 0) {
            prefs.putLong(toolbarTaskIconShowTime, time);
        }
    }

    public long getToolbarTaskIconShowTime() {
        return prefs.getLong(toolbarTaskIconShowTime, 0);
    }

    /**
     * Reads the count, which defaults to 0, and stores it plus one in a single step.
     */
    public void incrementBonusViewShowCount() {
        prefs.putInt(bonusViewShowCount, getBonusViewShowCount() + 1);
    }

    public int getBonusViewShowCount() {
        return prefs.getInt(bonusViewShowCount, 0);
    }

    /**
     * The hour is appended to the base name. For hour 9 the key is key_notification_count9; hours
     * 1 and 11 give distinct keys.
     */
    public void setNotificationCount(int hour, int count) {
        prefs.putInt(notificationCount + hour, count);
    }

    public int getNotificationCount(int hour) {
        return prefs.getInt(notificationCount + hour, 0);
    }

    /**
     * Appends the int argument to the base name, the same way as the notification count. Found 2
     * maps to key_notification_time2.
     */
    public void setNotificationTime(int found, long time) {
        prefs.putLong(notificationTime + found, time);
    }

    public long getNotificationTime(int found) {
        return prefs.getLong(notificationTime + found, 0);
    }

    public void setShowGiftPushFromKeyboard(boolean show) {
        prefs.putBoolean(showGiftPushFromKeyboard, show);
    }

    /**
     * Defaults to false until setShowGiftPushFromKeyboard(true) is stored.
     */
    public boolean isShowGiftPushFromKeyboard() {
        return prefs.getBoolean(showGiftPushFromKeyboard, false);
    }

    /**
     * Static, so calling it neither creates the singleton nor schedules the cleanup task. It only
     * delegates to PreferenceStore.scheduleCommit.
     */
    public static void clearSharedPrefs() {
        PreferenceStore.scheduleCommit();
    }

    /**
     * Defaults to true until the setter stores false.
     */
    public boolean isFirstLaunchCheezActivity() {
        return prefs.getBoolean(firstLaunchCheezActivity, true);
    }

    public void setFirstLaunchCheezActivity(boolean isFirstLaunchCheezActivity) {
        prefs.putBoolean(AppPreferences.firstLaunchCheezActivity, isFirstLaunchCheezActivity);
    }

    /**
     * Write-once by presence: once the key exists, later calls change nothing, even when the first
     * stored time was 0. Compare setToolbarTaskIconShowTime, which checks for 0 instead.
     */
    public void setFloatBallFirstTime(long time) {
        if (!prefs.contains(floatBallFirstTime)) {
            prefs.putLong(AppPreferences.floatBallFirstTime, time);
        }
    }

    /**
     * Returns 0 when no first time has been stored.
     */
    public long getFloatBallFirstTime() {
        return prefs.getLong(floatBallFirstTime, 0);
    }

    public boolean hasShortcutBarNotified() {
        // Defaults to false until setShortcutBarNotified(true) is stored.
        return prefs.getBoolean(shortcutBarHasNofity, false);
    }

    public void setShortcutBarNotified(boolean hasNotify) {
        prefs.putBoolean(AppPreferences.shortcutBarHasNofity, hasNotify);
    }

    /**
     * The tap count is stored as a String, and the getter returns an empty string when nothing is
     * saved.
     */
    public void setTapCount(String count) {
        prefs.putString(tapCount, count);
    }

    public String getTapCount() {
        return prefs.getString(tapCount, "");
    }

    /**
     * The key is key_has_show_earn_bar followed by the bar type. For example, barType 3 gives
     * key_has_show_earn_bar3.
     */
    public void setHasShowEarnBarFlag(int barType, boolean showed) {
        prefs.putBoolean(hasShowEarnBar + barType, showed);
    }

    public boolean hasShowEarnBar(int barType) {
        return prefs.getBoolean(hasShowEarnBar + barType, false);
    }

    /**
     * Builds its key from the same base name plus barType.
     */
    public void setEarnBarString(int barType, String value) {
        prefs.putString(hasShowEarnBar + barType, value);
    }

    public String getEarnBarString(int barType) {
        return prefs.getString(hasShowEarnBar + barType, "");
    }

    /**
     * Builds its key from the same base name plus barType, defaulting to 0 on read.
     */
    public void setEarnBarTime(int barType, long time) {
        prefs.putLong(hasShowEarnBar + barType, time);
    }

    public long getEarnBarTime(int barType) {
        return prefs.getLong(hasShowEarnBar + barType, 0);
    }

    /**
     * Builds its key from the same base name plus barType, defaulting to 0 on read.
     */
    public void setEarnBarCount(int barType, int count) {
        prefs.putInt(hasShowEarnBar + barType, count);
    }

    public int getEarnBarCount(int barType) {
        return prefs.getInt(hasShowEarnBar + barType, 0);
    }

    /**
     * Builds its key from the same base name plus barType, defaulting to false on read.
     */
    public void setEarnBarFlag(int barType, boolean show) {
        prefs.putBoolean(hasShowEarnBar + barType, show);
    }

    public boolean isEarnBarFlag(int barType) {
        return prefs.getBoolean(hasShowEarnBar + barType, false);
    }

    /**
     * Builds its key from the same base name plus barType, defaulting to 0 on read.
     */
    public void setEarnBarTimestamp(int barType, long time) {
        prefs.putLong(hasShowEarnBar + barType, time);
    }

    public long getEarnBarTimestamp(int barType) {
        return prefs.getLong(hasShowEarnBar + barType, 0);
    }

    public int getEarnBarStub(int barType) {
        return 0;
    }

    public void noopEarnBarCount(int barType, int miscStub) {
    }

    /**
     * Writes true only when the key is absent, so once set the value is not rewritten here.
     */
    public void markSentGif() {
        if (!prefs.contains(hadSendGif)) {
            prefs.putBoolean(hadSendGif, true);
        }
    }

    /**
     * Checks presence first and then the stored value, so a missing key gives false without
     * relying on the default.
     */
    public boolean hasSentGif() {
        return prefs.contains(hadSendGif) && prefs.getBoolean(hadSendGif, false);
    }

    /**
     * Same write-once-by-presence pattern as markSentGif.
     */
    public void markShowedMakeGif() {
        if (!prefs.contains(showedMakeGif)) {
            prefs.putBoolean(showedMakeGif, true);
        }
    }

    public boolean hasShowedMakeGif() {
        return prefs.getBoolean(showedMakeGif, false);
    }

    /**
     * Defaults to 0. The setter overwrites it with the caller's count.
     */
    public int getEnterThemeHomeCount() {
        return prefs.getInt(enterThemeHomeCount, 0);
    }

    public void setEnterThemeHomeCount(int count) {
        prefs.putInt(enterThemeHomeCount, count);
    }

    public boolean hasShowVipThemeTips() {
        // Defaults to false until setShowVipThemeTips(true) is stored.
        return prefs.getBoolean(hasShowVipThemeTips, false);
    }

    public void setShowVipThemeTips(boolean shown) {
        prefs.putBoolean(hasShowVipThemeTips, shown);
    }

    public void setNewUserInputReward(boolean newUser) {
        prefs.putBoolean(newUserInputReward, newUser);
    }

    /**
     * Defaults to true, so it cannot tell a never-set value from a stored true;
     * hasNewUserInputRewardSet makes that distinction.
     */
    public boolean isNewUserInputReward() {
        return prefs.getBoolean(newUserInputReward, true);
    }

    /**
     * True as soon as either value has been written, whether true or false.
     */
    public boolean hasNewUserInputRewardSet() {
        return prefs.contains(newUserInputReward);
    }

    /**
     * With nothing stored, -1 gives true. Otherwise DateUtils.isToday tests the saved millisecond
     * time against the device's current local day. A time saved yesterday gives true, and one
     * saved earlier today gives false.
     */
    public boolean isFirstLaunchInCurrentDay() {
        long last = prefs.getLong(firstLaunchInCurrentDay, -1);
        return last == -1 || !DateUtils.isToday(last);
    }

    /**
     * Saves the current wall-clock time, which the check above compares against today.
     */
    public void markFirstLaunchToday() {
        prefs.putLong(firstLaunchInCurrentDay, System.currentTimeMillis());
    }

    public void setT9Keyboard(boolean t9) {
        prefs.putBoolean(isT9Keyboard, t9);
    }

    /**
     * Defaults to true when nothing has been stored.
     */
    public boolean isT9KeyboardEnabled() {
        return prefs.getBoolean(isT9Keyboard, true);
    }

    public void setCurrKeyboardViewId(int id) {
        prefs.putInt(currKeyboardViewId, id);
    }

    /**
     * Falls back to defaultKeyboardViewId when no id has been stored.
     */
    public int getCurrKeyboardViewId() {
        return prefs.getInt(currKeyboardViewId, defaultKeyboardViewId);
    }

    public void setCashSwitch(boolean isOpen) {
        prefs.putBoolean(cashSwitch, isOpen);
    }

    /**
     * Defaults to true when nothing has been stored.
     */
    public boolean isCashSwitch() {
        return prefs.getBoolean(cashSwitch, true);
    }

    /**
     * Defaults to true and uses the public key constant, so other code can read or set the same
     * entry through getPrefs().
     */
    public boolean isShowLoginGuideDialog() {
        return prefs.getBoolean(showLoginGuideDialog, true);
    }

    public void setShowLoginGuideDialog(boolean isShow) {
        prefs.putBoolean(AppPreferences.showLoginGuideDialog, isShow);
    }

    /**
     * False until markDiyTipsShown runs. That method only ever writes true.
     */
    public boolean isDiyTipsShow() {
        return prefs.getBoolean(diyTipsShow, false);
    }

    public void markDiyTipsShown() {
        prefs.putBoolean(AppPreferences.diyTipsShow, true);
    }

    /**
     * Stores the caller's timestamp as is. The getter returns 0 when no load has been recorded.
     */
    public void setAdTtRewardLoadTimestamp(long timestamp) {
        prefs.putLong(adTtRewardLoadTimestamp, timestamp);
    }

    public long getAdTtRewardLoadTimestamp() {
        return prefs.getLong(adTtRewardLoadTimestamp, 0);
    }

    /**
     * Same plain timestamp pair with its own key, defaulting to 0.
     */
    public void setAdTtFullscreenLoadTimestamp(long timestamp) {
        prefs.putLong(adTtFullscreenLoadTimestamp, timestamp);
    }

    public long getAdTtFullscreenLoadTimestamp() {
        return prefs.getLong(adTtFullscreenLoadTimestamp, 0);
    }

    public void setAppBackTime(long time) {
        prefs.putLong(appBackTime, time);
    }

    /**
     * Returns 0 when no back time has been stored.
     */
    public long getAppBackTime() {
        return prefs.getLong(appBackTime, 0);
    }

    public void setRemainTime(long time) {
        prefs.putLong(remainTime, time);
    }

    /**
     * Returns 0 when no remaining time has been stored.
     */
    public long getRemainTime() {
        return prefs.getLong(remainTime, 0);
    }

    /**
     * Writes false, ending the default of true. No accessor here stores true again.
     */
    public void clearFirstShowGuideSetting() {
        prefs.putBoolean(firstShowGuideSetting, false);
    }

    public boolean isFirstShowGuideSetting() {
        return prefs.getBoolean(firstShowGuideSetting, true);
    }

    public void setShouldShowToolbarDiyTips(boolean shown) {
        prefs.putBoolean(shouldShowToolbarDiyTips, shown);
    }

    /**
     * Defaults to true until the setter stores false.
     */
    public boolean isShouldShowToolbarDiyTips() {
        return prefs.getBoolean(shouldShowToolbarDiyTips, true);
    }

    public void setShowGuideShareBlurTimes(int nums) {
        prefs.putInt(showGuideShareBlurTimes, nums);
    }

    /**
     * Defaults to 0. The setter overwrites it with the caller's number.
     */
    public int getShowGuideShareBlurTimes() {
        return prefs.getInt(showGuideShareBlurTimes, 0);
    }

    public void setReportedToOcpa(boolean isReportedToOcpa) {
        prefs.putBoolean(reportedToOcpa, isReportedToOcpa);
    }

    /**
     * Defaults to false until the setter stores true.
     */
    public boolean isReportedToOcpa() {
        return prefs.getBoolean(reportedToOcpa, false);
    }

    public void setLoginJustNow(boolean isLoginJustNow) {
        prefs.putBoolean(loginJustNow, isLoginJustNow);
    }

    /**
     * Defaults to false until setLoginJustNow(true) is stored.
     */
    public boolean isLoginJustNow() {
        return prefs.getBoolean(loginJustNow, false);
    }

    /**
     * Defaults to true until setNeedStepCorrect(false) is stored.
     */
    public boolean isNeedStepCorrect() {
        return prefs.getBoolean(AppPreferences.needStepCorrect, true);
    }

    public void setNeedStepCorrect(boolean isNeedStepCorrect) {
        prefs.putBoolean(AppPreferences.needStepCorrect, isNeedStepCorrect);
    }

    public void setUpdateBindWechatInfoResult(String needUpdate) {
        prefs.putString(updateBindWechatInfoResult, needUpdate);
    }

    /**
     * Kept as a string with default 0, so callers compare or parse the text.
     */
    public String getUpdateBindWechatInfoResult() {
        return prefs.getString(updateBindWechatInfoResult, "0");
    }

    public void setWechatInfoAvatar(String avatar) {
        prefs.putString(wechatInfoAvatar, avatar);
    }

    /**
     * Returns an empty string when no avatar is saved.
     */
    public String getWechatInfoAvatar() {
        return prefs.getString(wechatInfoAvatar, "");
    }

    public void setWechatInfoNickName(String nickName) {
        prefs.putString(wechatInfoNickName, nickName);
    }

    /**
     * Returns an empty string when no nickname is saved.
     */
    public String getWechatInfoNickName() {
        return prefs.getString(wechatInfoNickName, "");
    }

    public void setHealthAssessmentGender(int gender) {
        prefs.putInt(healthAssessmentGender, gender);
    }

    /**
     * Stored as an int with default 0 when nothing is saved.
     */
    public int getHealthAssessmentGender() {
        return prefs.getInt(healthAssessmentGender, 0);
    }

    public void setHealthAssessmentBirthday(String birthday) {
        prefs.putString(healthAssessmentBirthday, birthday);
    }

    /**
     * The birthday is stored as a string, defaulting to empty.
     */
    public String getHealthAssessmentBirthday() {
        return prefs.getString(healthAssessmentBirthday, "");
    }

    public void setHealthAssessmentWeight(String weight) {
        prefs.putString(healthAssessmentWeight, weight);
    }

    /**
     * Weight is stored as a string whose default is -1, so a caller parsing it gets a negative
     * number before any value is saved.
     */
    public String getHealthAssessmentWeight() {
        return prefs.getString(healthAssessmentWeight, "-1");
    }

    public void setHealthAssessmentHeight(String height) {
        prefs.putString(healthAssessmentHeight, height);
    }

    /**
     * Height follows the same string form and -1 default as weight.
     */
    public String getHealthAssessmentHeight() {
        return prefs.getString(healthAssessmentHeight, "-1");
    }

    public void setXimalayaLogin(boolean isLogin) {
        prefs.putBoolean(ximalayaLogin, isLogin);
    }

    /**
     * Defaults to false until the setter stores true.
     */
    public boolean isXimalayaLogin() {
        return prefs.getBoolean(ximalayaLogin, false);
    }

    public void setXimalayaPreMyListData(String data) {
        prefs.putString(ximalayaPreMyListData, data);
    }

    /**
     * Returns an empty string when no list data has been saved.
     */
    public String getXimalayaPreMyListData() {
        return prefs.getString(ximalayaPreMyListData, "");
    }

    /**
     * The timestamp is kept as a String, not a long, so callers must convert it. The getter
     * returns an empty string when nothing is saved.
     */
    public void setXimalayaClickPlayTimestamp(String timestamp) {
        prefs.putString(ximalayaClickPlayTimestamp, timestamp);
    }

    public String getXimalayaClickPlayTimestamp() {
        return prefs.getString(ximalayaClickPlayTimestamp, "");
    }
}
