package com.cmcm.ad;

public final class R {

    public static final class dimen {
        public static final int hs_ad_margin_top;

        public static final int marigin_right;

        public static final int skip_height;

        public static final int skip_width;

        public static final int activity_horizontal_margin = 2131165259;

        public static final int activity_vertical_margin = 2131165260;

        public static final int ad_declare_text_size = 2131165261;

        public static final int ad_desc_text_size = 2131165262;

        public static final int ad_item_horizontal_padding = 2131165263;

        public static final int ad_list_item_default_height = 2131165264;

        public static final int ad_title_text_size = 2131165265;

        public static final int ad_video_replay_width = 2131165266;

        public static final int alert_dialog_margin_start_end = 2131165267;

        public static final int alert_dialog_title_height = 2131165268;

        public static final int apk_clean_circle_paint_width = 2131165269;

        public static final int app_icon_length = 2131165270;

        public static final int app_increment_merge_top = 2131165271;

        public static final int app_item_detail = 2131165272;

        public static final int app_item_icon_bg_height = 2131165273;

        public static final int app_item_icon_bg_width = 2131165274;

        public static final int app_item_icon_height = 2131165275;

        public static final int app_item_icon_width = 2131165276;

        public static final int app_item_name = 2131165277;

        public static final int app_list_app_kind_img_left = 2131165278;

        public static final int app_list_app_kind_img_top = 2131165279;

        public static final int app_list_divider_margin_left = 2131165280;

        public static final int app_list_item_icon_width = 2131165281;

        public static final int app_list_item_margin = 2131165282;

        public static final int app_list_item_margin_left = 2131165283;

        public static final int app_list_item_margin_top = 2131165284;

        public static final int app_list_margin_top = 2131165285;

        public static final int app_name_size = 2131165286;

        public static final int app_time_size = 2131165287;

        public static final int appbanner_createtime_text_size = 2131165288;

        public static final int appbanner_detaillayout_margin = 2131165289;

        public static final int appbanner_detaillayout_margintop = 2131165290;

        public static final int appbanner_header_marginleft = 2131165291;

        public static final int appbanner_headerimage_height = 2131165292;

        public static final int appbanner_height = 2131165293;

        public static final int appbanner_icon_height = 2131165294;

        public static final int appbanner_icon_width = 2131165295;

        public static final int appbanner_marginbottom = 2131165296;

        public static final int appbanner_name_text_size = 2131165297;

        public static final int appbanner_ratingbar_height = 2131165298;

        public static final int appbanner_ratingbar_offset = 2131165299;

        public static final int appbanner_ratingbar_spaces = 2131165300;

        public static final int appbanner_refresh_clickarea = 2131165301;

        public static final int appbanner_refresh_padingleft = 2131165302;

        public static final int appbanner_refresh_padingtop = 2131165303;

        public static final int appupgrade_version_width = 2131165304;

        public static final int banner_default_msg_margintop = 2131165305;

        public static final int banner_default_msg_textsize = 2131165306;

        public static final int banner_icon_margin_left = 2131165307;

        public static final int banner_lower_height_size = 2131165308;

        public static final int banner_lower_icon_margin_top = 2131165309;

        public static final int banner_lower_name_margin_top = 2131165310;

        public static final int banner_tag_item_height_size = 2131165311;

        public static final int banner_tag_item_icon_height = 2131165312;

        public static final int banner_tag_item_icon_width = 2131165313;

        public static final int banner_tag_item_txt_margin_left = 2131165314;

        public static final int banner_tag_item_txt_size = 2131165315;

        public static final int banner_tag_margin_bottom = 2131165316;

        public static final int banner_tag_margin_item = 2131165317;

        public static final int banner_tag_margin_left_right = 2131165318;

        public static final int banner_tag_margin_top = 2131165319;

        public static final int big_font_size = 2131165320;

        public static final int button_font_size = 2131165321;

        public static final int button_height = 2131165322;

        public static final int button_margin = 2131165323;

        public static final int card_append_text = 2131165324;

        public static final int card_between = 2131165325;

        public static final int card_buttom_height = 2131165326;

        public static final int card_buttom_size = 2131165327;

        public static final int card_button_size = 2131165328;

        public static final int card_help_height = 2131165329;

        public static final int card_help_width = 2131165330;

        public static final int card_icon_length = 2131165331;

        public static final int card_icon_length1 = 2131165332;

        public static final int card_icon_margin = 2131165333;

        public static final int card_item_height = 2131165334;

        public static final int card_red_height = 2131165335;

        public static final int card_red_padding = 2131165336;

        public static final int card_red_paddingbottom = 2131165337;

