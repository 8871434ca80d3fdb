/*
 * Maps each drawable name of the com.bralavio.teacher package to an int resource id, held as
 * public static final fields with literal values. Nothing is computed at run time, so the class
 * holds no state and needs no call order. Because every initialiser is a constant, the Java
 * compiler treats each field as a compile-time constant and copies its value into any class that
 * reads it. The fields are listed in name order, and their values rise by exactly one from
 * 0x7f080006 to 0x7f0802eb with no gaps, which gives 742 distinct, positive ids.
 */
package com.bralavio.teacher;

/**
 * Being final with only a private constructor, the class can be neither subclassed nor
 * instantiated, so the fields are read as R$drawable.name. They are plain ints rather than an
 * enum, so the compiler accepts any of them wherever an int fits. Passing one of them to a call
 * that wants a different kind of id is therefore not caught at this level.
 */
public final class R$drawable {
  /**
   * This constructor is private and empty, so code outside the class cannot write new
   * R$drawable(). No member needs an instance, because every field is static.
   */
  private R$drawable() {}

  /**
   * This field holds the lowest value in the table. Each later field equals this value plus its
   * position in name order, counting this field as position 0. For example, position 10 is
   * abc_btn_radio_to_on_mtrl_015, and 0x7f080006 + 10 = 0x7f080010, which matches its literal. In
   * decimal, this first value is 2131230726.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080006;

  /**
   * Each field is static final with a constant initialiser, so javac copies the literal into every
   * class that reads it. A class compiled against an older copy of this table keeps the old number
   * until that class is itself recompiled. Changing a value here alone therefore does not update
   * callers that are already compiled.
   */
  public static final int abc_action_bar_item_background_material = 0x7f080007;

  public static final int abc_btn_borderless_material = 0x7f080008;

  /**
   * Constant variables like these can serve as case labels in a switch over an int id. The values
   * strictly increase, so no two fields share a value, and a switch built from these fields cannot
   * get a duplicate-label error from this table.
   */
  public static final int abc_btn_check_material = 0x7f080009;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000a;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000b;

  /**
   * The fields are public, so code in any package can read them. Because they are final, nothing
   * can reassign them at run time, and every reader sees the same value for as long as the class
   * is loaded.
   */
  public static final int abc_btn_colored_material = 0x7f08000c;

  public static final int abc_btn_default_mtrl_shape = 0x7f08000d;

  public static final int abc_btn_radio_material = 0x7f08000e;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08000f;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080010;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080011;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080012;

  public static final int abc_cab_background_internal_bg = 0x7f080013;

  public static final int abc_cab_background_top_material = 0x7f080014;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080015;

  public static final int abc_control_background_material = 0x7f080016;

  public static final int abc_dialog_material_background = 0x7f080017;

  public static final int abc_edit_text_material = 0x7f080018;

  public static final int abc_ic_ab_back_material = 0x7f080019;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001a;

  public static final int abc_ic_clear_material = 0x7f08001b;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001c;

  public static final int abc_ic_go_search_api_material = 0x7f08001d;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001e;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08001f;

  public static final int abc_ic_menu_overflow_material = 0x7f080020;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080021;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080022;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080023;

  public static final int abc_ic_search_api_material = 0x7f080024;

  public static final int abc_ic_star_black_16dp = 0x7f080025;

  public static final int abc_ic_star_black_36dp = 0x7f080026;

  public static final int abc_ic_star_black_48dp = 0x7f080027;

  public static final int abc_ic_star_half_black_16dp = 0x7f080028;

  public static final int abc_ic_star_half_black_36dp = 0x7f080029;

  public static final int abc_ic_star_half_black_48dp = 0x7f08002a;

  public static final int abc_ic_voice_search_api_material = 0x7f08002b;

  public static final int abc_item_background_holo_dark = 0x7f08002c;

  public static final int abc_item_background_holo_light = 0x7f08002d;

  public static final int abc_list_divider_material = 0x7f08002e;

  public static final int abc_list_divider_mtrl_alpha = 0x7f08002f;

  public static final int abc_list_focused_holo = 0x7f080030;

  public static final int abc_list_longpressed_holo = 0x7f080031;

  public static final int abc_list_pressed_holo_dark = 0x7f080032;

  public static final int abc_list_pressed_holo_light = 0x7f080033;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080034;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080035;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080036;

  public static final int abc_list_selector_disabled_holo_light = 0x7f080037;

  public static final int abc_list_selector_holo_dark = 0x7f080038;

  public static final int abc_list_selector_holo_light = 0x7f080039;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003a;

  public static final int abc_popup_background_mtrl_mult = 0x7f08003b;

  public static final int abc_ratingbar_indicator_material = 0x7f08003c;

  public static final int abc_ratingbar_material = 0x7f08003d;

  public static final int abc_ratingbar_small_material = 0x7f08003e;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003f;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080040;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080041;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080042;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080043;

  public static final int abc_seekbar_thumb_material = 0x7f080044;

  public static final int abc_seekbar_tick_mark_material = 0x7f080045;

  public static final int abc_seekbar_track_material = 0x7f080046;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f080047;

  public static final int abc_spinner_textfield_background_material = 0x7f080048;

  public static final int abc_switch_thumb_material = 0x7f080049;

  public static final int abc_switch_track_mtrl_alpha = 0x7f08004a;

  public static final int abc_tab_indicator_material = 0x7f08004b;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004c;

  public static final int abc_text_cursor_material = 0x7f08004d;

  /**
   * The six text_select_handle names sort by the position word first (left, middle, right) and
   * then by the theme word (dark, light). That gives 0x7f08004e through 0x7f080053 in exactly that
   * order. Each one is still a separate constant, to be named directly.
   */
  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08004e;

  public static final int abc_text_select_handle_left_mtrl_light = 0x7f08004f;

  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080050;

  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080051;

  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080052;

  public static final int abc_text_select_handle_right_mtrl_light = 0x7f080053;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080054;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080055;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080056;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080057;

  public static final int abc_textfield_search_material = 0x7f080058;

  public static final int abc_vector_test = 0x7f080059;

  /**
   * As a position check, this field sits 84 places after the first. 0x7f080006 + 84 = 0x7f080006 +
   * 0x54 = 0x7f08005a, which matches its literal. Digit groups in names such as 0_60 and 60_85 are
   * only identifier text. Nothing in this class parses them or compares them as numbers.
   */
  public static final int accuracy_0_60 = 0x7f08005a;

  public static final int accuracy_60_85 = 0x7f08005b;

  public static final int accuracy_85_100 = 0x7f08005c;

  public static final int add_image = 0x7f08005d;

  public static final int add_student = 0x7f08005e;

