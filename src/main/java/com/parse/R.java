package com.parse;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int font = 2130969013;
    public static final int fontProviderAuthority = 2130969015;
    public static final int fontProviderCerts = 2130969016;
    public static final int fontProviderFetchStrategy = 2130969017;
    public static final int fontProviderFetchTimeout = 2130969018;
    public static final int fontProviderPackage = 2130969019;
    public static final int fontProviderQuery = 2130969020;
    public static final int fontStyle = 2130969021;
    public static final int fontWeight = 2130969023;
  }

  public static final class bool {
    private bool() {}

    public static final int abc_action_bar_embed_tabs = 2131034112;
  }

  public static final class color {
    private color() {}

    public static final int notification_action_color_filter = 2131100126;
    public static final int notification_icon_bg_color = 2131100127;
    public static final int ripple_material_light = 2131100227;
    public static final int secondary_text_default_material_light = 2131100229;
  }

  public static final class dimen {
    private dimen() {}

    public static final int compat_button_inset_horizontal_material = 2131165291;
    public static final int compat_button_inset_vertical_material = 2131165292;
    public static final int compat_button_padding_horizontal_material = 2131165293;
    public static final int compat_button_padding_vertical_material = 2131165294;
    public static final int compat_control_corner_material = 2131165295;
    public static final int notification_action_icon_size = 2131165561;
    public static final int notification_action_text_size = 2131165562;
    public static final int notification_big_circle_margin = 2131165563;
    public static final int notification_content_margin_start = 2131165564;
    public static final int notification_large_icon_height = 2131165565;
    public static final int notification_large_icon_width = 2131165566;
    public static final int notification_main_column_padding_top = 2131165567;
    public static final int notification_media_narrow_margin = 2131165568;
    public static final int notification_right_icon_size = 2131165569;
    public static final int notification_right_side_padding_top = 2131165570;
    public static final int notification_small_icon_background_padding = 2131165571;
    public static final int notification_small_icon_size_as_large = 2131165572;
    public static final int notification_subtext_size = 2131165573;
    public static final int notification_top_pad = 2131165574;
    public static final int notification_top_pad_large_text = 2131165575;
  }

  public static final class drawable {
    private drawable() {}

    public static final int notification_action_background = 2131231049;
    public static final int notification_bg = 2131231050;
    public static final int notification_bg_low = 2131231051;
    public static final int notification_bg_low_normal = 2131231052;
    public static final int notification_bg_low_pressed = 2131231053;
    public static final int notification_bg_normal = 2131231054;
    public static final int notification_bg_normal_pressed = 2131231055;
    public static final int notification_icon_background = 2131231056;
    public static final int notification_template_icon_bg = 2131231057;
    public static final int notification_template_icon_low_bg = 2131231058;
    public static final int notification_tile_bg = 2131231059;
    public static final int notify_panel_notification_icon_bg = 2131231060;
  }

  public static final class id {
    private id() {}

    public static final int action_container = 2131361873;
    public static final int action_divider = 2131361875;
    public static final int action_image = 2131361876;
    public static final int action_text = 2131361882;
    public static final int actions = 2131361883;
    public static final int async = 2131361907;
    public static final int blocking = 2131361921;
    public static final int chronometer = 2131361978;
    public static final int forever = 2131362106;
    public static final int icon = 2131362124;
    public static final int icon_group = 2131362125;
    public static final int info = 2131362150;
    public static final int italic = 2131362153;
    public static final int line1 = 2131362200;
    public static final int line3 = 2131362201;
    public static final int normal = 2131362268;
    public static final int notification_background = 2131362269;
    public static final int notification_main_column = 2131362270;
    public static final int notification_main_column_container = 2131362271;
    public static final int right_icon = 2131362334;
    public static final int right_side = 2131362335;
    public static final int tag_transition_group = 2131362420;
    public static final int text = 2131362427;
    public static final int text2 = 2131362428;
    public static final int time = 2131362474;
    public static final int title = 2131362475;
  }

  public static final class integer {
    private integer() {}

    public static final int status_bar_notification_info_maxnum = 2131427350;
  }

  public static final class layout {
    private layout() {}

    public static final int notification_action = 2131558552;
    public static final int notification_action_tombstone = 2131558553;
    public static final int notification_template_custom_big = 2131558560;
    public static final int notification_template_icon_group = 2131558561;
    public static final int notification_template_part_chronometer = 2131558565;
    public static final int notification_template_part_time = 2131558566;
  }

  public static final class string {
    private string() {}

    public static final int status_bar_notification_info_overflow = 2131886378;
  }

  public static final class style {
    private style() {}

    public static final int TextAppearance_Compat_Notification = 2131952059;
    public static final int TextAppearance_Compat_Notification_Info = 2131952060;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131952062;
    public static final int TextAppearance_Compat_Notification_Time = 2131952065;
    public static final int TextAppearance_Compat_Notification_Title = 2131952067;
    public static final int Widget_Compat_NotificationActionContainer = 2131952304;
    public static final int Widget_Compat_NotificationActionText = 2131952305;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] FontFamily = {
      2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020
    };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int[] FontFamilyFont = {
      android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle,
      android.R.attr.ttcIndex, android.R.attr.fontVariationSettings, 2130969013, 2130969021,
      2130969022, 2130969023, 2130969686
    };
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
  }
}
