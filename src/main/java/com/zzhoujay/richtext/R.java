package com.zzhoujay.richtext;

public final class R {

  public static final class attr {
    public static final int font = 2130968952;
    public static final int fontProviderAuthority = 2130968955;
    public static final int fontProviderCerts = 2130968956;
    public static final int fontProviderFetchStrategy = 2130968957;
    public static final int fontProviderFetchTimeout = 2130968958;
    public static final int fontProviderPackage = 2130968959;
    public static final int fontProviderQuery = 2130968960;
    public static final int fontStyle = 2130968961;
    public static final int fontWeight = 2130968963;
  }

  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 2131034112;
  }

  public static final class color {
    public static final int notification_action_color_filter = 2131100070;
    public static final int notification_icon_bg_color = 2131100071;
    public static final int notification_material_background_media_default_color = 2131100072;
    public static final int primary_text_default_material_dark = 2131100099;
    public static final int ripple_material_light = 2131100106;
    public static final int secondary_text_default_material_dark = 2131100111;
    public static final int secondary_text_default_material_light = 2131100112;
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131165353;
    public static final int compat_button_inset_vertical_material = 2131165354;
    public static final int compat_button_padding_horizontal_material = 2131165355;
    public static final int compat_button_padding_vertical_material = 2131165356;
    public static final int compat_control_corner_material = 2131165357;
    public static final int notification_action_icon_size = 2131165697;
    public static final int notification_action_text_size = 2131165698;
    public static final int notification_big_circle_margin = 2131165699;
    public static final int notification_content_margin_start = 2131165701;
    public static final int notification_large_icon_height = 2131165705;
    public static final int notification_large_icon_width = 2131165706;
    public static final int notification_main_column_padding_top = 2131165707;
    public static final int notification_media_narrow_margin = 2131165708;
    public static final int notification_right_icon_size = 2131165709;
    public static final int notification_right_side_padding_top = 2131165710;
    public static final int notification_small_icon_background_padding = 2131165711;
    public static final int notification_small_icon_size_as_large = 2131165712;
    public static final int notification_subtext_size = 2131165713;
    public static final int notification_top_pad = 2131165714;
    public static final int notification_top_pad_large_text = 2131165715;
  }

  public static final class drawable {
    public static final int notification_action_background = 2131231398;
    public static final int notification_bg = 2131231399;
    public static final int notification_bg_low = 2131231400;
    public static final int notification_bg_low_normal = 2131231401;
    public static final int notification_bg_low_pressed = 2131231402;
    public static final int notification_bg_normal = 2131231403;
    public static final int notification_bg_normal_pressed = 2131231404;
    public static final int notification_icon_background = 2131231405;
    public static final int notification_template_icon_bg = 2131231406;
    public static final int notification_template_icon_low_bg = 2131231407;
    public static final int notification_tile_bg = 2131231408;
    public static final int notify_panel_notification_icon_bg = 2131231409;
  }

  public static final class id {
    public static final int action0 = 2131361818;
    public static final int action_container = 2131361827;
    public static final int action_divider = 2131361829;
    public static final int action_image = 2131361830;
    public static final int action_text = 2131361836;
    public static final int actions = 2131361838;
    public static final int async = 2131362005;
    public static final int blocking = 2131362026;
    public static final int cancel_action = 2131362109;
    public static final int chronometer = 2131362129;
    public static final int end_padder = 2131362319;
    public static final int forever = 2131362364;
    public static final int icon = 2131362455;
    public static final int icon_group = 2131362457;
    public static final int info = 2131362484;
    public static final int italic = 2131362505;
    public static final int line1 = 2131362626;
    public static final int line3 = 2131362627;
    public static final int media_actions = 2131362731;
    public static final int normal = 2131362805;
    public static final int notification_background = 2131362806;
    public static final int notification_main_column = 2131362808;
    public static final int notification_main_column_container = 2131362809;
    public static final int right_icon = 2131362999;
    public static final int right_side = 2131363001;
    public static final int status_bar_latest_event_content = 2131363186;
    public static final int text = 2131363236;
    public static final int text2 = 2131363238;
    public static final int time = 2131363262;
    public static final int title = 2131363266;
    public static final int zhou_default_image_tag_id = 2131363713;
  }

  public static final class integer {
    public static final int cancel_button_image_alpha = 2131427332;
    public static final int status_bar_notification_info_maxnum = 2131427344;
  }

  public static final class layout {
    public static final int notification_action = 2131558744;
    public static final int notification_action_tombstone = 2131558745;
    public static final int notification_media_action = 2131558746;
    public static final int notification_media_cancel_action = 2131558747;
    public static final int notification_template_big_media = 2131558748;
    public static final int notification_template_big_media_custom = 2131558749;
    public static final int notification_template_big_media_narrow = 2131558750;
    public static final int notification_template_big_media_narrow_custom = 2131558751;
    public static final int notification_template_custom_big = 2131558752;
    public static final int notification_template_icon_group = 2131558753;
    public static final int notification_template_lines_media = 2131558754;
    public static final int notification_template_media = 2131558755;
    public static final int notification_template_media_custom = 2131558756;
    public static final int notification_template_part_chronometer = 2131558757;
    public static final int notification_template_part_time = 2131558758;
  }

  public static final class string {
    public static final int app_name = 2131689592;
    public static final int status_bar_notification_info_overflow = 2131690526;
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131755316;
    public static final int TextAppearance_Compat_Notification_Info = 2131755317;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131755318;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131755319;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755320;
    public static final int TextAppearance_Compat_Notification_Media = 2131755321;
    public static final int TextAppearance_Compat_Notification_Time = 2131755322;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131755323;
    public static final int TextAppearance_Compat_Notification_Title = 2131755324;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131755325;
    public static final int Widget_Compat_NotificationActionContainer = 2131755500;
    public static final int Widget_Compat_NotificationActionText = 2131755501;
  }

  public static final class styleable {
    public static final int[] FontFamily = { 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960 };
    public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968952, 2130968961, 2130968962, 2130968963, 2130969533 };
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_android_ttcIndex = 3;
    public static final int FontFamilyFont_font = 5;
    public static final int FontFamilyFont_fontStyle = 6;
    public static final int FontFamilyFont_fontVariationSettings = 7;
    public static final int FontFamilyFont_fontWeight = 8;
    public static final int FontFamilyFont_ttcIndex = 9;
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
  }
}