  /**
   * The five audio_leve entries hold 0x7f08005f through 0x7f080063, one apart, only because no
   * other name sorts between them. Code that reaches audio_leve3 by adding 3 to audio_leve0
   * depends on that ordering. Referring to each field by its own name keeps working even if a name
   * sorting between them is ever added.
   */
  public static final int audio_leve0 = 0x7f08005f;

  public static final int audio_leve1 = 0x7f080060;

  public static final int audio_leve2 = 0x7f080061;

  public static final int audio_leve3 = 0x7f080062;

  public static final int audio_leve4 = 0x7f080063;

  public static final int avd_hide_password = 0x7f080064;

  public static final int avd_show_password = 0x7f080065;

  public static final int background_tab = 0x7f080066;

  /**
   * Names are compared character by character, not by the numbers they contain. So bg_0000_shape
   * (offset 97, 0x7f080067) opens the bg_ names, and bg_102eb6_12_shape (0x7f080068) follows it,
   * because '0' sorts before '1' whatever the length of the rest. background_tab comes before
   * both, since "ba" sorts before "bg".
   */
  public static final int bg_0000_shape = 0x7f080067;

  public static final int bg_102eb6_12_shape = 0x7f080068;

  public static final int bg_1a000_15_shape = 0x7f080069;

  public static final int bg_2004b604_2 = 0x7f08006a;

  public static final int bg_206085ea_2 = 0x7f08006b;

  public static final int bg_208489a3_2 = 0x7f08006c;

  public static final int bg_20ff6465_5_shape = 0x7f08006d;

  public static final int bg_3565ab_2_shape = 0x7f08006e;

  public static final int bg_378eef_5_shape = 0x7f08006f;

  public static final int bg_388eef_4 = 0x7f080070;

  public static final int bg_393939_3_shape = 0x7f080071;

  public static final int bg_4d6df4_4_shape = 0x7f080072;

  public static final int bg_4dff6465_15_shape = 0x7f080073;

  public static final int bg_58b7f6_15 = 0x7f080074;

  public static final int bg_58c760_15_shape = 0x7f080075;

  public static final int bg_58c760_18_shape = 0x7f080076;

  public static final int bg_6085ea_2 = 0x7f080077;

  public static final int bg_6085ea_5_shape = 0x7f080078;

  public static final int bg_6085ea_8_shape = 0x7f080079;

  public static final int bg_6274cc_shape = 0x7f08007a;

  /**
   * Character order puts bg_6465_20_shape (0x7f08007b) before bg_6465_8shape (0x7f08007c), because
   * '2' sorts before '8', even though 20 is the larger number. Someone scanning the table for a
   * name should expect this order rather than a numeric one.
   */
  public static final int bg_6465_20_shape = 0x7f08007b;

  public static final int bg_6465_8shape = 0x7f08007c;

  public static final int bg_728099_bdc4db_8_shape = 0x7f08007d;

  public static final int bg_778adc_16shape = 0x7f08007e;

  public static final int bg_778adc_20shape = 0x7f08007f;

  public static final int bg_778adc_5_shape = 0x7f080080;

  public static final int bg_778adc_8shape = 0x7f080081;

  public static final int bg_778adc_leftshape = 0x7f080082;

  public static final int bg_93a7ac_cad7e0_8_shape = 0x7f080083;

  public static final int bg_adjust_seek_bar = 0x7f080084;

  public static final int bg_b6bed9_15_shape = 0x7f080085;

  public static final int bg_b78047_f8d9a5_8_shape = 0x7f080086;

  /**
   * bg_bad_comment, bg_good_comment and bg_mid_comment are far apart in value (0x7f080087,
   * 0x7f0800b6 and 0x7f0800b7). They sort by their second word, so names with a shared suffix do
   * not cluster; only names that share a leading prefix end up close together.
   */
  public static final int bg_bad_comment = 0x7f080087;

  public static final int bg_bebebe_8 = 0x7f080088;

  public static final int bg_black50percentbottom_shape = 0x7f080089;

  public static final int bg_black70percent_shape = 0x7f08008a;

  public static final int bg_black70percentbottom_shape = 0x7f08008b;

  public static final int bg_cc0000_shape = 0x7f08008c;

  public static final int bg_cca08a_e7d3ce_8_shape = 0x7f08008d;

  public static final int bg_d0cece_5_shape = 0x7f08008e;

  public static final int bg_d0d5e6_5_shape = 0x7f08008f;

  public static final int bg_d0d5e6_shape = 0x7f080090;

  public static final int bg_dadeeb_shape = 0x7f080091;

  public static final int bg_dbdbdb_4 = 0x7f080092;

  public static final int bg_dbdbdb_5_shape = 0x7f080093;

  public static final int bg_e0e5f9_5_half_shape = 0x7f080094;

  public static final int bg_e6f4ff_5_half_shape = 0x7f080095;

  public static final int bg_ec6e7d_4_shape = 0x7f080096;

  public static final int bg_edittext_del = 0x7f080097;

  public static final int bg_eef0f4_5_shape = 0x7f080098;

  public static final int bg_f0f4f8_8_shape = 0x7f080099;

  public static final int bg_f1f3fa_3_shape = 0x7f08009a;

  public static final int bg_f1f3fa_4_shape = 0x7f08009b;

  public static final int bg_f1f3fa_5_shape = 0x7f08009c;

  public static final int bg_f1f3fa_5dp = 0x7f08009d;

  public static final int bg_f1f3fa_8_shape = 0x7f08009e;

  public static final int bg_f1f3fa_8dp = 0x7f08009f;

  public static final int bg_f3f6fc_shape = 0x7f0800a0;

  public static final int bg_f4bb44_4_shape = 0x7f0800a1;

  public static final int bg_f5f5f5_17_shape = 0x7f0800a2;

  public static final int bg_f5f5f5_5_shape = 0x7f0800a3;

  public static final int bg_f9f9f9_4_shape = 0x7f0800a4;

  public static final int bg_fd332a_9_shape = 0x7f0800a5;

  public static final int bg_ff000000_27_shape = 0x7f0800a6;

  public static final int bg_ff6465_15_shape = 0x7f0800a7;

  public static final int bg_ff6465_18_shape = 0x7f0800a8;

  public static final int bg_ff6465_2_shape = 0x7f0800a9;

  public static final int bg_ff6465_30_shape = 0x7f0800aa;

  public static final int bg_ff6465_3_shape = 0x7f0800ab;

  public static final int bg_ff6465_5_shape = 0x7f0800ac;

  public static final int bg_ff6465_border_18_shape = 0x7f0800ad;

  public static final int bg_ff6465_white_25_shape = 0x7f0800ae;

  public static final int bg_ff6465_white_5_shape = 0x7f0800af;

  public static final int bg_ff6466_4 = 0x7f0800b0;

