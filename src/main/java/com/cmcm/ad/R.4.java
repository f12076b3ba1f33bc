package com.cmcm.ad;

public final class R {

	public static final class id {

		public static final int rl_dialog;
		public static final int tv_dialog_title;
		public static final int tv_dialog_app_text;
		public static final int tv_dialog_app_size;
		public static final int tv_dialog_app_title;
		public static final int tv_dialog_app_image;
		public static final int tv_dialog_msg;
		public static final int tv_dialog_star1;
		public static final int tv_dialog_star2;
		public static final int tv_dialog_star3;
		public static final int tv_dialog_star4;
		public static final int tv_dialog_star5;
		public static final int tv_download_num;
		public static final int btn_dialog_cancel;
		public static final int btn_dialog_ok;
		public static final int ad_gdt_media_view;
		public static final int tv_no_net = 2131363537;
		public static final int rl_ad_body;
		public static final int app_s_icon;
		public static final int app_download_info;
		public static final int tv_ad_declare;
		public static final int tv_ad_tip_count;
		public static final int little_logo;
		public static final int sublogo = 2131363216;
		public static final int progress_layout;
		public static final int tv_progress;
		public static final int wait_progressbar = 2131363672;

		public static final int menu_appweb_layout;// appWeb加载webview的时候菜单栏区域id
		public static final int browser_back;// 返回上一页
		public static final int browser_forward;// 向前
		public static final int browser_refresh;// 刷新
		public static final int browser_close;// 关闭

		public static final int us_loading_cicle = 2131363592;// 加载id
		public static final int us_progressbar_Horizontal = 2131363593;// 加载进度条id
		public static final int us_webview = 2131363595;// webview的id
		public static final int us_webview_title = 2131363596;
		public static final int us_webview_url = 2131363597;
		public static final int us_video_rootview = 2131363594;

		public static final int title_tv;
		public static final int viewflipper_layout;
		public static final int plane_show_view;

		public static final int loading_view; // 加载id
		public static final int loading_cicle;
		public static final int loading_icon;
		public static final int progressbar_Horizontal; // 进度条
		public static final int loading_tv;
		public static final int logo;
		public static final int logo1;
		public static final int logo2;
		public static final int three_icon;
		public static final int scrollView;
		public static final int scrollView2;
		public static final int customPanel;
		public static final int parentPanel;
		public static final int content_img;
		public static final int title;
		public static final int tag = 2131363230;
		public static final int detail;
		public static final int iv_close;
		public static final int topPanel;
		public static final int buttonPanel;
		public static final int text1;
		public static final int message;
		public static final int contentPanel;
		public static final int title_template;
		public static final int alertTitle;
		public static final int alertTitle2;
		public static final int message2;
		public static final int webview;
		public static final int app_desc;
		public static final int app_desc_se;
		public static final int appicon;
		public static final int title_rl = 2131363269;
		public static final int appname;
		public static final int item_rating;
		public static final int bottom_solid_split_line;//底端分割线
		public static final int btn2_solid_split_line;//中间分割线
		public static final int btn3_solid_split_line;//中间分割线
		public static final int app_icon_group_layout;
		public static final int app_big_gif_icon;
		public static final int right_layout;
		public static final int text_layout;
		public static final int right_icon;
		public static final int upgradeicon1;
		public static final int upgradeicon2;
		public static final int upgradeicon3;
		public static final int upgradeicon4;
		public static final int hs_ad_bk_image;
		public static final int download_tip_message;
		public static final int share_f;
		public static final int share_normal;
		public static final int splite_share;
		public static final int rl_video_layout;
		public static final int iv_replay;
		public static final int rl_top_space;

		public static final int full_screen_brand_root_view; // brand全屏页Root ViewID
		public static final int splash_ad_image; // 开屏大图IMG
		public static final int splash_ad_image_skip; // 开屏大图跳过button
		public static final int splash_ad_image_layout;
		public static final int splash_ad_gif_image; // 开屏大图IMG
		public static final int splash_ad_gif_skip; // 开屏大图跳过button
		public static final int splash_ad_gif_layout;