        public static final int card_red_text = 2131165338;

        public static final int card_tag_margin_left = 2131165339;

        public static final int card_text_margin = 2131165340;

        public static final int card_title_size = 2131165341;

        public static final int center_image_margin_bottom = 2131165345;

        public static final int center_image_margin_top = 2131165346;

        public static final int checkbox_marge_left = 2131165347;

        public static final int detail_content_header_text_size = 2131165406;

        public static final int detail_content_padding = 2131165407;

        public static final int detail_content_text_margin_bottom = 2131165408;

        public static final int detail_content_text_margin_top = 2131165409;

        public static final int detail_content_text_padding = 2131165410;

        public static final int detail_content_text_padding_2 = 2131165411;

        public static final int detail_content_text_size = 2131165412;

        public static final int detail_install_button_height = 2131165413;

        public static final int detail_install_button_margin_left = 2131165414;

        public static final int detail_install_button_margin_right = 2131165415;

        public static final int detail_line_height = 2131165416;

        public static final int detail_logo_width = 2131165417;

        public static final int detail_name_margin_top = 2131165418;

        public static final int detail_notify_icon_margin_right = 2131165419;

        public static final int detail_official_logo_height = 2131165420;

        public static final int detail_official_logo_width = 2131165421;

        public static final int detail_officialtx_paddingRight = 2131165422;

        public static final int detail_progress_Relative_width = 2131165423;

        public static final int detail_progress_cancel_btn_height = 2131165424;

        public static final int detail_progress_cancel_btn_margin_left = 2131165425;

        public static final int detail_progress_cancel_btn_margin_right = 2131165426;

        public static final int detail_progress_cancel_btn_margin_top = 2131165427;

        public static final int detail_progress_cancel_btn_width = 2131165428;

        public static final int detail_rcm_title_height = 2131165429;

        public static final int detail_rcm_title_text_size = 2131165430;

        public static final int detail_recmd_app_grid_margin_top = 2131165431;

        public static final int detail_recmd_app_logo_margin_top = 2131165432;

        public static final int detail_recmd_app_logo_width = 2131165433;

        public static final int detail_recmd_app_name_margin_bottom = 2131165434;

        public static final int detail_recmd_app_name_margin_top = 2131165435;

        public static final int detail_recmd_app_name_textsize = 2131165436;

        public static final int detail_top_height = 2131165437;

        public static final int download_btn_height = 2131165440;

        public static final int download_btn_width = 2131165441;

        public static final int download_item_margin_bottom = 2131165442;

        public static final int download_list_item_detail = 2131165443;

        public static final int feedback_button_size = 2131165451;

        public static final int feedback_detail_height = 2131165452;

        public static final int feedback_edit_margin = 2131165453;

        public static final int feedback_edit_padding_left = 2131165454;

        public static final int feedback_edit_padding_top = 2131165455;

        public static final int feedback_edit_size = 2131165456;

        public static final int feedback_text_padding = 2131165457;

        public static final int feedback_text_size = 2131165458;

        public static final int four_app_item_small_icon = 2131165459;

        public static final int galleryflow_spacing = 2131165460;

        public static final int game_banner_app_desc_margin_top = 2131165461;

        public static final int game_banner_app_desc_size = 2131165462;

        public static final int game_banner_desc_margin_left = 2131165463;

        public static final int game_banner_desc_margin_right = 2131165464;

        public static final int game_banner_desc_size = 2131165465;

        public static final int game_banner_icon_size = 2131165466;

        public static final int game_banner_past_icon_size = 2131165467;

        public static final int game_banner_score_label_size = 2131165468;

        public static final int game_banner_score_size = 2131165469;

        public static final int game_box_local_app_item_icon_width = 2131165470;

        public static final int game_daily_recommend_app_name_size = 2131165471;

        public static final int game_daily_recommend_card_margin_bottom = 2131165472;

        public static final int game_daily_recommend_card_margin_left = 2131165473;

        public static final int game_daily_recommend_card_margin_right = 2131165474;

        public static final int game_daily_recommend_card_margin_top = 2131165475;

        public static final int game_daily_recommend_date_margin_left = 2131165476;

        public static final int game_daily_recommend_date_size = 2131165477;

        public static final int game_daily_recommend_dot_margin = 2131165478;

        public static final int game_daily_recommend_header_first_margin_top = 2131165479;

        public static final int game_daily_recommend_header_margin_bottom = 2131165480;

        public static final int game_daily_recommend_header_margin_top = 2131165481;

        public static final int game_daily_recommend_icon_margin = 2131165482;

        public static final int game_daily_recommend_score_margin = 2131165483;