  public static final int bg_ffb400_4 = 0x7f0800b1;

  public static final int bg_ffb400_5_shape = 0x7f0800b2;

  public static final int bg_ffd076_5_shape = 0x7f0800b3;

  public static final int bg_ffffff_10_half_shape = 0x7f0800b4;

  public static final int bg_ffffff_14_half_shape = 0x7f0800b5;

  public static final int bg_good_comment = 0x7f0800b6;

  public static final int bg_mid_comment = 0x7f0800b7;

  public static final int bg_rank_bg = 0x7f0800b8;

  public static final int bg_red50percentbottom_shape = 0x7f0800b9;

  public static final int bg_seach_shape = 0x7f0800ba;

  public static final int bg_shape = 0x7f0800bb;

  public static final int bg_side516ce3_8dp = 0x7f0800bc;

  public static final int bg_white_15_shape = 0x7f0800bd;

  public static final int bg_white_5_shape = 0x7f0800be;

  public static final int bg_white_8_shape = 0x7f0800bf;

  public static final int bg_white_8_top = 0x7f0800c0;

  public static final int bg_whitef1f1_5_shape = 0x7f0800c1;

  public static final int bupai_icon = 0x7f0800c2;

  public static final int bupai_icon_hw = 0x7f0800c3;

  public static final int camera_bg = 0x7f0800c4;

  /**
   * Short single-word names such as check, close, delete and option sit in the same sequence as
   * every other field. A short name says nothing special about its value. This one is simply
   * 0x7f0800c5, offset 191 from the first, since 0x7f080006 + 0xbf = 0x7f0800c5.
   */
  public static final int check = 0x7f0800c5;

  public static final int circle_27c132 = 0x7f0800c6;

  public static final int circle_6_59dd7a = 0x7f0800c7;

  public static final int circle_6_7689db = 0x7f0800c8;

  public static final int circle_6_c6c6c6 = 0x7f0800c9;

  public static final int circle_6_ffc93e = 0x7f0800ca;

  public static final int circle_6_gray = 0x7f0800cb;

  public static final int circle_6_green = 0x7f0800cc;

  public static final int circle_778adc = 0x7f0800cd;

  public static final int circle_7c819d = 0x7f0800ce;

  public static final int circle_7c819d_4_shape = 0x7f0800cf;

  public static final int circle_7c819d_shape = 0x7f0800d0;

  public static final int circle_83aaf3 = 0x7f0800d1;

  public static final int circle_a2add6 = 0x7f0800d2;

  public static final int circle_ddddd = 0x7f0800d3;

  public static final int circle_e5e5e5 = 0x7f0800d4;

  public static final int circle_e79901 = 0x7f0800d5;

  public static final int circle_fa7401 = 0x7f0800d6;

  public static final int circle_ff6465 = 0x7f0800d7;

  public static final int circle_num_red_shape = 0x7f0800d8;

  public static final int circle_white = 0x7f0800d9;

  public static final int class_icon = 0x7f0800da;

  public static final int close = 0x7f0800db;

  public static final int color_336465_20dpbg_shape = 0x7f0800dc;

  public static final int color_336465_5dpbg_shape = 0x7f0800dd;

  public static final int color_6465_15dpbg_shape = 0x7f0800de;

  public static final int color_bec5d8_15dpbg_shape = 0x7f0800df;

  public static final int color_black_15dpbg_shape = 0x7f0800e0;

  public static final int color_ff6465_15dpbg_shape = 0x7f0800e1;

  public static final int condition_header_bg = 0x7f0800e2;

  public static final int course_shape_dcdc = 0x7f0800e3;

  /**
   * The four default_scroll_handle entries sort as bottom, left, right and top, which yields
   * 0x7f0800e4 through 0x7f0800e7. Any code that indexes these by direction needs its own table
   * for that purpose, because the order here is alphabetical rather than geometric.
   */
  public static final int default_scroll_handle_bottom = 0x7f0800e4;

  public static final int default_scroll_handle_left = 0x7f0800e5;

  public static final int default_scroll_handle_right = 0x7f0800e6;

  public static final int default_scroll_handle_top = 0x7f0800e7;

  public static final int delete = 0x7f0800e8;

  public static final int dengji_icon = 0x7f0800e9;

  public static final int dengji_icon_hw = 0x7f0800ea;

  public static final int design_bottom_navigation_item_background = 0x7f0800eb;

  public static final int design_fab_background = 0x7f0800ec;

  public static final int design_ic_visibility = 0x7f0800ed;

  public static final int design_ic_visibility_off = 0x7f0800ee;

  public static final int design_password_eye = 0x7f0800ef;

  public static final int design_snackbar_background = 0x7f0800f0;

  public static final int dialog_loading = 0x7f0800f1;

  public static final int dialog_loading_img = 0x7f0800f2;

  /**
   * Every name in this table starts with a letter, because a Java identifier cannot begin with a
   * digit. Names such as f1f3fa_21dp_shape are legal because 'f' is a letter, even though the text
   * reads like hex. A name that starts with a decimal digit could not appear here as a field.
   */
  public static final int f1f3fa_21dp_shape = 0x7f0800f3;

  public static final int f2f2fa_8dp_shape = 0x7f0800f4;

  public static final int f3f6fd_21dp_shape = 0x7f0800f5;

  public static final int f3f6fd_5dp_shape = 0x7f0800f6;

  public static final int f778adc_8dp_shape = 0x7f0800f7;

  public static final int f8fafc_5dp_shape = 0x7f0800f8;

  public static final int fan_hui = 0x7f0800f9;

  public static final int ff6465_10dp_shape = 0x7f0800fa;

  public static final int ff6465_20_18dp_shape = 0x7f0800fb;

  public static final int ff6465_21dp_shape = 0x7f0800fc;

  public static final int ff6465_5dp_shape = 0x7f0800fd;

  public static final int gif_loading = 0x7f0800fe;

  /**
   * This value ends in 0xff, and the next field, grey_15_shape, is 0x7f080100. The sequence is
   * plain integer addition, so the carry moves into the next hex digit rather than wrapping. The
   * low byte alone does not identify an entry: 0x7f0800ff is this field, while 0x7f0801ff is
   * icon_red_scan.
   */
  public static final int gradual_sign_shape = 0x7f0800ff;

  public static final int grey_15_shape = 0x7f080100;

  public static final int ic_change = 0x7f080101;

  public static final int ic_launcher_background = 0x7f080102;

  public static final int ic_mtrl_chip_checked_black = 0x7f080103;

  public static final int ic_mtrl_chip_checked_circle = 0x7f080104;

  public static final int ic_mtrl_chip_close_circle = 0x7f080105;