		public static final int splash_ad_video_layout;
		public static final int splash_ad_webview_layout;
		public static final int splash_ad_webview;
		public static final int webview_ad_skip;
		public static final int splash_ad_video;
		public static final int splash_ad_video_tips_layout;
		public static final int tv_time;
		public static final int tv_time_top;
		public static final int tv_bottom;
		public static final int tv_time_bottom;
		public static final int iv_guide_arrow;

		public static final int image_ad_layout;
		public static final int gif_ad_layout;

		public static final int custom_view;// customview的布局
		public static final int custom_cycle_view_pager;
		public static final int cycle_indicator;
		public static final int vast_small_view_root = 2131363624;
		public static final int vast_small_view_close = 2131363623;
		public static final int vast_small_ad = 2131363621;
		public static final int video_container = 2131363642;
		public static final int tv_title;
		public static final int tv_detail;
		public static final int video_ad_skip;

		public static final int browser; // appweb页面的mainFrame
		
		public static final int view_pager_box;
		
		public static final int video_ad_layout;
		public static final int video_ad_bg;
		public static final int video_ad_tips_view;
		public static final int app_install_btn;
		public static final int seconds_view = 2131363099;
		public static final int sponsored_view = 2131363170;
		public static final int sponsored_seconds_layout = 2131363169;
		public static final int select_dialog_listview = 2131363101;
		
		public static final int adsdk_ad_dialog_background;
		
		public static final int container;
		public static final int vast_ads_cm = 2131363612;
		public static final int vast_rootView = 2131363620;
		public static final int vast_ad = 2131363611;
		public static final int vast_img_volume = 2131363616;
		public static final int vast_img_volume_landscape = 2131363617;
		public static final int vast_img_volume_portrait = 2131363618;
		public static final int vast_wifi_tag = 2131363629;
		public static final int vast_watch_again = 2131363628;
		public static final int vast_time_sec = 2131363625;
		public static final int vast_time_sec_tag = 2131363626;
		public static final int vast_img_close_landscape = 2131363614;
		public static final int vast_img_close_portrait = 2131363615;
		public static final int vast_install = 2131363619;
		public static final int vast_detail = 2131363613;
		public static final int vast_small_aspect_ratio = 2131363622;
		public static final int vast_video_view_container = 2131363627;


		public static final int mute;
		public static final int video_desc = 2131363644;
		public static final int video_cta = 2131363643;
		public static final int video_icon_image = 2131363647;
		public static final int video_title = 2131363653;
		public static final int video_full_screen = 2131363645;
		public static final int video_full_screen_progress = 2131363646;
		public static final int video_layout;
		public static final int vertical_image_container = 2131363635;
		public static final int vertical_line = 2131363636;
		public static final int vertical_video_root_view = 2131363637;
		public static final int wifi_time_divider_line = 2131363688;
		public static final int btn_calltoaction;

		public static final int top_layout = 2131363282;
		public static final int text_wifi_text = 2131363253;
		public static final int cm_ad_tag;
		public static final int panel_ll;

		public static final int ad_layout;

		public static final int rl_ad_root;//包含所有广告view的根布局
		public static final int iv_ad_close_icon;//广告关闭按钮
		public static final int iv_ad_read_dot;//广告已读消息icon

		public static final int btn_retry;
		public static final int btn_choose_network;
		public static final int btn_open_wifi;
		public static final int btn_open_h5;

		public static final int waiting_progress = 2131363673;
		public static final int refresh_notify_text;
		public static final int refresh_notify_btn;
		public static final int refresh_notify_image;
		public static final int refresh_notify_view;

		public static final int ignore;

		public static final int ignored;
		public static final int polling_iv_pic;
		public static final int polling_tv_text;
		public static final int polling_view_pager;

