package com.cmcm.ad;

public final class R {
    public static final class xml {
        public static final int ad_file_path   = 2131886080;
        public static final int gdt_file_path  = 2131886085;
        public static final int network_security_config = 2131886086;
        public static final int us_paths                = 2131886088;
    }

    public static final class styleable {
        public static final int AdDynamicImageView_incentive_ad_height_aspect_view = 0;
        public static final int AdDynamicImageView_incentive_ad_width_aspect_view = 1;
        public static final int AdImageRatioLayout_ad_border_color;
        public static final int AdImageRatioLayout_ad_border_width;
        public static final int AdImageRatioLayout_ad_ratio;
        public static final int CurtainView_curtainColor;
        public static final int CustomTheme_gifMoviewViewStyle = 0;
        public static final int DownloadProgressButton_progress_btn_background_color = 0;
        public static final int DownloadProgressButton_progress_btn_background_second_color = 1;
        public static final int DownloadProgressButton_progress_btn_ball_style = 2;
        public static final int DownloadProgressButton_progress_btn_border_width = 3;
        public static final int DownloadProgressButton_progress_btn_radius = 4;
        public static final int DownloadProgressButton_progress_btn_text_color = 5;
        public static final int DownloadProgressButton_progress_btn_text_cover_color = 6;
        public static final int DynamicImageView_height_aspect = 0;
        public static final int DynamicImageView_incentive_height_aspect_view;
        public static final int DynamicImageView_incentive_width_aspect_view;
        public static final int DynamicImageView_width_aspect = 1;
        public static final int GifMoviewView_gif = 0;
        public static final int GifMoviewView_paused = 1;
        public static final int GifTextureView_gifSource;
        public static final int GifTextureView_isOpaque;
        public static final int GifView_freezesAnimation;
        public static final int RefreshNotifyView_refresh_btn_text;
        public static final int RefreshNotifyView_refresh_image;
        public static final int RefreshNotifyView_refresh_text;
        public static final int RoundAsyncImageView_ad_leftBottomRadius;
        public static final int RoundAsyncImageView_ad_leftTopRadius;
        public static final int RoundAsyncImageView_ad_radius;
        public static final int RoundAsyncImageView_ad_rightBottomRadius;
        public static final int RoundAsyncImageView_ad_rightTopRadius;
        public static final int[] AdDynamicImageView_incentive;
        public static final int[] AdImageRatioLayout;
        public static final int[] CurtainView;
        public static final int[] CustomTheme;
        public static final int[] DownloadProgressButton;
        public static final int[] DynamicImageView;
        public static final int[] DynamicImageView_incentive;
        public static final int[] GifMoviewView;
        public static final int[] GifTextureView;
        public static final int[] GifView;
        public static final int[] RefreshNotifyView;
        public static final int[] RoundAsyncImageView;

        static {
            AdImageRatioLayout_ad_border_color = 0;
            AdImageRatioLayout_ad_border_width = 1;
            AdImageRatioLayout_ad_ratio = 2;
            CurtainView_curtainColor = 0;
            DynamicImageView_incentive_height_aspect_view = 0;
            DynamicImageView_incentive_width_aspect_view = 1;
            GifTextureView_gifSource = 0;
            GifTextureView_isOpaque = 1;
            GifView_freezesAnimation = 0;
            RefreshNotifyView_refresh_btn_text = 0;
            RefreshNotifyView_refresh_image = 1;
            RefreshNotifyView_refresh_text = 2;
            RoundAsyncImageView_ad_leftBottomRadius = 0;
            RoundAsyncImageView_ad_leftTopRadius = 1;
            RoundAsyncImageView_ad_radius = 2;
            RoundAsyncImageView_ad_rightBottomRadius = 3;
            RoundAsyncImageView_ad_rightTopRadius = 4;
            AdDynamicImageView_incentive = new int[]{2130968615, 2130968622};
            AdImageRatioLayout = new int[]{2130968613, 2130968614, 2130968619};
            CurtainView = new int[]{2130968859};
            CustomTheme = new int[]{2130968971};
            DownloadProgressButton = new int[]{2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261,
                    2130969262};
            DynamicImageView = new int[]{2130968979, 2130969551};
            DynamicImageView_incentive = new int[]{2130968980, 2130969552};
            GifMoviewView = new int[]{2130968970, 2130969246};
            GifTextureView = new int[]{2130968972, 2130969016};
            GifView = new int[]{2130968968};
            RefreshNotifyView = new int[]{2130969300, 2130969301, 2130969302};
            RoundAsyncImageView = new int[]{2130968616, 2130968617, 2130968618, 2130968620, 2130968621};
        }
    }