  /**
   * This field sits exactly 256 positions after the first: 0x7f080006 + 0x100 = 0x7f080106, which
   * matches its literal. The icon_ names start here and run without a break to icon_zy_wrong_tag
   * at 0x7f08027b. That is 0x175 + 1 = 374 consecutive values, more than half of the 742 fields.
   */
  public static final int icon_about_us = 0x7f080106;

  public static final int icon_add = 0x7f080107;

  public static final int icon_add_body = 0x7f080108;

  public static final int icon_add_multy = 0x7f080109;

  /**
   * These _nomal and _select variants are one apart (0x7f08010a and 0x7f08010b) only because no
   * other name sorts between them. The rule does not hold in general: icon_draw_nomal is
   * 0x7f080157 but icon_draw_select is 0x7f08015d, six apart, because the icon_draw_pant_ and
   * icon_draw_right names sort in between. Look up each variant by its own field.
   */
  public static final int icon_answer_right_nomal = 0x7f08010a;

  public static final int icon_answer_right_select = 0x7f08010b;

  public static final int icon_answer_wrong_nomal = 0x7f08010c;

  public static final int icon_answer_wrong_select = 0x7f08010d;

  public static final int icon_audio_next = 0x7f08010e;

  public static final int icon_audio_pause = 0x7f08010f;

  public static final int icon_audio_play = 0x7f080110;

  public static final int icon_audio_playing = 0x7f080111;

  public static final int icon_audio_previous = 0x7f080112;

  public static final int icon_audio_set = 0x7f080113;

  public static final int icon_back = 0x7f080114;

  public static final int icon_back_white = 0x7f080115;

  public static final int icon_bad_nomal = 0x7f080116;

  public static final int icon_bad_select = 0x7f080117;

  public static final int icon_big_select = 0x7f080118;

  public static final int icon_black_cut_role = 0x7f080119;

  public static final int icon_black_down = 0x7f08011a;

  public static final int icon_black_up = 0x7f08011b;

  public static final int icon_blue_header = 0x7f08011c;

  public static final int icon_blue_next = 0x7f08011d;

  public static final int icon_blue_no_select = 0x7f08011e;

  public static final int icon_blue_select = 0x7f08011f;

  public static final int icon_bupigai = 0x7f080120;

  public static final int icon_buquan = 0x7f080121;

  public static final int icon_business_house_one = 0x7f080122;

  public static final int icon_business_house_two = 0x7f080123;

  public static final int icon_business_listen = 0x7f080124;

  public static final int icon_business_master = 0x7f080125;

  public static final int icon_business_onlie_one = 0x7f080126;

  public static final int icon_business_onlie_two = 0x7f080127;

  public static final int icon_business_oragn_two = 0x7f080128;

  public static final int icon_business_organ_one = 0x7f080129;

  public static final int icon_business_rank = 0x7f08012a;

  public static final int icon_business_stage_test = 0x7f08012b;

  public static final int icon_business_work_count = 0x7f08012c;

  public static final int icon_business_wrong_count = 0x7f08012d;

  public static final int icon_cal_list = 0x7f08012e;

  public static final int icon_calculate = 0x7f08012f;

  public static final int icon_cancel = 0x7f080130;

  public static final int icon_changed_type = 0x7f080131;

  public static final int icon_chart_right = 0x7f080132;

  public static final int icon_chart_wrong = 0x7f080133;

  public static final int icon_check_composition = 0x7f080134;

  public static final int icon_choose_comment = 0x7f080135;

  public static final int icon_class_left = 0x7f080136;

  public static final int icon_class_sx = 0x7f080137;

  public static final int icon_class_yw = 0x7f080138;

  public static final int icon_class_yy = 0x7f080139;

  public static final int icon_clean_cache = 0x7f08013a;

  public static final int icon_close_grey = 0x7f08013b;

  public static final int icon_close_white = 0x7f08013c;

  public static final int icon_comment_failed = 0x7f08013d;

  public static final int icon_comment_tag = 0x7f08013e;

  public static final int icon_comments = 0x7f08013f;

  public static final int icon_compsition = 0x7f080140;

  public static final int icon_condition_all = 0x7f080141;

  public static final int icon_correct = 0x7f080142;

  public static final int icon_correction = 0x7f080143;

  public static final int icon_cuoti_resush = 0x7f080144;

  public static final int icon_custom = 0x7f080145;

  public static final int icon_custom_service = 0x7f080146;

  public static final int icon_cut_identity = 0x7f080147;

  public static final int icon_cut_role = 0x7f080148;

  public static final int icon_date = 0x7f080149;

  public static final int icon_default = 0x7f08014a;

  public static final int icon_default_child_image = 0x7f08014b;

  public static final int icon_defult_no_login_user = 0x7f08014c;

  public static final int icon_del_commert = 0x7f08014d;

  public static final int icon_delete = 0x7f08014e;

  public static final int icon_delete_black = 0x7f08014f;

  public static final int icon_delete_gray = 0x7f080150;

  public static final int icon_delete_pic = 0x7f080151;

  public static final int icon_diagnose_descri = 0x7f080152;

  public static final int icon_doload_fail = 0x7f080153;

  public static final int icon_down_grey = 0x7f080154;

  public static final int icon_down_white = 0x7f080155;

  public static final int icon_draw_left = 0x7f080156;

  public static final int icon_draw_nomal = 0x7f080157;

  public static final int icon_draw_pant_nomal = 0x7f080158;

  public static final int icon_draw_pant_select = 0x7f080159;

  public static final int icon_draw_right = 0x7f08015a;

  public static final int icon_draw_right_nomal = 0x7f08015b;

  public static final int icon_draw_right_select = 0x7f08015c;

  public static final int icon_draw_select = 0x7f08015d;

  public static final int icon_draw_wrong_nomal = 0x7f08015e;

  public static final int icon_draw_wrong_select = 0x7f08015f;

  public static final int icon_edit = 0x7f080160;

  public static final int icon_edit_image = 0x7f080161;

  public static final int icon_edit_logo = 0x7f080162;

  public static final int icon_evaluate_app = 0x7f080163;

  public static final int icon_feedback_wrong = 0x7f080164;

  public static final int icon_feedback_wrongtitle = 0x7f080165;

  public static final int icon_feizuoye = 0x7f080166;

  public static final int icon_fenxi = 0x7f080167;

  public static final int icon_file_fail = 0x7f080168;

  public static final int icon_funnel = 0x7f080169;

  public static final int icon_general_nomal = 0x7f08016a;

  public static final int icon_general_select = 0x7f08016b;

  public static final int icon_gload_next = 0x7f08016c;

  public static final int icon_go_down = 0x7f08016d;

  public static final int icon_go_left = 0x7f08016e;

  public static final int icon_go_right = 0x7f08016f;

  public static final int icon_go_up = 0x7f080170;