		public static final int tt_titlebar_back = 2131363334;
		public static final int tt_titlebar_close = 2131363335;
		public static final int tt_titlebar_title = 2131363336;
		public static final int tt_browser_download_btn_stub = 2131363297;
		public static final int tt_root_view = 2131363330;
		public static final int tt_native_video_container = 2131363314;
		public static final int tt_video_skip_ad_btn = 2131363369;
		public static final int tt_video_time_play = 2131363371;
		public static final int tt_video_time_left_time = 2131363370;
		public static final int tt_video_progress = 2131363363;
		public static final int tt_video_seekbar = 2131363368;
		public static final int tt_video_traffic_continue_play_tv = 2131363376;
		public static final int tt_video_traffic_continue_play_btn = 2131363375;
		public static final int tt_video_loading_progress = 2131363359;
		public static final int tt_video_fullscreen_back = 2131363357;
		public static final int tt_video_title = 2131363372;
		public static final int tt_video_btn_ad_image_tv = 2131363353;
		public static final int tt_video_ad_button_draw = 2131363340;
		public static final int tt_video_retry_des = 2131363365;
		public static final int tt_video_retry = 2131363364;
		public static final int tt_splash_ad_logo = 2131363332;
		public static final int tt_browser_webview = 2131363301;
		public static final int tt_rl_download = 2131363329;
		public static final int tt_splash_skip_tv = 2131363333;

		public static final int tt_splash_ad_gif = 2131363331;

		public static final int tt_battery_time_layout = 2131363295;
		public static final int tt_browser_download_btn = 2131363296;
		public static final int tt_browser_progress = 2131363298;
		public static final int tt_browser_titlebar_dark_view_stub = 2131363299;
		public static final int tt_browser_titlebar_view_stub = 2131363300;
		public static final int tt_comment_vertical = 2131363302;
		public static final int tt_dislike_header_back = 2131363303;
		public static final int tt_dislike_header_tv = 2131363304;
		public static final int tt_dislike_title_content = 2131363305;
		public static final int tt_filer_words_lv = 2131363306;
		public static final int tt_filer_words_lv_second = 2131363307;
		public static final int tt_insert_ad_img = 2131363308;
		public static final int tt_insert_ad_logo = 2131363309;
		public static final int tt_insert_ad_text = 2131363310;
		public static final int tt_insert_dislike_icon_img = 2131363311;
		public static final int tt_item_arrow = 2131363312;
		public static final int tt_item_tv = 2131363313;
		public static final int tt_native_video_frame = 2131363315;
		public static final int tt_native_video_img_cover = 2131363316;
		public static final int tt_native_video_img_cover_viewStub = 2131363317;
		public static final int tt_native_video_img_id = 2131363318;
		public static final int tt_native_video_layout = 2131363319;
		public static final int tt_native_video_play = 2131363320;
		public static final int tt_native_video_titlebar = 2131363321;
		public static final int tt_rb_score = 2131363322;
		public static final int tt_reward_ad_appname = 2131363323;
		public static final int tt_reward_ad_countdown = 2131363324;
		public static final int tt_reward_ad_download = 2131363325;
		public static final int tt_reward_ad_icon = 2131363326;
		public static final int tt_reward_browser_webview = 2131363327;
		public static final int tt_reward_root = 2131363328;
		public static final int tt_tv_comment_num = 2131363337;
		public static final int tt_video_ad_bottom_layout = 2131363338;
		public static final int tt_video_ad_button = 2131363339;
		public static final int tt_video_ad_close = 2131363341;
		public static final int tt_video_ad_cover = 2131363342;
		public static final int tt_video_ad_cover_center_layout = 2131363343;
		public static final int tt_video_ad_cover_center_layout_draw = 2131363344;
		public static final int tt_video_ad_covers = 2131363345;
		public static final int tt_video_ad_finish_cover_image = 2131363346;
		public static final int tt_video_ad_full_screen = 2131363347;
		public static final int tt_video_ad_logo_image = 2131363348;
		public static final int tt_video_ad_mute = 2131363349;
		public static final int tt_video_ad_name = 2131363350;
		public static final int tt_video_ad_replay = 2131363351;
		public static final int tt_video_back = 2131363352;
		public static final int tt_video_close = 2131363354;
		public static final int tt_video_current_time = 2131363355;
		public static final int tt_video_draw_layout_viewStub = 2131363356;
		public static final int tt_video_loading_cover_image = 2131363358;
		public static final int tt_video_loading_retry = 2131363360;
		public static final int tt_video_loading_retry_layout = 2131363361;
		public static final int tt_video_play = 2131363362;
		public static final int tt_video_reward_bar = 2131363366;
		public static final int tt_video_reward_container = 2131363367;
		public static final int tt_video_top_layout = 2131363373;
		public static final int tt_video_top_title = 2131363374;
		public static final int tt_video_traffic_tip_layout = 2131363377;
		public static final int tt_video_traffic_tip_layout_viewStub = 2131363378;
		public static final int tt_video_traffic_tip_tv = 2131363379;