        public static final int game_daily_recommend_score_margin_bottom = 2131165484;

        public static final int game_daily_recommend_timeline_margin_left = 2131165485;

        public static final int header_height = 2131165486;

        public static final int hot_search_item_height = 2131165494;

        public static final int hot_search_item_image_margin = 2131165495;

        public static final int hot_search_item_image_size = 2131165496;

        public static final int hot_search_item_margin = 2131165497;

        public static final int icon_rank_num_margin = 2131165499;

        public static final int icon_rank_num_text_margin = 2131165500;

        public static final int icon_red_point_margin = 2131165501;

        public static final int icon_red_point_no_num_margin = 2131165502;

        public static final int icon_red_point_no_num_width = 2131165503;

        public static final int icon_red_point_textsize = 2131165504;

        public static final int icon_red_point_width = 2131165505;

        public static final int image_preview_height = 2131165506;

        public static final int image_preview_padding = 2131165507;

        public static final int image_preview_width = 2131165508;

        public static final int indicator_txt_size = 2131165509;

        public static final int install_btn_heigh = 2131165510;

        public static final int install_btn_marge_right = 2131165511;

        public static final int install_btn_text = 2131165512;

        public static final int install_btn_width = 2131165513;

        public static final int install_propotion_margin_bottom = 2131165514;

        public static final int install_propotion_margin_top = 2131165515;

        public static final int install_statue_textsize = 2131165516;

        public static final int left_rank_width = 2131165520;

        public static final int letter_size = 2131165521;

        public static final int letter_tips_h = 2131165522;

        public static final int letter_tips_size = 2131165523;

        public static final int list_item_detail_merge_appkindicon_bottom = 2131165524;

        public static final int list_item_detail_merge_bottom = 2131165525;

        public static final int list_item_detail_merge_top = 2131165526;

        public static final int list_item_height = 2131165527;

        public static final int list_item_margin = 2131165528;

        public static final int manage_head_item_btn_height = 2131165529;

        public static final int manage_head_item_btn_width = 2131165530;

        public static final int manage_head_item_height = 2131165531;

        public static final int manage_head_item_text_desc_size = 2131165532;

        public static final int manage_head_item_text_title_size = 2131165533;

        public static final int margin_between_button = 2131165534;

        public static final int margin_left = 2131165535;

        public static final int market_install_btn_heigh = 2131165540;

        public static final int market_install_btn_text = 2131165541;

        public static final int market_install_btn_width = 2131165542;

        public static final int market_notification_big_icon_size_new = 2131165543;

        public static final int market_notification_big_img_height = 2131165544;

        public static final int market_notification_btn_text_size_big2 = 2131165545;

        public static final int market_notification_btn_text_size_noraml = 2131165546;

        public static final int market_notification_detail_text_size_big2 = 2131165547;

        public static final int market_notification_detail_text_size_normal = 2131165548;

        public static final int market_notification_detail_text_space_big = 2131165549;

        public static final int market_notification_driver_height_big = 2131165550;

        public static final int market_notification_icon_height = 2131165551;

        public static final int market_notification_icon_height_big = 2131165552;

        public static final int market_notification_icon_height_normal = 2131165553;

        public static final int market_notification_icon_left_margin = 2131165554;

        public static final int market_notification_icon_margin_bottom = 2131165555;

        public static final int market_notification_icon_margin_right = 2131165556;

        public static final int market_notification_icon_margin_right_new = 2131165557;

        public static final int market_notification_icon_margin_right_xiaomi = 2131165558;

        public static final int market_notification_icon_margin_top = 2131165559;

        public static final int market_notification_icon_marginleft = 2131165560;

        public static final int market_notification_icon_marginleft_big = 2131165561;

        public static final int market_notification_icon_marginleft_normal = 2131165562;

        public static final int market_notification_icon_marginright = 2131165563;

        public static final int market_notification_icon_marginright_big = 2131165564;

        public static final int market_notification_icon_marginright_normal = 2131165565;

        public static final int market_notification_icon_size_new;

        public static final int market_notification_icon_width = 2131165567;

        public static final int market_notification_icon_width_big = 2131165568;

        public static final int market_notification_icon_width_normal = 2131165569;

        public static final int market_notification_layout1_detail_text_size_big = 2131165570;

        public static final int market_notification_layout1_detail_text_size_normal = 2131165571;

        public static final int market_notification_layout1_title_text_size_big = 2131165572;

        public static final int market_notification_layout1_title_text_size_normal = 2131165573;

        public static final int market_notification_left_part_width = 2131165574;

        public static final int market_notification_little_icon_margin = 2131165575;

        public static final int market_notification_little_icon_width = 2131165576;