  public static final int icon_good_nomal = 0x7f080171;

  public static final int icon_good_select = 0x7f080172;

  public static final int icon_gray_down = 0x7f080173;

  public static final int icon_gray_next_3 = 0x7f080174;

  public static final int icon_gray_up = 0x7f080175;

  public static final int icon_grid_last_image = 0x7f080176;

  public static final int icon_has_anwser = 0x7f080177;

  public static final int icon_has_no_answer = 0x7f080178;

  public static final int icon_hascompile = 0x7f080179;

  public static final int icon_holiday_set_next = 0x7f08017a;

  public static final int icon_homework_service = 0x7f08017b;

  public static final int icon_hose_wrong = 0x7f08017c;

  public static final int icon_house_history_wrong = 0x7f08017d;

  public static final int icon_house_image_1 = 0x7f08017e;

  public static final int icon_house_task_empty = 0x7f08017f;

  public static final int icon_huaxue_feedback = 0x7f080180;

  public static final int icon_hw_comment_bg = 0x7f080181;

  public static final int icon_hw_correct = 0x7f080182;

  public static final int icon_hw_feedback_bg = 0x7f080183;

  public static final int icon_hw_feedback_share = 0x7f080184;

  public static final int icon_hw_feedback_status_bg = 0x7f080185;

  public static final int icon_hw_his = 0x7f080186;

  public static final int icon_hw_his_sx = 0x7f080187;

  public static final int icon_hw_his_yw = 0x7f080188;

  public static final int icon_hw_his_yy = 0x7f080189;

  public static final int icon_incomplete = 0x7f08018a;

  public static final int icon_item_play = 0x7f08018b;

  public static final int icon_job_empty_bg = 0x7f08018c;

  public static final int icon_job_full_bg = 0x7f08018d;

  public static final int icon_king_service = 0x7f08018e;

  public static final int icon_knolwedge_switch_off = 0x7f08018f;

  public static final int icon_knolwedge_switch_on = 0x7f080190;

  public static final int icon_line_no_pigai = 0x7f080191;

  public static final int icon_line_teacher_selection = 0x7f080192;

  public static final int icon_listen = 0x7f080193;

  public static final int icon_local_pic = 0x7f080194;

  public static final int icon_log_out = 0x7f080195;

  public static final int icon_login_bg = 0x7f080196;

  public static final int icon_login_log = 0x7f080197;

  public static final int icon_manager_dengji = 0x7f080198;

  public static final int icon_master_add = 0x7f080199;

  public static final int icon_master_add_book = 0x7f08019a;

  public static final int icon_master_adult = 0x7f08019b;

  public static final int icon_master_change_class = 0x7f08019c;

  public static final int icon_master_change_no_class = 0x7f08019d;

  public static final int icon_master_close = 0x7f08019e;

  public static final int icon_master_cuoti = 0x7f08019f;

  public static final int icon_master_del_book = 0x7f0801a0;

  public static final int icon_master_delete_class = 0x7f0801a1;

  public static final int icon_master_more_yellow = 0x7f0801a2;

  public static final int icon_master_nanti = 0x7f0801a3;

  /**
   * The numbered icon_master_no_ entries are consecutive (0x7f0801a4, 0x7f0801a5 and 0x7f0801a6)
   * because single-digit suffixes happen to sort in numeric order. Under this name-ordered layout,
   * an entry ending in _10 would take the slot straight after _1 and push _2 and _3 up by one
   * each.
   */
  public static final int icon_master_no_1 = 0x7f0801a4;

  public static final int icon_master_no_2 = 0x7f0801a5;

  public static final int icon_master_no_3 = 0x7f0801a6;

  public static final int icon_master_no_search = 0x7f0801a7;

  public static final int icon_master_noshell = 0x7f0801a8;

  public static final int icon_master_sanjiao = 0x7f0801a9;

  public static final int icon_master_shell = 0x7f0801aa;

  public static final int icon_master_shell_nomal = 0x7f0801ab;

  public static final int icon_master_studeng_xuexireport = 0x7f0801ac;

  public static final int icon_master_student = 0x7f0801ad;

  public static final int icon_master_sx = 0x7f0801ae;

  public static final int icon_master_teacher = 0x7f0801af;

  public static final int icon_master_yw = 0x7f0801b0;

  public static final int icon_master_yy = 0x7f0801b1;

  public static final int icon_match_fail = 0x7f0801b2;

  public static final int icon_message = 0x7f0801b3;

  public static final int icon_message_system = 0x7f0801b4;

  public static final int icon_message_work = 0x7f0801b5;

  public static final int icon_mohu = 0x7f0801b6;

  public static final int icon_more = 0x7f0801b7;

  public static final int icon_more_pic = 0x7f0801b8;

  public static final int icon_my = 0x7f0801b9;

  public static final int icon_my_nomal = 0x7f0801ba;

  public static final int icon_my_setting = 0x7f0801bb;

  public static final int icon_nandu = 0x7f0801bc;

  public static final int icon_nanti_analy = 0x7f0801bd;

  public static final int icon_nanti_detail_alaying = 0x7f0801be;

  public static final int icon_new_version = 0x7f0801bf;

  public static final int icon_next = 0x7f0801c0;

  public static final int icon_next_red = 0x7f0801c1;

  public static final int icon_next_right = 0x7f0801c2;

  public static final int icon_no_achievement = 0x7f0801c3;

  public static final int icon_no_answer = 0x7f0801c4;

  public static final int icon_no_art_image = 0x7f0801c5;

  public static final int icon_no_big_paper = 0x7f0801c6;

  public static final int icon_no_class = 0x7f0801c7;

  public static final int icon_no_correction = 0x7f0801c8;

  public static final int icon_no_cuoti = 0x7f0801c9;

  public static final int icon_no_cuoti_bg = 0x7f0801ca;

  public static final int icon_no_data = 0x7f0801cb;

  public static final int icon_no_homework = 0x7f0801cc;

  public static final int icon_no_homework_bg = 0x7f0801cd;

  public static final int icon_no_log_bg = 0x7f0801ce;

  public static final int icon_no_net = 0x7f0801cf;

  public static final int icon_no_pigai = 0x7f0801d0;

  public static final int icon_no_pigai_hw = 0x7f0801d1;

  public static final int icon_no_pigai_txt = 0x7f0801d2;

  public static final int icon_no_shell = 0x7f0801d3;

  public static final int icon_no_zyb = 0x7f0801d4;

  public static final int icon_nocompile = 0x7f0801d5;

  public static final int icon_nomal = 0x7f0801d6;

  public static final int icon_noschoolservice = 0x7f0801d7;

  public static final int icon_not_accomplish = 0x7f0801d8;

  public static final int icon_not_pigai = 0x7f0801d9;