    public static final class style {
        public static final int AdDialog;
        public static final int AliDialog;
        public static final int DialogAnimation;
        public static final int Dialog_transparent1;
        public static final int DialogWindowTitle        = 2131755217;//com.cmcm.ad:style/DialogWindowTitle
        public static final int Dialog_Activity          = 2131755214; //com.cmcm.ad:style/Dialog.Activity
        public static final int FirewallSettingsStyle;
        public static final int FirewallSettingsStyle_Holo;
        public static final int GameBox_Transparent;
        public static final int ProgressBar_Mini        = 2131755248; //com.cmcm.ad:style/ProgressBar.Mini
        public static final int TextAppearanceDialogWindowTitle        = 2131755352; //com.cmcm.ad:style/TextAppearanceDialogWindowTitle
        public static final int Theme_Dialog_TTDownload        = 2131755381; //com.cmcm.ad:style/Theme.Dialog.TTDownload
        public static final int Theme_Dialog_TTDownloadOld        = 2131755382; //com.cmcm.ad:style/Theme.Dialog.TTDownloadOld
        public static final int Theme_Transparent;
        public static final int Transparent_Activity        = 2131755426; // com.cmcm.ad:style/Transparent.Activity
        public static final int Transparent_v2;
        public static final int Widget_GifMoviewView        = 2131755512; //com.cmcm.ad:style/Widget.GifMoviewView
        public static final int menushow;
        public static final int ad_list_item_root        = 2131755554; //com.cmcm.ad:style/ad_list_item_root
        public static final int ad_list_item_title = 2131755555; //com.cmcm.ad:style/ad_list_item_title
        public static final int android_ListSeparator = 2131755556; //com.cmcm.ad:style/android_ListSeparator
        public static final int app_wall_common_rating_style_small = 2131755557; //com.cmcm.ad:style/app_wall_common_rating_style_small
        public static final int appdownloader_style_detail_download_progress_bar = 2131755558; //com.cmcm.ad:style/appdownloader_style_detail_download_progress_bar
        public static final int appdownloader_style_notification_text = 2131755559; //com.cmcm.ad:style/appdownloader_style_notification_text
        public static final int appdownloader_style_notification_title = 2131755560; //com.cmcm.ad:style/appdownloader_style_notification_title
        public static final int appdownloader_style_progress_bar = 2131755561; //com.cmcm.ad:style/appdownloader_style_progress_bar
        public static final int cm_interstital = 2131755562; //com.cmcm.ad:style/cm_interstital
        public static final int common_rating_style = 2131755564; //com.cmcm.ad:style/common_rating_style
        public static final int guide = 2131755568; //com.cmcm.ad:style/guide
        public static final int market_ProgressBar_Notification = 2131755569; //com.cmcm.ad:style/market_ProgressBar_Notification
        public static final int menu_item_split = 2131755570; //com.cmcm.ad:style/menu_item_split
        public static final int menu_item_style = 2131755571; //com.cmcm.ad:style/menu_item_style
        public static final int my_checkbox_style = 2131755573; //com.cmcm.ad:style/my_checkbox_style
        public static final int mylistSeparator = 2131755574; //com.cmcm.ad:style/mylistSeparator
        public static final int result_item_desc = 2131755581; //com.cmcm.ad:style/result_item_desc
        public static final int result_item_title_new = 2131755582; //com.cmcm.ad:style/result_item_title_new
        public static final int result_page_item_new_title_style = 2131755583; //com.cmcm.ad:style/result_page_item_new_title_style
        public static final int textDialogMessageContent = 2131755589; //com.cmcm.ad:style/textDialogMessageContent
        public static final int textLarge = 2131755590; //com.cmcm.ad:style/textLarge
        public static final int textSmall = 2131755591; //com.cmcm.ad:style/textSmall
        public static final int tt_Widget_ProgressBar_Horizontal = 2131755593; //com.cmcm.ad:style/tt_Widget_ProgressBar_Horizontal
        public static final int tt_back_view = 2131755594; //com.cmcm.ad:style/tt_back_view
        public static final int tt_dislikeDialog = 2131755595; //com.cmcm.ad:style/tt_dislikeDialog
        public static final int tt_dislikeDialogAnimation = 2131755596; //com.cmcm.ad:style/tt_dislikeDialogAnimation
        public static final int tt_ss_popup_toast_anim = 2131755597; //com.cmcm.ad:style/tt_ss_popup_toast_anim
        public static final int tt_wg_insert_dialog = 2131755598; //com.cmcm.ad:style/tt_wg_insert_dialog
        public static final int video_load_more_btn_style = 2131755601; //com.cmcm.ad:style/video_load_more_btn_style
        public static final int video_load_more_btn_style_incentive = 2131755602; //com.cmcm.ad:style/video_load_more_btn_style_incentive

        static {
            AdDialog = 2131755009;
            AliDialog = 2131755012;
            DialogAnimation = 2131755216;
            Dialog_transparent1 = 2131755215;
            FirewallSettingsStyle = 2131755221;
            FirewallSettingsStyle_Holo = 2131755222;
            GameBox_Transparent = 2131755223;
            Theme_Transparent = 2131755406;
            Transparent_v2 = 2131755427;
            menushow = 2131755572;
        }
    }