        public static final int market_notification_redpoit_margin_right = 2131165577;

        public static final int market_notification_redpoit_margin_top = 2131165578;

        public static final int market_notification_redpoit_textsize = 2131165579;

        public static final int market_notification_redpoit_width = 2131165580;

        public static final int market_notification_small_icon_margin_right_big = 2131165581;

        public static final int market_notification_subicon_marginright_big = 2131165582;

        public static final int market_notification_subicon_marginright_big2 = 2131165583;

        public static final int market_notification_subicon_marginright_small = 2131165584;

        public static final int market_notification_sublog_margin_bottom = 2131165585;

        public static final int market_notification_sublog_margin_btn = 2131165586;

        public static final int market_notification_title_margin_detail_big = 2131165587;

        public static final int market_notification_title_margin_detail_normal = 2131165588;

        public static final int market_notification_title_margintop_normal = 2131165589;

        public static final int market_notification_title_text_size_big = 2131165590;

        public static final int market_notification_title_text_size_normal = 2131165591;

        public static final int market_notification_upgrade_size = 2131165592;

        public static final int market_notify_clear_left = 2131165593;

        public static final int market_notifycation_detail_margin_top = 2131165594;

        public static final int market_notifycation_title_text_size = 2131165595;

        public static final int market_notifycation_title_text_size_two = 2131165596;

        public static final int market_xiaomi_notification_icon_height = 2131165597;

        public static final int market_xiaomi_notification_icon_width = 2131165598;

        public static final int market_xiaomi_notification_margin_left = 2131165599;

        public static final int media_controller_bottom_margin = 2131165600;

        public static final int media_controller_button_height = 2131165601;

        public static final int media_controller_button_width = 2131165602;

        public static final int media_controller_seekbar_height = 2131165603;

        public static final int media_controller_seekbar_width = 2131165604;

        public static final int media_controller_text_size = 2131165605;

        public static final int media_controller_top_margin = 2131165606;

        public static final int media_controller_view_height = 2131165607;

        public static final int mediatransfer_icon_height = 2131165608;

        public static final int mediatransfer_icon_width = 2131165609;

        public static final int menu_red_pos_size = 2131165610;

        public static final int menu_width = 2131165611;

        public static final int message_margin = 2131165612;

        public static final int message_margin_top = 2131165613;

        public static final int middle_font_size = 2131165614;

        public static final int msg_center_text_height = 2131165615;

        public static final int navi_bar_padding_bottom = 2131165664;

        public static final int navi_bar_space = 2131165665;

        public static final int needlist_detail_size = 2131165666;

        public static final int needlist_gridview_bottombtn_margin = 2131165667;

        public static final int needlist_gridview_bottomlayout_height = 2131165668;

        public static final int needlist_gridview_button_margin = 2131165669;

        public static final int needlist_gridview_twobtn_margin = 2131165670;

        public static final int needlist_merge_bottom = 2131165671;

        public static final int needlist_merge_top = 2131165672;

        public static final int needlist_name_size = 2131165673;

        public static final int needlist_pop_height = 2131165674;

        public static final int needlist_toptitle_appicon_marginleft = 2131165675;

        public static final int needlist_toptitle_detailtext_marginbottom = 2131165676;

        public static final int needlist_toptitle_detailtext_size = 2131165677;

        public static final int needlist_toptitle_text_marginleft = 2131165678;

        public static final int needlist_toptitle_text_marginright = 2131165679;

        public static final int needlist_toptitle_text_margintop = 2131165680;

        public static final int needlist_toptitle_text_size = 2131165681;

        public static final int needlist_toptitle_viewheight = 2131165682;

        public static final int new_pos_margin_left = 2131165683;

        public static final int new_pos_margin_top = 2131165684;

        public static final int new_uninstall_layout_morge_right = 2131165685;

        public static final int new_uninstall_soft_morge_bottem = 2131165686;

        public static final int new_uninstall_soft_morge_left = 2131165687;

        public static final int new_uninstall_soft_morge_right = 2131165688;

        public static final int new_uninstall_soft_morge_top = 2131165689;

        public static final int new_uninstall_soft_size = 2131165690;

        public static final int new_uninstall_sort_h = 2131165691;

        public static final int new_uninstall_sort_size = 2131165692;

        public static final int no_network_btn_height = 2131165693;

        public static final int normal_topic_headeritem_padding = 2131165696;

        public static final int notification_big_img_height = 2131165700;

        public static final int notification_icon_height_big = 2131165702;

        public static final int notification_icon_size_new = 2131165703;

        public static final int notification_icon_width_big = 2131165704;