  public static final int icon_notpigai_nomal = 0x7f0801da;

  public static final int icon_one_next = 0x7f0801db;

  public static final int icon_onlie_history = 0x7f0801dc;

  public static final int icon_online_remind = 0x7f0801dd;

  public static final int icon_orange_header = 0x7f0801de;

  public static final int icon_organ_cut_identity = 0x7f0801df;

  public static final int icon_organ_remind = 0x7f0801e0;

  public static final int icon_organ_student = 0x7f0801e1;

  public static final int icon_organ_submit_bg = 0x7f0801e2;

  public static final int icon_other_zhishi = 0x7f0801e3;

  public static final int icon_pigai_nomal = 0x7f0801e4;

  public static final int icon_pigai_select = 0x7f0801e5;

  public static final int icon_pingyu = 0x7f0801e6;

  public static final int icon_pink_cancel = 0x7f0801e7;

  public static final int icon_play_seek_thumb = 0x7f0801e8;

  public static final int icon_point = 0x7f0801e9;

  public static final int icon_pre_back = 0x7f0801ea;

  public static final int icon_pre_sure = 0x7f0801eb;

  public static final int icon_print = 0x7f0801ec;

  public static final int icon_print_empty = 0x7f0801ed;

  public static final int icon_problem_service = 0x7f0801ee;

  public static final int icon_quadrangle = 0x7f0801ef;

  public static final int icon_quadrangle_nomal = 0x7f0801f0;

  public static final int icon_rank = 0x7f0801f1;

  public static final int icon_rank_bj = 0x7f0801f2;

  public static final int icon_rank_by = 0x7f0801f3;

  /**
   * Unlike the numbered entries, icon_rank_first (0x7f0801f4), icon_rank_second (0x7f0801f8) and
   * icon_rank_third (0x7f0801f9) are not evenly spaced. icon_rank_hj, icon_rank_list_bg and
   * icon_rank_qt sort between first and second. Turning a rank number into one of these fields
   * needs an explicit mapping, not the first value plus an offset.
   */
  public static final int icon_rank_first = 0x7f0801f4;

  public static final int icon_rank_hj = 0x7f0801f5;

  public static final int icon_rank_list_bg = 0x7f0801f6;

  public static final int icon_rank_qt = 0x7f0801f7;

  public static final int icon_rank_second = 0x7f0801f8;

  public static final int icon_rank_third = 0x7f0801f9;

  public static final int icon_rank_zs = 0x7f0801fa;

  public static final int icon_record = 0x7f0801fb;

  public static final int icon_red_add = 0x7f0801fc;

  public static final int icon_red_cancel = 0x7f0801fd;

  public static final int icon_red_message = 0x7f0801fe;

  public static final int icon_red_scan = 0x7f0801ff;

  /**
   * This field is 506 places after the first: 0x7f080006 + 0x1fa = 0x7f080200. It and icon_remind,
   * the next field at 0x7f080201, are unrelated ids even though their names differ by one letter.
   * Picking the wrong one still compiles, so the name has to be checked by eye.
   */
  public static final int icon_remid = 0x7f080200;

  public static final int icon_remind = 0x7f080201;

  public static final int icon_remind_buquan = 0x7f080202;

  public static final int icon_remind_mohu = 0x7f080203;

  public static final int icon_remove_img = 0x7f080204;

  public static final int icon_reset = 0x7f080205;

  public static final int icon_revocation = 0x7f080206;

  public static final int icon_role_house = 0x7f080207;

  public static final int icon_role_line = 0x7f080208;

  public static final int icon_role_organ = 0x7f080209;

  public static final int icon_rotate = 0x7f08020a;

  public static final int icon_save_comment = 0x7f08020b;

  public static final int icon_scan = 0x7f08020c;

  public static final int icon_scan_bg = 0x7f08020d;

  public static final int icon_school_checked = 0x7f08020e;

  public static final int icon_school_lib_selected = 0x7f08020f;

  public static final int icon_school_service = 0x7f080210;

  public static final int icon_school_switch = 0x7f080211;

  public static final int icon_school_teacher_selection = 0x7f080212;

  /**
   * icon_seach and icon_search_empty are adjacent (0x7f080213 and 0x7f080214) but spelled
   * differently, and "seac" sorts before "sear". bg_seach_shape at 0x7f0800ba uses the same
   * spelling as this field. A search by partial name must try both spellings to find every related
   * entry.
   */
  public static final int icon_seach = 0x7f080213;

  public static final int icon_search_empty = 0x7f080214;

  public static final int icon_select_green = 0x7f080215;

  public static final int icon_select_knoledge = 0x7f080216;

  public static final int icon_select_nanti = 0x7f080217;

  public static final int icon_select_review_version = 0x7f080218;

  public static final int icon_select_xuesheng = 0x7f080219;

  public static final int icon_select_zuoyetongji = 0x7f08021a;

  public static final int icon_sesmter_service = 0x7f08021b;

  public static final int icon_share_hw_feedback = 0x7f08021c;

  public static final int icon_share_imag = 0x7f08021d;

  public static final int icon_share_wx = 0x7f08021e;

  public static final int icon_share_wx_blue = 0x7f08021f;

  public static final int icon_shell_image = 0x7f080220;

  public static final int icon_shuxue_feedback = 0x7f080221;

  public static final int icon_shuxue_tag = 0x7f080222;

  public static final int icon_sign = 0x7f080223;

  public static final int icon_sign_image = 0x7f080224;

  public static final int icon_single_txt_select = 0x7f080225;

  public static final int icon_skill_bad = 0x7f080226;

  public static final int icon_skill_good = 0x7f080227;

  public static final int icon_skill_soso = 0x7f080228;

  public static final int icon_small_clock = 0x7f080229;

  public static final int icon_small_cut_identity = 0x7f08022a;

  public static final int icon_small_red_add = 0x7f08022b;

  public static final int icon_ssj_coins = 0x7f08022c;

  public static final int icon_stage_evaluation = 0x7f08022d;

  public static final int icon_step = 0x7f08022e;

  public static final int icon_step_nomal = 0x7f08022f;

  public static final int icon_step_txt_image = 0x7f080230;

  public static final int icon_student = 0x7f080231;

  public static final int icon_student_list = 0x7f080232;

  public static final int icon_student_nomal = 0x7f080233;

  public static final int icon_student_sx = 0x7f080234;

  public static final int icon_student_yw = 0x7f080235;

  public static final int icon_student_yy = 0x7f080236;

  public static final int icon_study_report_service = 0x7f080237;

  public static final int icon_subject_shuxue_nomal = 0x7f080238;

  public static final int icon_subject_shuxue_select = 0x7f080239;

  public static final int icon_subject_yingyu_nomal = 0x7f08023a;