    public static final class string {
        public static final int alert_dialog_ok = 2131689564; //com.cmcm.ad:string/alert_dialog_ok
        public static final int alert_dialog_cancel = 2131689563; //com.cmcm.ad:string/alert_dialog_cancel
        public static final int install_fail_feedback = 2131689998; //com.cmcm.ad:string/install_fail_feedback

        public static final int Immediately_join = 2131689472; //com.cmcm.ad:string/Immediately_join
        public static final int Immediately_upgrade = 2131689473; //com.cmcm.ad:string/Immediately_upgrade
        public static final int NoSDcard = 2131689474; //com.cmcm.ad:string/NoSDcard
        public static final int about = 2131689514; //com.cmcm.ad:string/about
        public static final int about_notifiy = 2131689515; //com.cmcm.ad:string/about_notifiy
        public static final int activity_feedback = 2131689548; //com.cmcm.ad:string/activity_feedback
        public static final int activity_pattern = 2131689549; //com.cmcm.ad:string/activity_pattern
        public static final int ad_declare = 2131689550; //com.cmcm.ad:string/ad_declare
        public static final int ad_download_progress = 2131689551; //com.cmcm.ad:string/ad_download_progress
        public static final int ad_downloaded = 2131689552; //com.cmcm.ad:string/ad_downloaded
        public static final int ad_downloading = 2131689553; //com.cmcm.ad:string/ad_downloading
        public static final int ad_installed = 2131689558; //com.cmcm.ad:string/ad_installed
        public static final int adsdk_video_pause = 2131689560; //com.cmcm.ad:string/adsdk_video_pause
        public static final int adsdk_video_replay = 2131689561; //com.cmcm.ad:string/adsdk_video_replay
        public static final int adsdk_video_resume = 2131689562; //com.cmcm.ad:string/adsdk_video_resume
        public static final int alert_just_download_tip = 2131689565; //com.cmcm.ad:string/alert_just_download_tip
        public static final int apk_not_exist = 2131689568; //com.cmcm.ad:string/apk_not_exist
        public static final int apk_scan_clean_btn = 2131689569; //com.cmcm.ad:string/apk_scan_clean_btn
        public static final int apk_scan_clean_btn_clean = 2131689570; //com.cmcm.ad:string/apk_scan_clean_btn_clean
        public static final int apk_scan_clean_btn_click_no_select = 2131689571; //com.cmcm.ad:string/apk_scan_clean_btn_click_no_select
        public static final int apk_scan_clean_btn_click_scanning = 2131689572; //com.cmcm.ad:string/apk_scan_clean_btn_click_scanning
        public static final int apk_scan_clean_btn_num = 2131689573; //com.cmcm.ad:string/apk_scan_clean_btn_num
        public static final int apk_scan_clean_finish = 2131689574; //com.cmcm.ad:string/apk_scan_clean_finish
        public static final int apk_scan_clean_item_tips = 2131689575; //com.cmcm.ad:string/apk_scan_clean_item_tips
        public static final int apk_scan_header_no_apk = 2131689576; //com.cmcm.ad:string/apk_scan_header_no_apk
        public static final int apk_scan_header_num_init = 2131689577; //com.cmcm.ad:string/apk_scan_header_num_init
        public static final int apk_scan_header_size = 2131689578; //com.cmcm.ad:string/apk_scan_header_size
        public static final int apk_scan_header_size_init = 2131689579; //com.cmcm.ad:string/apk_scan_header_size_init
        public static final int apk_scan_header_size_unit = 2131689580; //com.cmcm.ad:string/apk_scan_header_size_unit
        public static final int apk_scan_header_unit_init = 2131689581; //com.cmcm.ad:string/apk_scan_header_unit_init
        public static final int apk_scan_no_apk_recomm_tips = 2131689582; //com.cmcm.ad:string/apk_scan_no_apk_recomm_tips
        public static final int apk_scan_path = 2131689583; //com.cmcm.ad:string/apk_scan_path
        public static final int apk_scan_title = 2131689584; //com.cmcm.ad:string/apk_scan_title
        public static final int app_detail_gass_you_like = 2131689585; //com.cmcm.ad:string/app_detail_gass_you_like
        public static final int app_detail_new_version = 2131689586; //com.cmcm.ad:string/app_detail_new_version
        public static final int app_detail_recommend_tips = 2131689587; //com.cmcm.ad:string/app_detail_recommend_tips
        public static final int app_detail_tag = 2131689588; //com.cmcm.ad:string/app_detail_tag
        public static final int app_downloading_group_title_no_translate = 2131689589; //com.cmcm.ad:string/app_downloading_group_title_no_translate
        public static final int app_install_success = 2131689590; //com.cmcm.ad:string/app_install_success
        public static final int app_installed_upgrade_title = 2131689591; //com.cmcm.ad:string/app_installed_upgrade_title
        public static final int app_name = 2131689592; //com.cmcm.ad:string/app_name
        public static final int app_quit_upgrade_title_two = 2131689593; //com.cmcm.ad:string/app_quit_upgrade_title_two
        public static final int app_search = 2131689594; //com.cmcm.ad:string/app_search
        public static final int app_search_tip1 = 2131689595; //com.cmcm.ad:string/app_search_tip1
        public static final int app_search_tip2 = 2131689596; //com.cmcm.ad:string/app_search_tip2
        public static final int app_search_tip3 = 2131689597; //com.cmcm.ad:string/app_search_tip3
        public static final int app_size = 2131689598; //com.cmcm.ad:string/app_size
        public static final int app_update_tips = 2131689599; //com.cmcm.ad:string/app_update_tips
        public static final int app_upgrade_btn = 2131689600; //com.cmcm.ad:string/app_upgrade_btn
        public static final int app_upgrade_btn_text = 2131689601; //com.cmcm.ad:string/app_upgrade_btn_text
        public static final int app_upgrade_content = 2131689602; //com.cmcm.ad:string/app_upgrade_content
        public static final int app_upgrade_content_none = 2131689603; //com.cmcm.ad:string/app_upgrade_content_none
        public static final int app_upgrade_content_nums = 2131689604; //com.cmcm.ad:string/app_upgrade_content_nums
        public static final int app_upgrade_title = 2131689605; //com.cmcm.ad:string/app_upgrade_title
        public static final int app_upgrade_title_type_one = 2131689606; //com.cmcm.ad:string/app_upgrade_title_type_one
        public static final int app_upgrade_title_type_two = 2131689607; //com.cmcm.ad:string/app_upgrade_title_type_two
        public static final int appdetail_title = 2131689609; //com.cmcm.ad:string/appdetail_title
        public static final int appdownloader_button_cancel_download = 2131689610; //com.cmcm.ad:string/appdownloader_button_cancel_download
        public static final int appdownloader_button_queue_for_wifi = 2131689611; //com.cmcm.ad:string/appdownloader_button_queue_for_wifi
        public static final int appdownloader_button_start_now = 2131689612; //com.cmcm.ad:string/appdownloader_button_start_now
        public static final int appdownloader_download_percent = 2131689613; //com.cmcm.ad:string/appdownloader_download_percent
        public static final int appdownloader_download_remaining = 2131689614; //com.cmcm.ad:string/appdownloader_download_remaining
        public static final int appdownloader_download_unknown_title = 2131689615; //com.cmcm.ad:string/appdownloader_download_unknown_title
        public static final int appdownloader_duration_hours = 2131689616; //com.cmcm.ad:string/appdownloader_duration_hours
        public static final int appdownloader_duration_minutes = 2131689617; //com.cmcm.ad:string/appdownloader_duration_minutes
        public static final int appdownloader_duration_seconds = 2131689618; //com.cmcm.ad:string/appdownloader_duration_seconds
        public static final int appdownloader_label_cancel = 2131689619; //com.cmcm.ad:string/appdownloader_label_cancel
        public static final int appdownloader_label_ok = 2131689620; //com.cmcm.ad:string/appdownloader_label_ok
        public static final int appdownloader_notification_download = 2131689621; //com.cmcm.ad:string/appdownloader_notification_download
        public static final int appdownloader_notification_download_complete_open = 2131689622; //com.cmcm.ad:string/appdownloader_notification_download_complete_open
        public static final int appdownloader_notification_download_complete_with_install = 2131689623; //com.cmcm.ad:string/appdownloader_notification_download_complete_with_install
        public static final int appdownloader_notification_download_complete_without_install = 2131689624; //com.cmcm.ad:string/appdownloader_notification_download_complete_without_install
        public static final int appdownloader_notification_download_delete = 2131689625; //com.cmcm.ad:string/appdownloader_notification_download_delete
        public static final int appdownloader_notification_download_failed = 2131689626; //com.cmcm.ad:string/appdownloader_notification_download_failed
        public static final int appdownloader_notification_download_install = 2131689627; //com.cmcm.ad:string/appdownloader_notification_download_install
        public static final int appdownloader_notification_download_open = 2131689628; //com.cmcm.ad:string/appdownloader_notification_download_open
        public static final int appdownloader_notification_download_pause = 2131689629; //com.cmcm.ad:string/appdownloader_notification_download_pause
        public static final int appdownloader_notification_download_restart = 2131689630; //com.cmcm.ad:string/appdownloader_notification_download_restart
        public static final int appdownloader_notification_download_resume = 2131689631; //com.cmcm.ad:string/appdownloader_notification_download_resume
        public static final int appdownloader_notification_download_space_failed = 2131689632; //com.cmcm.ad:string/appdownloader_notification_download_space_failed
        public static final int appdownloader_notification_downloading = 2131689633; //com.cmcm.ad:string/appdownloader_notification_downloading
        public static final int appdownloader_notification_need_wifi_for_size = 2131689634; //com.cmcm.ad:string/appdownloader_notification_need_wifi_for_size
        public static final int appdownloader_notification_paused_in_background = 2131689635; //com.cmcm.ad:string/appdownloader_notification_paused_in_background
        public static final int appdownloader_notification_prepare = 2131689636; //com.cmcm.ad:string/appdownloader_notification_prepare
        public static final int appdownloader_tip = 2131689637; //com.cmcm.ad:string/appdownloader_tip
        public static final int appdownloader_wifi_recommended_body = 2131689638; //com.cmcm.ad:string/appdownloader_wifi_recommended_body
        public static final int appdownloader_wifi_recommended_title = 2131689639; //com.cmcm.ad:string/appdownloader_wifi_recommended_title
        public static final int appdownloader_wifi_required_body = 2131689640; //com.cmcm.ad:string/appdownloader_wifi_required_body
        public static final int appdownloader_wifi_required_title = 2131689641; //com.cmcm.ad:string/appdownloader_wifi_required_title
        public static final int append_title = 2131689642; //com.cmcm.ad:string/append_title
        public static final int apptitle = 2131689643; //com.cmcm.ad:string/apptitle
        public static final int appupdate_content = 2131689644; //com.cmcm.ad:string/appupdate_content
        public static final int appupdate_time = 2131689645; //com.cmcm.ad:string/appupdate_time
        public static final int appweb_menu_browser = 2131689646; //com.cmcm.ad:string/appweb_menu_browser
        public static final int appweb_menu_share = 2131689647; //com.cmcm.ad:string/appweb_menu_share
        public static final int auto_install = 2131689648; //com.cmcm.ad:string/auto_install
        public static final int auto_install_cancel = 2131689649; //com.cmcm.ad:string/auto_install_cancel
        public static final int auto_install_fail = 2131689650; //com.cmcm.ad:string/auto_install_fail
        public static final int auto_install_fail_pkg_not_exist = 2131689651; //com.cmcm.ad:string/auto_install_fail_pkg_not_exist
        public static final int auto_install_pop_tips = 2131689652; //com.cmcm.ad:string/auto_install_pop_tips
        public static final int auto_install_pop_title = 2131689653; //com.cmcm.ad:string/auto_install_pop_title
        public static final int auto_install_setting = 2131689654; //com.cmcm.ad:string/auto_install_setting
        public static final int auto_install_tips = 2131689655; //com.cmcm.ad:string/auto_install_tips
        public static final int auto_uninstall_over = 2131689656; //com.cmcm.ad:string/auto_uninstall_over
        public static final int banner_btn_text = 2131689659; //com.cmcm.ad:string/banner_btn_text
        public static final int banner_default_msg = 2131689660; //com.cmcm.ad:string/banner_default_msg
        public static final int brand_learn_more_text = 2131689681; //com.cmcm.ad:string/brand_learn_more_text
        public static final int brand_replay_text = 2131689682; //com.cmcm.ad:string/brand_replay_text
        public static final int brand_skip_text = 2131689683; //com.cmcm.ad:string/brand_skip_text
        public static final int brand_spnosored_seconds = 2131689684; //com.cmcm.ad:string/brand_spnosored_seconds
        public static final int brand_sponsored_text = 2131689685; //com.cmcm.ad:string/brand_sponsored_text
        public static final int bt_cancel = 2131689690; //com.cmcm.ad:string/bt_cancel
        public static final int bt_continue = 2131689691; //com.cmcm.ad:string/bt_continue
        public static final int bt_download = 2131689692; //com.cmcm.ad:string/bt_download
        public static final int bt_download_get = 2131689693; //com.cmcm.ad:string/bt_download_get
        public static final int bt_install = 2131689694; //com.cmcm.ad:string/bt_install
        public static final int bt_installed = 2131689695; //com.cmcm.ad:string/bt_installed
        public static final int bt_installing = 2131689696; //com.cmcm.ad:string/bt_installing
        public static final int bt_ok = 2131689697; //com.cmcm.ad:string/bt_ok
        public static final int bt_one_key_uninstall = 2131689698; //com.cmcm.ad:string/bt_one_key_uninstall
        public static final int bt_one_key_uninstall_extra = 2131689699; //com.cmcm.ad:string/bt_one_key_uninstall_extra
        public static final int bt_stop = 2131689700; //com.cmcm.ad:string/bt_stop
        public static final int bt_to_feedback = 2131689701; //com.cmcm.ad:string/bt_to_feedback
        public static final int bt_try_system_install = 2131689702; //com.cmcm.ad:string/bt_try_system_install
        public static final int bt_uninstall = 2131689703; //com.cmcm.ad:string/bt_uninstall
        public static final int bt_upgrade = 2131689704; //com.cmcm.ad:string/bt_upgrade
        public static final int btn_cancel;
        public static final int btn_ok;
        public static final int can_not_open = 2131689708; //com.cmcm.ad:string/can_not_open
        public static final int can_not_startup_app = 2131689709; //com.cmcm.ad:string/can_not_startup_app
        public static final int cancel = 2131689710; //com.cmcm.ad:string/cancel
        public static final int cancel_ignore = 2131689711; //com.cmcm.ad:string/cancel_ignore
        public static final int cancel_quick_install_tips = 2131689712; //com.cmcm.ad:string/cancel_quick_install_tips
        public static final int cancel_task = 2131689713; //com.cmcm.ad:string/cancel_task
        public static final int catalog_pattern = 2131689715; //com.cmcm.ad:string/catalog_pattern
        public static final int changeto_normal_download = 2131689717; //com.cmcm.ad:string/changeto_normal_download
        public static final int clear_search_record = 2131689721; //com.cmcm.ad:string/clear_search_record
        public static final int cm_knowledge;
        public static final int cm_knowledge_news;
        public static final int cm_net_error_text;
        public static final int cm_taobao_eleven;
        public static final int common_ad_learn_more = 2131689755; //com.cmcm.ad:string/common_ad_learn_more
        public static final int consult = 2131689761; //com.cmcm.ad:string/consult
        public static final int contact_hint = 2131689762; //com.cmcm.ad:string/contact_hint
        public static final int contact_is_null = 2131689763; //com.cmcm.ad:string/contact_is_null
        public static final int content_description_delete = 2131689764; //com.cmcm.ad:string/content_description_delete
        public static final int content_description_pause = 2131689765; //com.cmcm.ad:string/content_description_pause
        public static final int create_file_error = 2131689766; //com.cmcm.ad:string/create_file_error
        public static final int data_fail_btn_text = 2131689770; //com.cmcm.ad:string/data_fail_btn_text
        public static final int delete_apk_after_setup = 2131689772; //com.cmcm.ad:string/delete_apk_after_setup
        public static final int delete_apk_after_setup_tips = 2131689773; //com.cmcm.ad:string/delete_apk_after_setup_tips
        public static final int delete_dlg_notice_tip;
        public static final int delete_record = 2131689775; //com.cmcm.ad:string/delete_record
        public static final int delete_record_and_apk = 2131689776; //com.cmcm.ad:string/delete_record_and_apk
        public static final int describe = 2131689777; //com.cmcm.ad:string/describe
        public static final int dialog_alert = 2131689778; //com.cmcm.ad:string/dialog_alert
        public static final int discontinue = 2131689783; //com.cmcm.ad:string/discontinue
        public static final int dlg_recommend_app_btn = 2131689784; //com.cmcm.ad:string/dlg_recommend_app_btn
        public static final int dlg_recommend_app_content = 2131689785; //com.cmcm.ad:string/dlg_recommend_app_content
        public static final int dlg_recommend_app_title = 2131689786; //com.cmcm.ad:string/dlg_recommend_app_title
        public static final int dlg_recommend_install_toast = 2131689787; //com.cmcm.ad:string/dlg_recommend_install_toast
        public static final int down_now = 2131689788; //com.cmcm.ad:string/down_now
        public static final int downlaod_dialog_tip;
        public static final int downlaod_dialog_tip_download = 2131689791; //com.cmcm.ad:string/downlaod_dialog_tip_download
        public static final int downlaod_dialog_tip_no_network = 2131689792; //com.cmcm.ad:string/downlaod_dialog_tip_no_network
        public static final int downlaod_dialog_tip_xiaomi;
        public static final int download = 2131689794; //com.cmcm.ad:string/download
        public static final int download_continue = 2131689795; //com.cmcm.ad:string/download_continue
        public static final int download_delete_dialog_tip = 2131689796; //com.cmcm.ad:string/download_delete_dialog_tip
        public static final int download_download;
        public static final int download_downloading = 2131689798; //com.cmcm.ad:string/download_downloading
        public static final int download_fail = 2131689799; //com.cmcm.ad:string/download_fail
        public static final int download_fail_and_try_later = 2131689800; //com.cmcm.ad:string/download_fail_and_try_later
        public static final int download_install = 2131689801; //com.cmcm.ad:string/download_install
        public static final int download_installing = 2131689802; //com.cmcm.ad:string/download_installing
        public static final int download_manager = 2131689803; //com.cmcm.ad:string/download_manager
        public static final int download_manager_noNetwork = 2131689804; //com.cmcm.ad:string/download_manager_noNetwork
        public static final int download_no_net_tips_nodownload_unknown_filename_no_translate_translate = 2131689805; //com.cmcm.ad:string/download_no_net_tips_nodownload_unknown_filename_no_translate_translate
        public static final int download_open;
        public static final int download_pk_error_tip = 2131689807; //com.cmcm.ad:string/download_pk_error_tip
        public static final int download_rank_1 = 2131689808; //com.cmcm.ad:string/download_rank_1
        public static final int download_rank_2 = 2131689809; //com.cmcm.ad:string/download_rank_2
        public static final int download_rank_4 = 2131689810; //com.cmcm.ad:string/download_rank_4
        public static final int download_rank_5 = 2131689811; //com.cmcm.ad:string/download_rank_5
        public static final int download_ranking = 2131689812; //com.cmcm.ad:string/download_ranking
        public static final int download_retry = 2131689813; //com.cmcm.ad:string/download_retry
        public static final int download_unknown_filename_no_translate = 2131689814; //com.cmcm.ad:string/download_unknown_filename_no_translate
        public static final int download_wait = 2131689815; //com.cmcm.ad:string/download_wait
        public static final int downloading = 2131689816; //com.cmcm.ad:string/downloading
        public static final int downloading_minu_toast = 2131689817; //com.cmcm.ad:string/downloading_minu_toast
        public static final int editor_recommendation_title = 2131689820; //com.cmcm.ad:string/editor_recommendation_title
        public static final int empty = 2131689821; //com.cmcm.ad:string/empty
        public static final int examine_update_info = 2131689823; //com.cmcm.ad:string/examine_update_info
        public static final int feedback = 2131689827; //com.cmcm.ad:string/feedback
        public static final int feedback_detail = 2131689834; //com.cmcm.ad:string/feedback_detail
        public static final int feedback_detail_is_null = 2131689835; //com.cmcm.ad:string/feedback_detail_is_null
        public static final int feedback_hint = 2131689837; //com.cmcm.ad:string/feedback_hint
        public static final int feedback_is_submited = 2131689838; //com.cmcm.ad:string/feedback_is_submited
        public static final int feedback_tips = 2131689844; //com.cmcm.ad:string/feedback_tips
        public static final int feel_alone = 2131689846; //com.cmcm.ad:string/feel_alone
        public static final int file_or_dir_been_deleted = 2131689847; //com.cmcm.ad:string/file_or_dir_been_deleted
        public static final int filter = 2131689851; //com.cmcm.ad:string/filter
        public static final int fold = 2131689853; //com.cmcm.ad:string/fold
        public static final int func_saver_ad_igore;
        public static final int func_screensaver_install = 2131689856; //com.cmcm.ad:string/func_screensaver_install
        public static final int function_introduce = 2131689857; //com.cmcm.ad:string/function_introduce
        public static final int function_introduce_content = 2131689858; //com.cmcm.ad:string/function_introduce_content
        public static final int game_detail_download_btn_text_continue = 2131689860; //com.cmcm.ad:string/game_detail_download_btn_text_continue
        public static final int game_detail_download_btn_text_download = 2131689861; //com.cmcm.ad:string/game_detail_download_btn_text_download
        public static final int game_detail_download_btn_text_install = 2131689862; //com.cmcm.ad:string/game_detail_download_btn_text_install
        public static final int game_detail_download_btn_text_retry = 2131689863; //com.cmcm.ad:string/game_detail_download_btn_text_retry
        public static final int game_detail_download_btn_text_run = 2131689864; //com.cmcm.ad:string/game_detail_download_btn_text_run
        public static final int game_dialy_list_catalog_and_downloads_pattern = 2131689865; //com.cmcm.ad:string/game_dialy_list_catalog_and_downloads_pattern
        public static final int game_dialy_recommend_date_pattern = 2131689866; //com.cmcm.ad:string/game_dialy_recommend_date_pattern
        public static final int game_dialy_recommend_list_pattern = 2131689867; //com.cmcm.ad:string/game_dialy_recommend_list_pattern
        public static final int game_dialy_recommend_pattern = 2131689868; //com.cmcm.ad:string/game_dialy_recommend_pattern
        public static final int game_dialy_recommend_title = 2131689869; //com.cmcm.ad:string/game_dialy_recommend_title
        public static final int game_dialy_recommend_today_pattern = 2131689870; //com.cmcm.ad:string/game_dialy_recommend_today_pattern
        public static final int game_dialy_recommend_yesterday_pattern = 2131689871; //com.cmcm.ad:string/game_dialy_recommend_yesterday_pattern
        public static final int game_dldmgr_no_net_tips = 2131689872; //com.cmcm.ad:string/game_dldmgr_no_net_tips
        public static final int game_dldmgr_nowifi_left_btn = 2131689873; //com.cmcm.ad:string/game_dldmgr_nowifi_left_btn
        public static final int game_dldmgr_nowifi_right_btn = 2131689874; //com.cmcm.ad:string/game_dldmgr_nowifi_right_btn
        public static final int game_dldmgr_nowifi_text = 2131689875; //com.cmcm.ad:string/game_dldmgr_nowifi_text
        public static final int game_download_nowifi_left_btn = 2131689876; //com.cmcm.ad:string/game_download_nowifi_left_btn
        public static final int game_download_nowifi_right_btn = 2131689877; //com.cmcm.ad:string/game_download_nowifi_right_btn
        public static final int game_download_nowifi_text = 2131689878; //com.cmcm.ad:string/game_download_nowifi_text
        public static final int game_download_nowifi_title = 2131689879; //com.cmcm.ad:string/game_download_nowifi_title
        public static final int game_fragment_rcmd_partner_button = 2131689880; //com.cmcm.ad:string/game_fragment_rcmd_partner_button
        public static final int game_fragment_rcmd_partner_h5_title = 2131689881; //com.cmcm.ad:string/game_fragment_rcmd_partner_h5_title
        public static final int game_fragment_rcmd_partner_h5_url = 2131689882; //com.cmcm.ad:string/game_fragment_rcmd_partner_h5_url
        public static final int game_fragment_rcmd_partner_title = 2131689883; //com.cmcm.ad:string/game_fragment_rcmd_partner_title
        public static final int game_tab_banner_items_app_category = 2131689905; //com.cmcm.ad:string/game_tab_banner_items_app_category
        public static final int game_tab_banner_items_app_top = 2131689906; //com.cmcm.ad:string/game_tab_banner_items_app_top
        public static final int game_tab_banner_items_game_category = 2131689907; //com.cmcm.ad:string/game_tab_banner_items_game_category
        public static final int game_tab_banner_items_game_top = 2131689908; //com.cmcm.ad:string/game_tab_banner_items_game_top
        public static final int game_tab_catalog = 2131689909; //com.cmcm.ad:string/game_tab_catalog
        public static final int game_tab_recommendation = 2131689910; //com.cmcm.ad:string/game_tab_recommendation
        public static final int gametitle = 2131689911; //com.cmcm.ad:string/gametitle
        public static final int get_root_fail = 2131689920; //com.cmcm.ad:string/get_root_fail
        public static final int get_root_success = 2131689921; //com.cmcm.ad:string/get_root_success
        public static final int get_rooting = 2131689922; //com.cmcm.ad:string/get_rooting
        public static final int gm_title = 2131689929; //com.cmcm.ad:string/gm_title
        public static final int gps_prompt_context = 2131689935; //com.cmcm.ad:string/gps_prompt_context
        public static final int gps_prompt_title = 2131689936; //com.cmcm.ad:string/gps_prompt_title
        public static final int group_title_one = 2131689937; //com.cmcm.ad:string/group_title_one
        public static final int group_title_select_all = 2131689938; //com.cmcm.ad:string/group_title_select_all
        public static final int group_title_two = 2131689939; //com.cmcm.ad:string/group_title_two
        public static final int had_start = 2131689949; //com.cmcm.ad:string/had_start
        public static final int has_ended = 2131689950; //com.cmcm.ad:string/has_ended
        public static final int hasdownloaded = 2131689951; //com.cmcm.ad:string/hasdownloaded
        public static final int hasinstalled = 2131689952; //com.cmcm.ad:string/hasinstalled
        public static final int haspause = 2131689953; //com.cmcm.ad:string/haspause
        public static final int have_danger_ad = 2131689954; //com.cmcm.ad:string/have_danger_ad
        public static final int have_normal_ad = 2131689955; //com.cmcm.ad:string/have_normal_ad
        public static final int havenot_ad = 2131689956; //com.cmcm.ad:string/havenot_ad
        public static final int hot_novel_item_desc = 2131689983; //com.cmcm.ad:string/hot_novel_item_desc
        public static final int hot_novel_item_title = 2131689984; //com.cmcm.ad:string/hot_novel_item_title
        public static final int hot_novel_page_title = 2131689985; //com.cmcm.ad:string/hot_novel_page_title
        public static final int hot_noveltitle = 2131689986; //com.cmcm.ad:string/hot_noveltitle
        public static final int hot_recommend = 2131689987; //com.cmcm.ad:string/hot_recommend
        public static final int hot_search = 2131689988; //com.cmcm.ad:string/hot_search
        public static final int hot_search_list = 2131689989; //com.cmcm.ad:string/hot_search_list
        public static final int ignore_app_num = 2131689991; //com.cmcm.ad:string/ignore_app_num
        public static final int ignore_upd = 2131689992; //com.cmcm.ad:string/ignore_upd
        public static final int incrementalI_upgrade = 2131689993; //com.cmcm.ad:string/incrementalI_upgrade
        public static final int install = 2131689995; //com.cmcm.ad:string/install
        public static final int install_cancel = 2131689996; //com.cmcm.ad:string/install_cancel
        public static final int install_continue = 2131689997; //com.cmcm.ad:string/install_continue
        public static final int installing = 2131689999; //com.cmcm.ad:string/installing
        public static final int insufficient_storage = 2131690000; //com.cmcm.ad:string/insufficient_storage
        public static final int interstitial_ad_btn_text = 2131690001; //com.cmcm.ad:string/interstitial_ad_btn_text
        public static final int interstitial_default_button_text = 2131690003; //com.cmcm.ad:string/interstitial_default_button_text
        public static final int item_view_size = 2131690014; //com.cmcm.ad:string/item_view_size
        public static final int item_view_version = 2131690015; //com.cmcm.ad:string/item_view_version
        public static final int item_view_version_unkown = 2131690016; //com.cmcm.ad:string/item_view_version_unkown
        public static final int label_pattern = 2131690018; //com.cmcm.ad:string/label_pattern
        public static final int last_used_time = 2131690021; //com.cmcm.ad:string/last_used_time
        public static final int last_used_today = 2131690022; //com.cmcm.ad:string/last_used_today
        public static final int lbs_city;
        public static final int lbs_county;
        public static final int lbs_default_text;
        public static final int lbs_district;
        public static final int lbs_district_banna;

    }
}