        public static final int novel_app_down_textsize = 2131165716;

        public static final int novel_app_name_margin_top = 2131165717;

        public static final int novel_app_name_textsize = 2131165718;

        public static final int novel_download_hight = 2131165719;

        public static final int novel_download_width = 2131165720;

        public static final int novel_gridview_space = 2131165721;

        public static final int novel_gridview_top = 2131165722;

        public static final int novel_icon_hight = 2131165723;

        public static final int novel_icon_width = 2131165724;

        public static final int novel_list_item_height = 2131165725;

        public static final int novel_list_item_icon_left = 2131165726;

        public static final int novel_list_item_name_left = 2131165727;

        public static final int novel_title_h = 2131165728;

        public static final int novel_title_high = 2131165729;

        public static final int novel_title_merge_left = 2131165730;

        public static final int novel_title_size = 2131165731;

        public static final int padding_left_default = 2131165747;

        public static final int padding_right_default = 2131165748;

        public static final int padding_top_default = 2131165749;

        public static final int pinned_title_text = 2131165750;

        public static final int pinnedheader_title_paddingbottom = 2131165751;

        public static final int pinnedheader_title_paddingleft = 2131165752;

        public static final int pinnedheader_title_paddingtop = 2131165753;

        public static final int pinnedheader_title_textsize = 2131165754;

        public static final int pos_margin_bottom = 2131165755;

        public static final int pos_margin_left = 2131165756;

        public static final int push_apps_dialog_closebtn_width = 2131165757;

        public static final int push_top_button_height = 2131165758;

        public static final int push_top_button_margin_bottom = 2131165759;

        public static final int push_top_item_margin_top = 2131165760;

        public static final int recommend_header_height = 2131165761;

        public static final int recommend_header_margin = 2131165762;

        public static final int recommend_header_marginbottom = 2131165763;

        public static final int recommend_header_marginright = 2131165764;

        public static final int related_search_high = 2131165765;

        public static final int related_search_padding_left = 2131165766;

        public static final int related_suggest_text_size = 2131165767;

        public static final int result_page_item_new_title_size = 2131165768;

        public static final int result_tips_add_padding = 2131165769;

        public static final int retry_more_btn_height = 2131165770;

        public static final int retry_more_btn_width = 2131165771;

        public static final int retry_more_center_image_margin_bottom = 2131165772;

        public static final int retry_more_center_tip_margin_bottom = 2131165773;

        public static final int return_btn_layout_margin = 2131165774;

        public static final int return_btn_padding_left = 2131165775;

        public static final int return_btn_padding_right = 2131165776;

        public static final int search_btn_layout_height = 2131165779;

        public static final int search_btn_layout_margin = 2131165780;

        public static final int search_btn_layout_width = 2131165781;

        public static final int search_btn_padding_bottom = 2131165782;

        public static final int search_btn_padding_top = 2131165783;

        public static final int search_input_text_paddingright = 2131165784;

        public static final int search_pos_size = 2131165785;

        public static final int search_result_big_img_margin_bottom = 2131165786;

        public static final int search_result_big_img_margin_left_2 = 2131165787;

        public static final int search_result_big_img_margin_top = 2131165788;

        public static final int search_result_empty_view_top_margin = 2131165789;

        public static final int search_result_noads_margin_left = 2131165790;

        public static final int search_text_padding_top = 2131165791;

        public static final int searchbar_margin_left = 2131165792;

        public static final int setting_item_marge_bottom = 2131165793;

        public static final int setting_item_marge_top = 2131165794;

        public static final int setting_item_name = 2131165795;

        public static final int setting_marge_left = 2131165796;

        public static final int setting_marge_right = 2131165797;

        public static final int sjk_bottom_bottom_height = 2131165798;

        public static final int splash_banner_height = 2131165804;

        public static final int spoilactivity_heard_image_height = 2131165805;

        public static final int spoilactivity_heard_image_width = 2131165806;

        public static final int sub_tab_height = 2131165807;

        public static final int sub_tab_text = 2131165808;

        public static final int tab_image_margin_bottom = 2131165813;

        public static final int tab_image_margin_top = 2131165814;

        public static final int tab_indicator_left = 2131165815;

        public static final int tab_indicator_right = 2131165816;

        public static final int tab_indicator_top = 2131165817;

        public static final int tab_text_size = 2131165818;

        public static final int tabmain_height = 2131165819;

        public static final int tag_catalog_item_height = 2131165820;

        public static final int tag_catalog_item_icon_height = 2131165821;

        public static final int tag_catalog_item_icon_margin = 2131165822;

        public static final int tag_catalog_item_icon_weight = 2131165823;

    }
}