  public static final int icon_subject_yingyu_select = 0x7f08023b;

  public static final int icon_subject_yuwen_nomal = 0x7f08023c;

  public static final int icon_subject_yuwen_select = 0x7f08023d;

  public static final int icon_submit = 0x7f08023e;

  public static final int icon_take_away = 0x7f08023f;

  public static final int icon_task = 0x7f080240;

  public static final int icon_task_his = 0x7f080241;

  public static final int icon_task_nomal = 0x7f080242;

  public static final int icon_task_register = 0x7f080243;

  public static final int icon_task_shuxue = 0x7f080244;

  public static final int icon_task_status = 0x7f080245;

  public static final int icon_task_yingyu = 0x7f080246;

  public static final int icon_task_yuwen = 0x7f080247;

  public static final int icon_teacher_bg = 0x7f080248;

  public static final int icon_teacher_business_house_bg = 0x7f080249;

  public static final int icon_teacher_business_online_bg = 0x7f08024a;

  public static final int icon_teacher_business_oragn_bg = 0x7f08024b;

  public static final int icon_teacher_defalut_image = 0x7f08024c;

  public static final int icon_teacher_default = 0x7f08024d;

  public static final int icon_teacher_feedback = 0x7f08024e;

  public static final int icon_teacher_message = 0x7f08024f;

  public static final int icon_three_tag_bg = 0x7f080250;

  public static final int icon_tick = 0x7f080251;

  public static final int icon_tick_nomal = 0x7f080252;

  public static final int icon_tijiao = 0x7f080253;

  public static final int icon_timuleixing = 0x7f080254;

  public static final int icon_two_tag_bg = 0x7f080255;

  public static final int icon_unbind_weixin = 0x7f080256;

  public static final int icon_unrevocation = 0x7f080257;

  public static final int icon_unselect_nanti = 0x7f080258;

  public static final int icon_unselect_review_version = 0x7f080259;

  public static final int icon_unselect_xuesheng = 0x7f08025a;

  public static final int icon_unselect_zuoyetongji = 0x7f08025b;

  public static final int icon_unstand = 0x7f08025c;

  public static final int icon_unstand_nomal = 0x7f08025d;

  public static final int icon_unstand_txt_image = 0x7f08025e;

  public static final int icon_up_red = 0x7f08025f;

  public static final int icon_upload_fail = 0x7f080260;

  public static final int icon_upload_fail_zy = 0x7f080261;

  public static final int icon_upload_success = 0x7f080262;

  public static final int icon_upload_success_zy = 0x7f080263;

  public static final int icon_vip_service = 0x7f080264;

  public static final int icon_warning_yb = 0x7f080265;

  public static final int icon_weixin_green = 0x7f080266;

  public static final int icon_weixin_login = 0x7f080267;

  public static final int icon_weixin_login2 = 0x7f080268;

  public static final int icon_weixin_login_fb = 0x7f080269;

  public static final int icon_wite_back = 0x7f08026a;

  public static final int icon_work_photo = 0x7f08026b;

  public static final int icon_writing_comments = 0x7f08026c;

  public static final int icon_wrong_book = 0x7f08026d;

  public static final int icon_wrong_proportion = 0x7f08026e;

  public static final int icon_wrong_service = 0x7f08026f;

  public static final int icon_wrong_service2 = 0x7f080270;

  public static final int icon_wuli_feedback = 0x7f080271;

  public static final int icon_wx = 0x7f080272;

  public static final int icon_wx_select = 0x7f080273;

  public static final int icon_yellow_warn = 0x7f080274;

  public static final int icon_yingyu_feedback = 0x7f080275;

  public static final int icon_yingyu_tag = 0x7f080276;

  public static final int icon_yuwen_feedback = 0x7f080277;

  public static final int icon_yuwen_tag = 0x7f080278;

  public static final int icon_yx_service = 0x7f080279;

  public static final int icon_zhishi = 0x7f08027a;

  public static final int icon_zy_wrong_tag = 0x7f08027b;

  /**
   * The icon_ run ends just before this field, and the img_ names follow at once, holding
   * 0x7f08027c through 0x7f08027e. They come after the icon_ names because "im" sorts after "ic".
   * A new icon_ name would shift them and every later field up by one under this layout.
   */
  public static final int img_chinese = 0x7f08027c;

  public static final int img_english = 0x7f08027d;

  public static final int img_math = 0x7f08027e;

  /**
   * incomplete_icon (0x7f08027f) and icon_incomplete (0x7f08018a) are separate fields 0xf5 = 245
   * positions apart. Word order within a name decides its slot, so the same words in a different
   * order give an unrelated id.
   */
  public static final int incomplete_icon = 0x7f08027f;

  public static final int item_circle_selected = 0x7f080280;

  public static final int item_circle_unselect = 0x7f080281;

  public static final int jian_tou = 0x7f080282;

  public static final int jian_tou_grey = 0x7f080283;

  /**
   * The jpush_ entries sit in the same single sequence as every other name, from 0x7f080284 to
   * 0x7f080287. The table keeps no separate value range for each prefix, so a name's prefix cannot
   * be read back from its value.
   */
  public static final int jpush_ic_richpush_actionbar_back = 0x7f080284;

  public static final int jpush_ic_richpush_actionbar_divider = 0x7f080285;

  public static final int jpush_richpush_btn_selector = 0x7f080286;

  public static final int jpush_richpush_progressbar = 0x7f080287;

  public static final int layer_recording_animation = 0x7f080288;

  public static final int layer_voice_level = 0x7f080289;

  public static final int lishi_icon = 0x7f08028a;

  public static final int loading_bg = 0x7f08028b;

  public static final int logo = 0x7f08028c;

  public static final int marker2 = 0x7f08028d;

  public static final int master_add = 0x7f08028e;

  public static final int mohu_icon = 0x7f08028f;

  public static final int mohu_icon_hw = 0x7f080290;

  public static final int mtrl_snackbar_background = 0x7f080291;

  public static final int mtrl_tabs_default_indicator = 0x7f080292;

  public static final int navigation_empty_icon = 0x7f080293;

  public static final int no_corrent_bg = 0x7f080294;

  public static final int no_cuoti_bg = 0x7f080295;

  /**
   * The eleven notification_ names run contiguously from 0x7f080296 to 0x7f0802a0.
   * notify_panel_notification_icon_bg follows at 0x7f0802a1, because "notify" sorts after
   * "notification" at the sixth letter ('y' after 'i').
   */
  public static final int notification_action_background = 0x7f080296;

  public static final int notification_bg = 0x7f080297;

  public static final int notification_bg_low = 0x7f080298;

  public static final int notification_bg_low_normal = 0x7f080299;

  public static final int notification_bg_low_pressed = 0x7f08029a;