		public static final int acc_onetap_res_ad_curtain;
		public static final int acc_onetap_result_ad_dl_layout;
		public static final int ad;
		public static final int app_bg;
		public static final int app_name;
		public static final int back_btn;
		public static final int btn;
		public static final int btn_download;
		public static final int button1;
		public static final int button2;
		public static final int button3;
		public static final int content;
		public static final int custom_title_txt;
		public static final int downprogressBar;
		public static final int firewall_call_linear_title;
		public static final int footer_layout;
		public static final int horizontalScrollView;
		public static final int iv_adsdk_video_ad_replay;
		public static final int iv_cover_image;
		public static final int iv_icon;
		public static final int iv_icon_layout;
		public static final int iv_three_ad_center;
		public static final int iv_three_ad_left;
		public static final int iv_three_ad_right;
		public static final int layout_left;
		public static final int ll_adsdk_video_ad_replay;
		public static final int nativead_content;
		public static final int new_btn_download;
		public static final int new_btn_open;
		public static final int new_top_img_view;
		public static final int notification_content;
		public static final int root_parent;
		public static final int root_scan;
		public static final int root_view;
		public static final int scroll;
		public static final int tv_ad = 2131363433;
		public static final int tv_btn = 2131363438;
		public static final int tv_description = 2131363443;
		public static final int tv_title_layout;
		public static final int tv_volume;
		public static final int view_ad_line;
		public static final int web_btn_show_menu;
		public static final int web_view_layout = 2131363677;
		public static final int webviewLayout;
		public static final int webview_rl = 2131363681;
		public static final int webview_title = 2131363682;
		public static final int webview_url = 2131363683;

