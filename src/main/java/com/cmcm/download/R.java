package com.cmcm.download;

public final class R {
    public static final class attr {
        public static final int progress_btn_background_color = 2130969256;
        public static final int progress_btn_background_second_color = 2130969257;
        public static final int progress_btn_ball_style = 2130969258;
        public static final int progress_btn_border_width = 2130969259;
        public static final int progress_btn_radius = 2130969260;
        public static final int progress_btn_text_color = 2130969261;
        public static final int progress_btn_text_cover_color = 2130969262;
    }

    public static final class color {
        public static final int black = 2131099761;
        public static final int white = 2131100255;
    }

    public static final class id {
        public static final int STYLE_BALL_JUMP = 2131361806;
        public static final int STYLE_BALL_PULSE = 2131361807;
    }

    public static final class string {
        public static final int app_downloading_group_title_no_translate = 2131689589;
        public static final int app_name = 2131689592;
        public static final int btn_cancel = 2131689705;
        public static final int btn_ok = 2131689706;
        public static final int delete_dlg_notice_tip = 2131689774;
        public static final int downlaod_dialog_tip = 2131689790;
        public static final int downlaod_dialog_tip_no_network = 2131689792;
        public static final int downlaod_dialog_tip_xiaomi = 2131689793;
        public static final int download_continue = 2131689795;
        public static final int download_delete_dialog_tip = 2131689796;
        public static final int download_download = 2131689797;
        public static final int download_downloading = 2131689798;
        public static final int download_install = 2131689801;
        public static final int download_installing = 2131689802;
        public static final int download_no_net_tips_nodownload_unknown_filename_no_translate_translate = 2131689805;
        public static final int download_open = 2131689806;
        public static final int download_retry = 2131689813;
        public static final int download_unknown_filename_no_translate = 2131689814;
        public static final int game_detail_download_btn_text_continue = 2131689860;
        public static final int game_detail_download_btn_text_download = 2131689861;
        public static final int game_detail_download_btn_text_install = 2131689862;
        public static final int game_detail_download_btn_text_retry = 2131689863;
        public static final int game_detail_download_btn_text_run = 2131689864;
        public static final int game_dldmgr_no_net_tips = 2131689872;
        public static final int game_dldmgr_nowifi_left_btn = 2131689873;
        public static final int game_dldmgr_nowifi_right_btn = 2131689874;
        public static final int game_dldmgr_nowifi_text = 2131689875;
        public static final int game_download_nowifi_left_btn = 2131689876;
        public static final int game_download_nowifi_right_btn = 2131689877;
        public static final int game_download_nowifi_text = 2131689878;
        public static final int game_download_nowifi_title = 2131689879;
        public static final int market_download = 2131690096;
        public static final int notification_download_cancelled_no_translate = 2131690187;
        public static final int notification_download_complete_no_translate = 2131690188;
        public static final int notification_download_detail_no_translate = 2131690189;
        public static final int notification_download_downloading_no_translate = 2131690190;
        public static final int notification_download_failed_no_translate = 2131690191;
        public static final int notification_download_install_no_translate = 2131690192;
        public static final int notification_download_multi_complete_no_translate = 2131690193;
        public static final int notification_download_multi_downloading_no_translate = 2131690194;
        public static final int notification_download_multi_failed_no_translate = 2131690195;
        public static final int notification_download_retry_no_translate = 2131690196;
        public static final int notification_download_start_no_translate = 2131690197;
        public static final int toast_download_to_match_game = 2131690564;
    }

    public static final class styleable {
        public static final int DownloadProgressButton_progress_btn_background_color = 0;
        public static final int DownloadProgressButton_progress_btn_background_second_color = 1;
        public static final int DownloadProgressButton_progress_btn_ball_style = 2;
        public static final int DownloadProgressButton_progress_btn_border_width = 3;
        public static final int DownloadProgressButton_progress_btn_radius = 4;
        public static final int DownloadProgressButton_progress_btn_text_color = 5;
        public static final int DownloadProgressButton_progress_btn_text_cover_color = 6;
        public static final int[] DownloadProgressButton = new int[]{2130969256, 2130969257, 2130969258,
                2130969259, 2130969260, 2130969261, 2130969262};
    }
}