  public static final int notification_bg_normal = 0x7f08029b;

  public static final int notification_bg_normal_pressed = 0x7f08029c;

  public static final int notification_icon_background = 0x7f08029d;

  public static final int notification_template_icon_bg = 0x7f08029e;

  public static final int notification_template_icon_low_bg = 0x7f08029f;

  public static final int notification_tile_bg = 0x7f0802a0;

  public static final int notify_panel_notification_icon_bg = 0x7f0802a1;

  public static final int one_icon = 0x7f0802a2;

  public static final int option = 0x7f0802a3;

  public static final int p_778adb_bg7 = 0x7f0802a4;

  public static final int p_f1f3fa_bg12 = 0x7f0802a5;

  public static final int p_f1f3fa_bg7 = 0x7f0802a6;

  public static final int p_f5f5f5_bg18 = 0x7f0802a7;

  public static final int p_ff336465_bg2 = 0x7f0802a8;

  public static final int p_ff336465_bg5 = 0x7f0802a9;

  public static final int p_ff6465_bg20 = 0x7f0802aa;

  public static final int p_ff6465_bg25 = 0x7f0802ab;

  public static final int p_ff6465_bg5 = 0x7f0802ac;

  public static final int p_ff6465_bg8 = 0x7f0802ad;

  public static final int p_nanti_no_feedback = 0x7f0802ae;

  public static final int p_select_image_bg_ff6465_bg8 = 0x7f0802af;

  public static final int p_white_bg15 = 0x7f0802b0;

  public static final int p_white_bg5 = 0x7f0802b1;

  public static final int p_white_bg8 = 0x7f0802b2;

  public static final int pai_zhao = 0x7f0802b3;

  public static final int pause1 = 0x7f0802b4;

  public static final int photo_default_pic = 0x7f0802b5;

  public static final int pigai_icon = 0x7f0802b6;

  public static final int play1 = 0x7f0802b7;

  /**
   * The suffix here is spelled normal, while most paired names elsewhere in the table end in
   * nomal. A text search for one spelling misses the other. protocol_check_normal (0x7f0802b8)
   * sorts before protocol_check_selected (0x7f0802b9), so this pair is adjacent.
   */
  public static final int protocol_check_normal = 0x7f0802b8;

  public static final int protocol_check_selected = 0x7f0802b9;

  public static final int rank = 0x7f0802ba;

  public static final int record = 0x7f0802bb;

  public static final int remove = 0x7f0802bc;

  public static final int remove_teacher = 0x7f0802bd;

  public static final int rename = 0x7f0802be;

  public static final int review = 0x7f0802bf;

  public static final int review_fail = 0x7f0802c0;

  public static final int review_fenhao = 0x7f0802c1;

  public static final int scan_line = 0x7f0802c2;

  public static final int shadow = 0x7f0802c3;

  public static final int shape_6465_30 = 0x7f0802c4;

  public static final int shape_circle_474fee_5 = 0x7f0802c5;

  public static final int shape_circle_7c819d = 0x7f0802c6;

  public static final int shape_circle_cfd0d5_15dp = 0x7f0802c7;

  public static final int shape_circle_efc647_5 = 0x7f0802c8;

  public static final int shape_circle_ff6465_5 = 0x7f0802c9;

  public static final int shape_circle_red_15dp = 0x7f0802ca;

  public static final int shape_circle_red_4dp = 0x7f0802cb;

  /**
   * The shape_flag_ entries come in pairs, and in each pair the member ending in ffffff holds the
   * value one higher than its partner. For example, shape_flag_sx_score_6e75fb is 0x7f0802d0 and
   * shape_flag_sx_score_ffffff is 0x7f0802d1, because '6' sorts before 'f'. The same holds for the
   * all, my, yw and yy pairs.
   */
  public static final int shape_flag_all_accary_ef7742 = 0x7f0802cc;

  public static final int shape_flag_all_accary_ffffff = 0x7f0802cd;

  public static final int shape_flag_my_accary_474fee = 0x7f0802ce;

  public static final int shape_flag_my_accary_ffffff = 0x7f0802cf;

  public static final int shape_flag_sx_score_6e75fb = 0x7f0802d0;

  public static final int shape_flag_sx_score_ffffff = 0x7f0802d1;

  public static final int shape_flag_yw_score_ff6465 = 0x7f0802d2;

  public static final int shape_flag_yw_score_ffffff = 0x7f0802d3;

  public static final int shape_flag_yy_score_fdd763 = 0x7f0802d4;

  public static final int shape_flag_yy_score_ffffff = 0x7f0802d5;

  public static final int shape_gradient_6465 = 0x7f0802d6;

  public static final int shape_gradient_819d = 0x7f0802d7;

  public static final int shape_gradient_c390 = 0x7f0802d8;

  public static final int shape_gradient_geren = 0x7f0802d9;

  public static final int shape_gradient_pingjun = 0x7f0802da;

  public static final int shape_white_5 = 0x7f0802db;

  public static final int shape_window_background = 0x7f0802dc;

  public static final int stage_evaluation = 0x7f0802dd;

  public static final int subject_fragment_shape = 0x7f0802de;

  /**
   * Which member of a pair gets the lower value follows from spelling alone. "off" sorts before
   * "on", so switch_message_off holds 0x7f0802df and switch_message_on holds 0x7f0802e0. Nothing
   * in the class gives the numeric order of two ids any meaning.
   */
  public static final int switch_message_off = 0x7f0802df;

  public static final int switch_message_on = 0x7f0802e0;

  public static final int text_click = 0x7f0802e1;

  public static final int tooltip_frame_dark = 0x7f0802e2;

  public static final int tooltip_frame_light = 0x7f0802e3;

  public static final int voice_anim = 0x7f0802e4;

  public static final int voice_jianbian = 0x7f0802e5;

  /**
   * voice_level1 to voice_level3 hold 0x7f0802e6 to 0x7f0802e8, while the similar audio_leve0 to
   * audio_leve4 sit far earlier, at 0x7f08005f to 0x7f080063. The two groups are spelled
   * differently and sort into separate places, so they are independent sets of constants.
   */
  public static final int voice_level1 = 0x7f0802e6;

  public static final int voice_level2 = 0x7f0802e7;

  public static final int voice_level3 = 0x7f0802e8;

  public static final int wechat = 0x7f0802e9;

  public static final int xiang_ce = 0x7f0802ea;

  /**
   * This is the highest value in the table and the 742nd field: 0x7f0802eb - 0x7f080006 = 0x2e5 =
   * 741, plus one for the first field. In decimal it is 2131231467, below Integer.MAX_VALUE
   * (2147483647). So every id here is a positive int, and no field equals 0.
   */
  public static final int yuebao_time = 0x7f0802eb;
}