		static {
			acc_onetap_res_ad_curtain = 2131361813;
			acc_onetap_result_ad_dl_layout = 2131361814;
			ad = 2131361940;
			ad_gdt_media_view = 2131361948;
			ad_layout = 2131361951;
			adsdk_ad_dialog_background = 2131361958;
			alertTitle = 2131361963;
			alertTitle2 = 2131361964;
			app_bg = 2131361972;
			app_big_gif_icon = 2131361973;
			app_desc = 2131361978;
			app_desc_se = 2131361979;
			app_download_info = 2131361981;
			app_icon_group_layout = 2131361982;
			app_install_btn = 2131361983;
			app_name = 2131361986;
			app_s_icon = 2131361988;
			appicon = 2131362001;
			appname = 2131362003;
			back_btn = 2131362010;
			bottom_solid_split_line = 2131362032;
			browser = 2131362055;
			browser_back = 2131362056;
			browser_close = 2131362057;
			browser_forward = 2131362058;
			browser_refresh = 2131362059;
			btn = 2131362060;
			btn2_solid_split_line = 2131362061;
			btn3_solid_split_line = 2131362062;
			btn_calltoaction = 2131362070;
			btn_choose_network = 2131362072;
			btn_dialog_cancel = 2131362076;
			btn_dialog_ok = 2131362080;
			btn_download = 2131362082;
			btn_open_h5 = 2131362085;
			btn_open_wifi = 2131362086;
			btn_retry = 2131362088;
			button1 = 2131362093;
			button2 = 2131362094;
			button3 = 2131362095;
			buttonPanel = 2131362096;
			cm_ad_tag = 2131362141;
			container = 2131362184;
			content = 2131362185;
			contentPanel = 2131362186;
			content_img = 2131362194;
			customPanel = 2131362212;
			custom_cycle_view_pager = 2131362213;
			custom_title_txt = 2131362214;
			custom_view = 2131362215;
			cycle_indicator = 2131362217;
			detail = 2131362232;
			download_tip_message = 2131362306;
			downprogressBar = 2131362309;
			firewall_call_linear_title = 2131362353;
			footer_layout = 2131362363;
			full_screen_brand_root_view = 2131362409;
			gif_ad_layout = 2131362420;
			horizontalScrollView = 2131362450;
			hs_ad_bk_image = 2131362451;
			ignore = 2131362461;
			ignored = 2131362462;
			image_ad_layout = 2131362465;
			item_rating = 2131362511;
			iv_ad_close_icon = 2131362541;
			iv_ad_read_dot = 2131362542;
			iv_adsdk_video_ad_replay = 2131362543;
			iv_close = 2131362544;
			iv_cover_image = 2131362548;
			iv_guide_arrow = 2131362566;
			iv_icon = 2131362567;
			iv_icon_layout = 2131362568;
			iv_replay = 2131362584;
			iv_three_ad_center = 2131362601;
			iv_three_ad_left = 2131362602;
			iv_three_ad_right = 2131362603;
			layout_left = 2131362612;
			little_logo = 2131362632;
			ll_adsdk_video_ad_replay = 2131362646;
			loading_cicle = 2131362685;
			loading_icon = 2131362687;
			loading_tv = 2131362691;
			loading_view = 2131362692;
			logo = 2131362705;
			logo1 = 2131362706;
			logo2 = 2131362707;
			menu_appweb_layout = 2131362733;
			message = 2131362735;
			message2 = 2131362736;
			mute = 2131362758;
			nativead_content = 2131362768;
			new_btn_download = 2131362772;
			new_btn_open = 2131362773;
			new_top_img_view = 2131362774;
			notification_content = 2131362807;
			panel_ll = 2131362836;
			parentPanel = 2131362839;
			plane_show_view = 2131362851;
			polling_iv_pic = 2131362917;
			polling_tv_text = 2131362918;
			polling_view_pager = 2131362919;
			progress_layout = 2131362928;
			progressbar_Horizontal = 2131362931;
			refresh_notify_btn = 2131362980;
			refresh_notify_image = 2131362981;
			refresh_notify_text = 2131362983;
			refresh_notify_view = 2131362984;
			right_icon = 2131362999;
			right_layout = 2131363000;
			rl_ad_body = 2131363016;
			rl_ad_root = 2131363020;
			rl_dialog = 2131363025;
			rl_top_space = 2131363059;
			rl_video_layout = 2131363060;
			root_parent = 2131363064;
			root_scan = 2131363066;
			root_view = 2131363067;
			scroll = 2131363083;
			scrollView = 2131363086;
			scrollView2 = 2131363087;
			share_f = 2131363108;
			share_normal = 2131363110;
			splash_ad_gif_image = 2131363156;
			splash_ad_gif_layout = 2131363157;
			splash_ad_gif_skip = 2131363158;
			splash_ad_image = 2131363159;
			splash_ad_image_layout = 2131363160;
			splash_ad_image_skip = 2131363161;
			splash_ad_video = 2131363162;
			splash_ad_video_layout = 2131363163;
			splash_ad_video_tips_layout = 2131363164;
			splash_ad_webview = 2131363165;
			splash_ad_webview_layout = 2131363166;
			splite_share = 2131363168;
			text1 = 2131363237;
			text_layout = 2131363248;
			three_icon = 2131363260;
			title = 2131363266;
			title_template = 2131363270;
			title_tv = 2131363271;
			topPanel = 2131363279;
			tv_ad_declare = 2131363434;
			tv_ad_tip_count = 2131363435;
			tv_bottom = 2131363436;
			tv_detail = 2131363444;
			tv_dialog_app_image = 2131363445;
			tv_dialog_app_size = 2131363446;
			tv_dialog_app_text = 2131363447;
			tv_dialog_app_title = 2131363448;
			tv_dialog_msg = 2131363468;
			tv_dialog_star1 = 2131363477;
			tv_dialog_star2 = 2131363478;
			tv_dialog_star3 = 2131363479;
			tv_dialog_star4 = 2131363480;
			tv_dialog_star5 = 2131363481;
			tv_dialog_title = 2131363482;
			tv_download_num = 2131363485;
			tv_progress = 2131363540;
			tv_time = 2131363560;
			tv_time_bottom = 2131363561;
			tv_time_top = 2131363562;
			tv_title = 2131363563;
			tv_title_layout = 2131363565;
			tv_volume = 2131363572;
			upgradeicon1 = 2131363588;
			upgradeicon2 = 2131363589;
			upgradeicon3 = 2131363590;
			upgradeicon4 = 2131363591;
			video_ad_bg = 2131363638;
			video_ad_layout = 2131363639;
			video_ad_skip = 2131363640;
			video_ad_tips_view = 2131363641;
			video_layout = 2131363650;
			view_ad_line = 2131363656;
			view_pager_box = 2131363667;
			viewflipper_layout = 2131363668;
			web_btn_show_menu = 2131363675;
			webview = 2131363678;
			webviewLayout = 2131363679;
			webview_ad_skip = 2131363680;
		}

	}


	public static final class drawable {
		public static final int ad_func_saver_download_btn = 2131230909;
		public static final int ad_module_main_icon = 2131230917;
		public static final int ad_module_select;
		public static final int ad_module_unselect;
		public static final int ad_main_tab_default_icon;
		public static final int ad_func_saver_bg = 2131230908;
		public static final int ad_phone_result_layout_bg = 2131230922;
		public static final int accessibility_super_trans_piece;
		public static final int accessibility_super_dialog_bg = 2131230812;
		public static final int accessibility_super_dialog_button_bg_new = 2131230814;
		public static final int accessibility_super_dialog_left_button_bg_new = 2131230815;
		public static final int accessibility_super_dialog_right_button_bg;
		public static final int accessibility_super_dialog_right_button_bg_new;
		public static final int accessibility_super_dialog_right_button_warning_bg;
		public static final int accessibility_super_dialog_right_button_warning_bg_normal = 2131230819;
		public static final int accessibility_super_dialog_right_button_warning_bg_pressed = 2131230820;
		public static final int accessibility_super_logo = 2131230839;
		public static final int ad_circle_oval_bg = 2131230904;
		public static final int adsideicon_baidu_show;
		public static final int adsideicon_cmcm_show;
		public static final int adsideicon_baidu;
		public static final int adsideicon_cmcm;
		public static final int adsideicon_gdt;
		public static final int ad_declare_bg = 2131230906;
		public static final int ad_btn_bg = 2131230901;
		public static final int ad_btn_normal = 2131230902;
		public static final int ad_btn_pressed = 2131230903;
		public static final int ad_icon_bg = 2131230910;

		public static final int accessibility_super_lockscreen_popup_buttom_blue_normal = 2131230837;
		public static final int accessibility_super_lockscreen_popup_buttom_blue_selected = 2131230838;
		public static final int ad_list_item_bg_color_normal = 2131230913;
		public static final int ad_list_item_bg_color_selected = 2131230914;

		public static final int accessibility_super_dialog_title_bg;
		public static final int adsdk_video_ad_replay = 2131230925;
		public static final int ad_module_polling_ad_icon = 2131230918;
		public static final int ad_module_polling_guide_arrow = 2131230919;
	}

}
