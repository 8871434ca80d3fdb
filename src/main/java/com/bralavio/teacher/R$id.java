/*
 * Holds 2690 named int constants in a final class that has no methods, no other state and no
 * instances, so reading a field is the only way to use it. Each field is a compile-time constant,
 * so Java copies its value into every class that reads it, and those classes must be recompiled
 * before a changed value reaches them. The names are listed in ASCII order: uppercase letters come
 * before '_', and '_' comes before lowercase letters. The values rise by one along that order,
 * from 2131296256 for ALT to 2131298945 for the last field, so no two fields share a value.
 */
package com.bralavio.teacher;

public final class R$id {

    /**
     * The constructor is private and empty, so no code outside this class can create an instance.
     * Together with the final class, this leaves the static fields as the whole public surface.
     */
    private R$id() {}

    /**
     * The lowest value in the table sits here, 2131296256. The fields below it go up in steps of
     * one, for example CTRL is 2131296257 and SHIFT is 2131296260. Because every field is a
     * constant int, any of them can serve as a case label in a switch; two labels with the same
     * value would not compile, and the distinct values here avoid that.
     */
    public static final int ALT = 2131296256;

    public static final int CTRL = 2131296257;

    public static final int FUNCTION = 2131296258;

    public static final int META = 2131296259;

    public static final int SHIFT = 2131296260;

    /**
     * SYM closes the uppercase group at 2131296261. The first lowercase name, about_us_layout,
     * follows at 2131296262 because every uppercase letter sorts before every lowercase one.
     */
    public static final int SYM = 2131296261;

    public static final int about_us_layout = 2131296262;

    public static final int accuracy_data = 2131296263;

    public static final int accuracy_show = 2131296264;

    public static final int accuracy_value = 2131296265;

    public static final int action0 = 2131296266;

    public static final int action_bar = 2131296267;

    public static final int action_bar_activity_content = 2131296268;

    public static final int action_bar_container = 2131296269;

    public static final int action_bar_root = 2131296270;

    public static final int action_bar_spinner = 2131296271;

    public static final int action_bar_subtitle = 2131296272;

    public static final int action_bar_title = 2131296273;

    public static final int action_container = 2131296274;

    public static final int action_context_bar = 2131296275;

    public static final int action_divider = 2131296276;

    public static final int action_image = 2131296277;

    public static final int action_menu_divider = 2131296278;

    public static final int action_menu_presenter = 2131296279;

    public static final int action_mode_bar = 2131296280;

    public static final int action_mode_bar_stub = 2131296281;

    public static final int action_mode_close_button = 2131296282;

    public static final int action_text = 2131296283;

    /**
     * actionbarLayoutId comes after action_text because '_' (95) sorts before 'b' (98). The value
     * therefore steps from 2131296283 to 2131296284.
     */
    public static final int actionbarLayoutId = 2131296284;

    public static final int actions = 2131296285;

    public static final int activity_chooser_view_content = 2131296286;

    public static final int add = 2131296287;

    public static final int add_image_item_image = 2131296288;

    public static final int add_image_item_remove = 2131296289;

    public static final int add_line_register_identity_front = 2131296290;

    public static final int add_organ_register_identity_front = 2131296291;

    public static final int add_organ_register_identity_verso = 2131296292;

    public static final int add_organ_register_teacher_certification = 2131296293;

    public static final int add_print_file = 2131296294;

    public static final int add_school = 2131296295;

    public static final int admin = 2131296296;

    public static final int admin_close = 2131296297;

    public static final int admin_layout = 2131296298;

    public static final int admin_name = 2131296299;

    public static final int admin_recy = 2131296300;

    public static final int admin_select = 2131296301;

    /**
     * alertTitle sorts before alert_agreement_dialog_web because the capital 'T' (84) comes before
     * '_' (95). That gives 2131296302 for this field and 2131296303 for the next one.
     */
    public static final int alertTitle = 2131296302;

    public static final int alert_agreement_dialog_web = 2131296303;

    /**
     * The doubled underscore stays part of the name, and code must spell it exactly this way.
     * Because '_' sorts before 'b', this field (2131296304) comes just ahead of
     * alert_dialog_button (2131296305).
     */
    public static final int alert_dialog_agreement__button = 2131296304;

    public static final int alert_dialog_button = 2131296305;

    public static final int alert_dialog_content = 2131296306;

    public static final int alert_dialog_faile_service_content = 2131296307;

    public static final int alert_dialog_faile_service_list = 2131296308;

    public static final int alert_dialog_faile_service_sure = 2131296309;

    public static final int all = 2131296310;

    public static final int all_history = 2131296311;

    public static final int all_select = 2131296312;

    public static final int all_select_image = 2131296313;

    public static final int all_select_layout = 2131296314;

    public static final int always = 2131296315;

    public static final int analy_item_analysis = 2131296316;

    public static final int analy_item_optionContent = 2131296317;

    public static final int analy_item_question = 2131296318;

    public static final int answer_result_layout = 2131296319;

    public static final int anwser_item_image = 2131296320;

    public static final int anwser_item_text = 2131296321;

    public static final int app_sets = 2131296322;

    public static final int arc = 2131296323;

    public static final int archive_num_txt = 2131296324;

    public static final int async = 2131296325;

    public static final int audio_cound_layout = 2131296326;

    public static final int audio_list_emptylayout = 2131296327;

    public static final int audio_list_gif_layout = 2131296328;

    public static final int audio_list_gif_view = 2131296329;

    public static final int audio_list_toolbar = 2131296330;

    public static final int audio_list_view = 2131296331;

    public static final int audio_media_layout = 2131296332;

    public static final int audio_play_item_gifview = 2131296333;

    public static final int audio_play_item_line = 2131296334;

    public static final int audio_play_item_name = 2131296335;

    public static final int audio_play_item_play = 2131296336;

    public static final int audio_play_item_playingout = 2131296337;

    public static final int audio_play_item_text_layout = 2131296338;

    public static final int audio_play_item_text_root_layout = 2131296339;

    public static final int audio_play_item_unit = 2131296340;

    public static final int audio_play_layout = 2131296341;

    public static final int audio_play_process = 2131296342;

    public static final int audio_play_time = 2131296343;

    public static final int audio_total_time = 2131296344;

    public static final int audit_empty_layout = 2131296345;

    public static final int audit_fragment_student = 2131296346;

    public static final int audit_fragment_teacher = 2131296347;

    public static final int audit_gif_layout = 2131296348;

    public static final int audit_gif_view = 2131296349;

    public static final int audit_list_view = 2131296350;

    public static final int audit_refuse_detail_layout = 2131296351;

    public static final int audit_select_layout = 2131296352;

    public static final int audit_student_footview = 2131296353;

    public static final int audit_swipe_view = 2131296354;

    public static final int audit_teacher_footview = 2131296355;

    public static final int auditing_log_out = 2131296356;

    public static final int auto = 2131296357;

    public static final int bank_close = 2131296358;

    public static final int bank_item_icon = 2131296359;

    public static final int bank_item_layout = 2131296360;

    public static final int bank_item_name = 2131296361;

    public static final int bank_item_status = 2131296362;

    public static final int bank_list_empty_layout = 2131296363;

    public static final int barrier = 2131296364;

    public static final int base_info_layout = 2131296365;

    public static final int baseline = 2131296366;

    public static final int beginning = 2131296367;

    public static final int bgaqrcode_camera_preview = 2131296368;

    public static final int big_question_index = 2131296369;

    public static final int bind_bar = 2131296370;

    public static final int bind_item_root_view = 2131296371;

    public static final int bind_nanti_back = 2131296372;

    public static final int bind_phone = 2131296373;

    public static final int bind_shell = 2131296374;

    public static final int blocking = 2131296375;

    public static final int book_exercise_layout = 2131296376;

    public static final int book_exercise_select = 2131296377;

    public static final int book_exercise_text = 2131296378;

    public static final int book_name = 2131296379;

    public static final int bootom_empty_line = 2131296380;

    public static final int bottom = 2131296381;

    public static final int btn_get_answer = 2131296382;

    public static final int business_empty_sutdent = 2131296383;

    public static final int business_empty_view = 2131296384;

    public static final int business_finish = 2131296385;

    public static final int business_listview = 2131296386;

    public static final int business_no_finish = 2131296387;

    public static final int business_swipe = 2131296388;

    public static final int business_user_back = 2131296389;

    public static final int business_user_image = 2131296390;

    public static final int business_user_rank = 2131296391;

    public static final int buttonPanel = 2131296392;

    public static final int camera_title_view = 2131296393;

    public static final int cancel = 2131296394;

    public static final int cancel_action = 2131296395;

    public static final int cancel_layout = 2131296396;

    public static final int capture_container = 2131296397;

    public static final int capture_crop_view = 2131296398;

    public static final int capture_mask_bottom = 2131296399;

    public static final int capture_mask_top = 2131296400;

    public static final int capture_preview = 2131296401;

    public static final int capture_scan_line = 2131296402;

    public static final int cb_hw_average_rate = 2131296403;

    public static final int cb_hw_correct_rate = 2131296404;

    public static final int celebrity_name = 2131296405;

    public static final int celebrity_say = 2131296406;

    public static final int center = 2131296407;

    public static final int center_horizontal = 2131296408;

    public static final int center_line = 2131296409;

    public static final int center_vertical = 2131296410;

    public static final int chains = 2131296411;

    public static final int change = 2131296412;

    public static final int check = 2131296413;

    public static final int check_composition = 2131296414;

    public static final int check_hostory = 2131296415;

    /**
     * A name that only adds a suffix comes after its shorter prefix. check_hostory is 2131296415,
     * and this field follows at 2131296416.
     */
    public static final int check_hostory_2 = 2131296416;

    public static final int check_item_check = 2131296417;

    public static final int check_item_root = 2131296418;

    public static final int check_item_txt = 2131296419;

    public static final int check_question_layout = 2131296420;

    public static final int checkbox = 2131296421;

    public static final int choice_father = 2131296422;

    public static final int choice_female = 2131296423;

    public static final int choice_grade_five = 2131296424;

    public static final int choice_grade_four = 2131296425;

    public static final int choice_grade_one = 2131296426;

    public static final int choice_grade_six = 2131296427;

    public static final int choice_grade_three = 2131296428;

    public static final int choice_grade_two = 2131296429;

    public static final int choice_grandfather = 2131296430;

    public static final int choice_grandma = 2131296431;

    public static final int choice_grandmother = 2131296432;

    public static final int choice_grandpa = 2131296433;

    public static final int choice_lib_image = 2131296434;

    public static final int choice_male = 2131296435;

    public static final int choice_mother = 2131296436;

    public static final int choice_school_edittext = 2131296437;

    public static final int choice_student_edittext = 2131296438;

    public static final int choice_subject_chinese = 2131296439;

    public static final int choice_subject_english = 2131296440;

    public static final int choice_subject_math = 2131296441;

    public static final int choose_comment_layout = 2131296442;

    public static final int chronometer = 2131296443;

    public static final int circle = 2131296444;

    public static final int clamp = 2131296445;

    public static final int class_add_layout = 2131296446;

    public static final int class_change_layout = 2131296447;

    public static final int class_icon = 2131296448;

    public static final int class_image = 2131296449;

    public static final int class_layout = 2131296450;

    public static final int class_name = 2131296451;

    public static final int class_select_point_close = 2131296452;

    public static final int class_select_point_footview = 2131296453;

    public static final int class_select_point_listview = 2131296454;

    public static final int class_select_point_select = 2131296455;

    public static final int class_select_point_select_image = 2131296456;

    public static final int class_select_point_select_text = 2131296457;

    public static final int class_select_point_sure = 2131296458;

    public static final int class_select_point_title = 2131296459;

    public static final int class_select_point_toolbar = 2131296460;

    public static final int class_status = 2131296461;

    public static final int class_wrong_cut_class = 2131296462;

    public static final int class_wrong_cut_class_name = 2131296463;

    public static final int class_wrong_data_layout = 2131296464;

    public static final int class_wrong_empty_image = 2131296465;

    public static final int class_wrong_empty_layout = 2131296466;

    public static final int class_wrong_empty_text = 2131296467;

    public static final int class_wrong_empty_text2 = 2131296468;

    public static final int class_wrong_finish = 2131296469;

    public static final int class_wrong_gif_layout = 2131296470;

    public static final int class_wrong_listrefreshlayout = 2131296471;

    public static final int class_wrong_listview = 2131296472;

    public static final int clean_cache_layout = 2131296473;

    public static final int clean_cache_txt = 2131296474;

    public static final int clear_comment_layout = 2131296475;

    public static final int clip_horizontal = 2131296476;

    public static final int clip_vertical = 2131296477;

    public static final int close_image_list = 2131296478;

    public static final int close_konwlege_image = 2131296479;

    public static final int collapseActionView = 2131296480;

    public static final int column = 2131296481;

    public static final int column_reverse = 2131296482;

    public static final int comment_layout = 2131296483;

    public static final int comment_tag_layout = 2131296484;

    public static final int composition_list = 2131296485;

    public static final int compsition_comment = 2131296486;

    public static final int condition_gridview = 2131296487;

    public static final int condition_know_listview = 2131296488;

    public static final int condition_konwledge_layout = 2131296489;

    public static final int condition_radar_layout = 2131296490;

    public static final int condition_radarview = 2131296491;

    public static final int condition_select_shuxue = 2131296492;

    public static final int condition_select_yingyu = 2131296493;

    public static final int condition_select_yuwen = 2131296494;

    public static final int condition_show_image = 2131296495;

    public static final int condition_show_relative = 2131296496;

    public static final int condition_toolbar = 2131296497;

    public static final int condition_user_img = 2131296498;

    public static final int cont_number = 2131296499;

    public static final int container = 2131296500;

    public static final int content = 2131296501;

    public static final int contentPanel = 2131296502;

    public static final int content_layout = 2131296503;

    public static final int control_layout = 2131296504;

    public static final int coordinator = 2131296505;

    public static final int corection_funnel = 2131296506;

    public static final int corerction_user_image = 2131296507;

    public static final int correct_calculate = 2131296508;

    public static final int correct_chart = 2131296509;

    public static final int correct_correct = 2131296510;

    public static final int correct_current_number = 2131296511;

    public static final int correct_draw_view_pager = 2131296512;

    public static final int correct_feizuoye = 2131296513;

    public static final int correct_incomplete = 2131296514;

    public static final int correct_mohu = 2131296515;

    public static final int correct_no_correct = 2131296516;

    public static final int correct_number_txt = 2131296517;

    public static final int correct_quick_setting_layout = 2131296518;

    public static final int correct_rate_layout = 2131296519;

    public static final int correct_reset = 2131296520;

    public static final int correct_subject = 2131296521;

    public static final int correct_sumbit = 2131296522;

    public static final int correct_total_number = 2131296523;

    public static final int correct_valid_number_txt = 2131296524;

    public static final int correct_zuoye_pingyu = 2131296525;

    public static final int correction_back = 2131296526;

    public static final int correction_index = 2131296527;

    public static final int correction_point = 2131296528;

    public static final int correction_subject = 2131296529;

    public static final int correction_toolbar = 2131296530;

    public static final int correction_top_line = 2131296531;

    public static final int correction_total = 2131296532;

    public static final int correction_user_gradle = 2131296533;

    public static final int correction_user_name = 2131296534;

    public static final int correction_zuoye_layout = 2131296535;

    public static final int correction_zuoye_list = 2131296536;

    public static final int cottection_user_layout = 2131296537;

    public static final int count_time = 2131296538;

    public static final int ctb_title = 2131296539;

    public static final int cuoti_count_layout = 2131296540;

    public static final int cuoti_data_empty_image = 2131296541;

    public static final int cuoti_datail_empty_layout = 2131296542;

    public static final int cuoti_detai_back = 2131296543;

    public static final int cuoti_detail_catagoring_layout = 2131296544;

    public static final int cuoti_detail_catagoring_next_layout = 2131296545;

    public static final int cuoti_detail_check = 2131296546;

    public static final int cuoti_detail_check2 = 2131296547;

    public static final int cuoti_detail_delet = 2131296548;

    public static final int cuoti_detail_difficulty_layout = 2131296549;

    public static final int cuoti_detail_gif = 2131296550;

    public static final int cuoti_detail_giflayout = 2131296551;

    public static final int cuoti_detail_image_layout = 2131296552;

    public static final int cuoti_detail_image_list = 2131296553;

    public static final int cuoti_detail_item_catagoring_tag = 2131296554;

    public static final int cuoti_detail_item_check_wrong = 2131296555;

    public static final int cuoti_detail_item_check_wrong_layout = 2131296556;

    public static final int cuoti_detail_item_cuoti_catagoring_tag = 2131296557;

    public static final int cuoti_detail_item_difficulty_tag = 2131296558;

    public static final int cuoti_detail_layout = 2131296559;

    public static final int cuoti_detail_listview = 2131296560;

    public static final int cuoti_detail_recommed_layout = 2131296561;

    public static final int cuoti_detail_time = 2131296562;

    public static final int cuoti_detail_title_image = 2131296563;

    public static final int cuoti_detail_title_text = 2131296564;

    public static final int cuoti_detail_toolbar = 2131296565;

    public static final int cuoti_empty_image = 2131296566;

    public static final int cuoti_empty_view = 2131296567;

    public static final int cuoti_knowpoint_layout = 2131296568;

    public static final int cuoti_point_count = 2131296569;

    public static final int cuoti_point_next_image = 2131296570;

    public static final int cuoti_point_number = 2131296571;

    public static final int cuoti_recommed_child_image = 2131296572;

    public static final int cuoti_recommed_image = 2131296573;

    public static final int cuoti_recommed_select_image = 2131296574;

    public static final int cuoti_select_back = 2131296575;

    public static final int cuoti_select_empty_image = 2131296576;

    public static final int cuoti_select_empty_layout = 2131296577;

    public static final int cuoti_select_listview = 2131296578;

    public static final int cuoti_select_save = 2131296579;

    public static final int cuoti_select_shuxue = 2131296580;

    public static final int cuoti_select_title_text = 2131296581;

    public static final int cuoti_select_toolbar = 2131296582;

    public static final int cuoti_select_yingyu = 2131296583;

    public static final int cuoti_select_yuwen = 2131296584;

    public static final int cuoti_subject_empty_layout = 2131296585;

    public static final int cuoti_subject_fragment_point = 2131296586;

    public static final int cuoti_subject_gif_layout = 2131296587;

    public static final int cuoti_subject_layout = 2131296588;

    public static final int cuoti_subject_point_listview = 2131296589;

    public static final int cuoti_subject_select_studnet_data_layout = 2131296590;

    public static final int cuoti_subject_student_empty_layout = 2131296591;

    public static final int cuoti_subject_student_listview = 2131296592;

    public static final int cuoti_subject_student_select = 2131296593;

    public static final int cuoti_subject_student_select_image = 2131296594;

    public static final int cuoti_subject_student_select_text = 2131296595;

    public static final int cuoti_subject_student_sure = 2131296596;

    public static final int cuoti_swipe = 2131296597;

    public static final int cuoti_time_layout = 2131296598;

    public static final int cuoti_title_listview = 2131296599;

    public static final int cuoti_toolbar = 2131296600;

    public static final int cuoti_toolbar_back = 2131296601;

    public static final int cuoti_toolbar_title = 2131296602;

    public static final int cuoti_toolbat_right_txt = 2131296603;

    public static final int cuoti_zhishidian_listview = 2131296604;

    public static final int currect_go_open = 2131296605;

    public static final int currect_switch_result = 2131296606;

    public static final int current_number = 2131296607;

    public static final int current_open_result = 2131296608;

    public static final int custom = 2131296609;

    public static final int customPanel = 2131296610;

    public static final int cut_identity_layout = 2131296611;

    public static final int data_empty_layout = 2131296612;

    public static final int data_layout = 2131296613;

    public static final int data_picker = 2131296614;

    public static final int data_sure = 2131296615;

    public static final int decor_content_parent = 2131296616;

    public static final int default_activity_button = 2131296617;

    public static final int del_class_image = 2131296618;

    public static final int del_class_layout = 2131296619;

    public static final int del_class_status = 2131296620;

    public static final int delete_back_image = 2131296621;

    public static final int delete_cont_number = 2131296622;

    public static final int delete_current_number = 2131296623;

    public static final int delete_delete_image = 2131296624;

    public static final int delete_layout = 2131296625;

    public static final int delete_show_image_toolbar = 2131296626;

    public static final int delete_show_image_viewpager = 2131296627;

    public static final int delete_user = 2131296628;

    public static final int dengji_photo = 2131296629;

    public static final int design_bottom_sheet = 2131296630;

    public static final int design_menu_item_action_area = 2131296631;

    public static final int design_menu_item_action_area_stub = 2131296632;

    public static final int design_menu_item_text = 2131296633;

    public static final int design_navigation_view = 2131296634;

    public static final int detail_very_image = 2131296635;

    public static final int detail_very_layout = 2131296636;

    public static final int detail_very_txt = 2131296637;

    public static final int detail_work_time = 2131296638;

    public static final int detail_wrong_item_layout = 2131296639;

    public static final int detail_wrong_lauoyt = 2131296640;

    public static final int diagnose_recyclerview = 2131296641;

    public static final int diagnose_title = 2131296642;

    public static final int dialog_content = 2131296643;

    public static final int dialog_left = 2131296644;

    public static final int dialog_loading_view = 2131296645;

    public static final int dialog_middle = 2131296646;

    public static final int dialog_right = 2131296647;

    public static final int dialog_show_text = 2131296648;

    public static final int dimensions = 2131296649;

    public static final int direct = 2131296650;

    public static final int disableHome = 2131296651;

    public static final int do_puzzle_search_knomelede = 2131296652;

    public static final int do_search = 2131296653;

    public static final int draw_close = 2131296654;

    public static final int draw_corrent = 2131296655;

    public static final int draw_foot_view = 2131296656;

    public static final int draw_headr_view = 2131296657;

    public static final int draw_image = 2131296658;

    public static final int draw_left = 2131296659;

    public static final int draw_no_pigai_text = 2131296660;

    public static final int draw_nopigai = 2131296661;

    public static final int draw_nopigai_layout = 2131296662;

    public static final int draw_pant = 2131296663;

    public static final int draw_quadrangle = 2131296664;

    public static final int draw_quadrangle_layout = 2131296665;

    public static final int draw_quadrangle_txt = 2131296666;

    public static final int draw_revocation = 2131296667;

    public static final int draw_revocation_layout = 2131296668;

    public static final int draw_right = 2131296669;

    public static final int draw_rotate = 2131296670;

    public static final int draw_rotate_layout = 2131296671;

    public static final int draw_save = 2131296672;

    public static final int draw_step = 2131296673;

    public static final int draw_step_layout = 2131296674;

    public static final int draw_step_txt = 2131296675;

    public static final int draw_tick = 2131296676;

    public static final int draw_tick_layout = 2131296677;

    public static final int draw_tick_txt = 2131296678;

    public static final int draw_unrevocation = 2131296679;

    public static final int draw_unrevocation_layout = 2131296680;

    public static final int draw_unstand = 2131296681;

    public static final int draw_unstand_layout = 2131296682;

    public static final int draw_unstand_txt = 2131296683;

    public static final int draw_wrong = 2131296684;

    public static final int ed_password = 2131296685;

    public static final int ed_password_again = 2131296686;

    public static final int ed_password_again_line = 2131296687;

    public static final int ed_password_current = 2131296688;

    public static final int ed_password_current_line = 2131296689;

    public static final int ed_password_line = 2131296690;

    public static final int ed_password_new = 2131296691;

    public static final int ed_password_new_line = 2131296692;

    public static final int ed_pcode = 2131296693;

    public static final int ed_phone_num = 2131296694;

    public static final int ed_phone_num_line = 2131296695;

    public static final int ed_vcode = 2131296696;

    public static final int edit = 2131296697;

    public static final int edit_achievement_liset = 2131296698;

    public static final int edit_all_finish_image = 2131296699;

    public static final int edit_all_finish_layout = 2131296700;

    public static final int edit_all_finish_txt = 2131296701;

    public static final int edit_history_item_check = 2131296702;

    public static final int edit_history_item_count = 2131296703;

    public static final int edit_history_item_listview = 2131296704;

    public static final int edit_history_item_time = 2131296705;

    public static final int edit_house_nedstedscrollview = 2131296706;

    public static final int edit_input_page = 2131296707;

    public static final int edit_no_finish_image = 2131296708;

    public static final int edit_no_finish_layout = 2131296709;

    public static final int edit_no_finish_txt = 2131296710;

    public static final int edit_no_image_finish_layout = 2131296711;

    public static final int edit_other_part_edittext = 2131296712;

    public static final int edit_paper_finish_image = 2131296713;

    public static final int edit_paper_finish_layout = 2131296714;

    public static final int edit_paper_finish_txt = 2131296715;

    public static final int edit_part_finish_image = 2131296716;

    public static final int edit_part_finish_layout = 2131296717;

    public static final int edit_part_finish_txt = 2131296718;

    public static final int edit_part_select_layout = 2131296719;

    public static final int edit_query = 2131296720;

    public static final int edit_select_part_grideview = 2131296721;

    public static final int edit_sumbit_button = 2131296722;

    public static final int edit_task_tool_bar = 2131296723;

    public static final int edit_teacher_comment = 2131296724;

    public static final int edit_techer_commit_edit = 2131296725;

    public static final int edit_unfinsh_part_layout = 2131296726;

    public static final int edit_wrok_no_achievement = 2131296727;

    public static final int empty_content = 2131296728;

    public static final int empty_layout = 2131296729;

    public static final int empty_view = 2131296730;

    public static final int end = 2131296731;

    public static final int end_padder = 2131296732;

    public static final int enterAlways = 2131296733;

    public static final int enterAlwaysCollapsed = 2131296734;

    public static final int et_content = 2131296735;

    public static final int et_search = 2131296736;

    public static final int evaluate_app_layout = 2131296737;

    public static final int evaluation_item_belonging = 2131296738;

    public static final int evaluation_item_bootem_line = 2131296739;

    public static final int evaluation_item_datetime = 2131296740;

    public static final int evaluation_item_delete = 2131296741;

    public static final int evaluation_item_descri_layout = 2131296742;

    public static final int evaluation_item_flush = 2131296743;

    public static final int evaluation_item_image_type = 2131296744;

    public static final int evaluation_item_next = 2131296745;

    public static final int evaluation_item_score = 2131296746;

    public static final int evaluation_item_subject = 2131296747;

    public static final int evaluation_item_term = 2131296748;

    public static final int evaluation_item_time = 2131296749;

    public static final int evaluation_item_title = 2131296750;

    public static final int evaluation_select_student_edit = 2131296751;

    public static final int evaluation_select_student_empty_view = 2131296752;

    public static final int evaluation_select_student_giflayout = 2131296753;

    public static final int evaluation_select_student_gifview = 2131296754;

    public static final int evaluation_select_student_listview = 2131296755;

    public static final int evaluation_select_student_srarch = 2131296756;

    public static final int evaluation_select_student_title = 2131296757;

    public static final int evaluation_studnet_list_class_name = 2131296758;

    public static final int evaluation_studnet_listview = 2131296759;

    public static final int excellect_shuxue_status = 2131296760;

    public static final int excellect_shuxue_txt = 2131296761;

    public static final int excellect_yingyu_status = 2131296762;

    public static final int excellect_yingyu_txt = 2131296763;

    public static final int excellect_yuwen_status = 2131296764;

    public static final int excellect_yuwen_txt = 2131296765;

    public static final int excellent_back = 2131296766;

    public static final int excellent_footbar = 2131296767;

    public static final int excellent_gif_layout = 2131296768;

    public static final int excellent_gifview = 2131296769;

    public static final int excellent_list_view = 2131296770;

    public static final int excellent_no_data = 2131296771;

    public static final int excellent_select_first = 2131296772;

    public static final int excellent_select_second = 2131296773;

    public static final int excellent_select_third = 2131296774;

    public static final int excellent_shuxue_layout = 2131296775;

    public static final int excellent_student_version = 2131296776;

    public static final int excellent_teacher_version = 2131296777;

    public static final int excellent_toolbar = 2131296778;

    public static final int excellent_yingyu_layout = 2131296779;

    public static final int excellent_yuwen_layout = 2131296780;

    public static final int exercise_sent_to_weixin_web = 2131296781;

    public static final int exitUntilCollapsed = 2131296782;

    public static final int expand_activities_button = 2131296783;

    public static final int expanded_menu = 2131296784;

    public static final int fail_reason = 2131296785;

    public static final int feed_back_leastatus_list = 2131296786;

    public static final int feed_back_no_wrong_image = 2131296787;

    public static final int feed_back_no_wrong_layout = 2131296788;

    public static final int feed_back_no_wrong_txt = 2131296789;

    public static final int feedback_cuoti_count_layout = 2131296790;

    public static final int feedback_empty_view = 2131296791;

    public static final int feedback_giflayout = 2131296792;

    public static final int feedback_gifview = 2131296793;

    public static final int feedback_knowledge_accomplishs = 2131296794;

    public static final int feedback_knowledge_points = 2131296795;

    public static final int feedback_knowledge_pointstitle = 2131296796;

    public static final int feedback_subject_linearlayout = 2131296797;

    public static final int feedback_work_raw_images = 2131296798;

    public static final int feedback_work_raw_layout = 2131296799;

    public static final int feedback_wrong_count = 2131296800;

    public static final int feedback_wrong_images = 2131296801;

    public static final int feedback_wrong_layout = 2131296802;

    public static final int feedback_wrong_point_layout = 2131296803;

    public static final int feedback_wrong_title_layout = 2131296804;

    public static final int feedback_wrong_title_txt = 2131296805;

    public static final int fill = 2131296806;

    public static final int fill_horizontal = 2131296807;

    public static final int fill_vertical = 2131296808;

    public static final int filled = 2131296809;

    public static final int filtrate_book = 2131296810;

    public static final int filtrate_listview = 2131296811;

    public static final int filtrate_no_more_layout = 2131296812;

    public static final int filtrate_period = 2131296813;

    public static final int filtrate_right_layout = 2131296814;

    public static final int filtrate_unit = 2131296815;

    public static final int finish_search_point = 2131296816;

    public static final int first_grade = 2131296817;

    public static final int first_heaer_view = 2131296818;

    public static final int fixed = 2131296819;

    public static final int fl_comp = 2131296820;

    public static final int fl_pdf_file = 2131296821;

    public static final int flex_end = 2131296822;

    public static final int flex_start = 2131296823;

    public static final int footerView = 2131296824;

    public static final int forever = 2131296825;

    public static final int framelayout = 2131296826;

    public static final int friday2 = 2131296827;

    public static final int fullWebView = 2131296828;

    public static final int funnel_item_listview = 2131296829;

    public static final int funnel_item_text = 2131296830;

    public static final int get_answer_linearlayout = 2131296831;

    public static final int get_knowledge_case_title = 2131296832;

    public static final int ghost_view = 2131296833;

    public static final int gif_layout = 2131296834;

    public static final int gone = 2131296835;

    public static final int group_divider = 2131296836;

    public static final int groups = 2131296837;

    public static final int guide_viewpaper = 2131296838;

    public static final int gv_list = 2131296839;

    public static final int has_composition_status = 2131296840;

    public static final int has_take_away = 2131296841;

    public static final int head = 2131296842;

    public static final int header1_finsh_image = 2131296843;

    public static final int header1_user_image = 2131296844;

    public static final int header1_user_name = 2131296845;

    public static final int header1_user_school = 2131296846;

    public static final int header_situation_recyclerview = 2131296847;

    public static final int history_back = 2131296848;

    public static final int history_homework_layout = 2131296849;

    public static final int history_item_header = 2131296850;

    public static final int history_list = 2131296851;

    public static final int history_stage_evaluation_layout = 2131296852;

    public static final int history_study_report_layout = 2131296853;

    public static final int history_wrong_book_layout = 2131296854;

    public static final int history_wrong_hisroty_book_layout = 2131296855;

    public static final int holiday_button = 2131296856;

    public static final int holiday_desc = 2131296857;

    public static final int holiday_name = 2131296858;

    public static final int home = 2131296859;

    public static final int homeAsUp = 2131296860;

    public static final int homework_his_layout = 2131296861;

    public static final int hose_business_footer_layout = 2131296862;

    public static final int hose_business_framelayout = 2131296863;

    public static final int hose_business_student = 2131296864;

    public static final int hose_business_student_status = 2131296865;

    public static final int hose_business_task = 2131296866;

    public static final int hose_business_task_status = 2131296867;

    public static final int hose_completed_layout = 2131296868;

    public static final int hose_student_layout = 2131296869;

    public static final int hose_task_completed = 2131296870;

    public static final int hose_task_completed_status = 2131296871;

    public static final int hose_task_layout = 2131296872;

    public static final int hose_task_native_layout = 2131296873;

    public static final int hose_task_toolbar_layout = 2131296874;

    public static final int hose_task_unfinished = 2131296875;

    public static final int hose_task_unfinished_status = 2131296876;

    public static final int hose_task_unselect = 2131296877;

    public static final int hose_task_unselect_status = 2131296878;

    public static final int hose_unfinished_layout = 2131296879;

    public static final int hose_unselect_layout = 2131296880;

    public static final int house_all_select = 2131296881;

    public static final int house_all_select_image = 2131296882;

    public static final int house_all_select_layout = 2131296883;

    public static final int house_business_cut_layout = 2131296884;

    public static final int house_business_user_image = 2131296885;

    public static final int house_close_select_id = 2131296886;

    public static final int house_edit_learn_layout = 2131296887;

    public static final int house_first_image = 2131296888;

    public static final int house_first_layout = 2131296889;

    public static final int house_first_name = 2131296890;

    public static final int house_first_sorce = 2131296891;

    public static final int house_has_select_count = 2131296892;

    public static final int house_history_empty_view = 2131296893;

    public static final int house_history_listview = 2131296894;

    public static final int house_history_user_image = 2131296895;

    public static final int house_history_user_name = 2131296896;

    public static final int house_history_user_school = 2131296897;

    public static final int house_history_wrong_empty_print = 2131296898;

    public static final int house_item_remid_image = 2131296899;

    public static final int house_item_remid_statu = 2131296900;

    public static final int house_log_out_layout = 2131296901;

    public static final int house_make_bottom_view = 2131296902;

    public static final int house_make_empty_history_file = 2131296903;

    public static final int house_make_history_file = 2131296904;

    public static final int house_my_user_image = 2131296905;

    public static final int house_my_user_name = 2131296906;

    public static final int house_photo_toolbar = 2131296907;

    public static final int house_rank_back = 2131296908;

    public static final int house_rank_listview = 2131296909;

    public static final int house_remind_item_count = 2131296910;

    public static final int house_remind_user_image = 2131296911;

    public static final int house_remind_user_name = 2131296912;

    public static final int house_remind_user_time = 2131296913;

    public static final int house_role_layout = 2131296914;

    public static final int house_role_select = 2131296915;

    public static final int house_search_student_searcch_cancel = 2131296916;

    public static final int house_search_student_searcch_edit = 2131296917;

    public static final int house_search_student_searcch_image = 2131296918;

    public static final int house_search_student_searcch_list = 2131296919;

    public static final int house_second_image = 2131296920;

    public static final int house_second_layout = 2131296921;

    public static final int house_second_name = 2131296922;

    public static final int house_second_sorce = 2131296923;

    public static final int house_select_id_header = 2131296924;

    public static final int house_select_id_list_view = 2131296925;

    public static final int house_select_id_sure = 2131296926;

    public static final int house_select_image_cancel = 2131296927;

    public static final int house_select_image_listview = 2131296928;

    public static final int house_select_image_upload = 2131296929;

    public static final int house_select_photo_close = 2131296930;

    public static final int house_select_photo_sure = 2131296931;

    public static final int house_select_point_gif = 2131296932;

    public static final int house_select_point_gif_layout = 2131296933;

    public static final int house_select_quesiontid_layout = 2131296934;

    public static final int house_select_semester_do_it = 2131296935;

    public static final int house_select_semester_point_list = 2131296936;

    public static final int house_select_semesterpoint_toolbar = 2131296937;

    public static final int house_select_student_all_select = 2131296938;

    public static final int house_select_student_all_select_image = 2131296939;

    public static final int house_select_student_all_select_layout = 2131296940;

    public static final int house_select_student_footer_layout = 2131296941;

    public static final int house_select_student_has_select_count = 2131296942;

    public static final int house_select_student_list_view = 2131296943;

    public static final int house_select_student_side_show = 2131296944;

    public static final int house_select_student_sidebar = 2131296945;

    public static final int house_select_student_sign_commit = 2131296946;

    public static final int house_select_student_swipe = 2131296947;

    public static final int house_select_student_toolbar = 2131296948;

    public static final int house_select_today = 2131296949;

    public static final int house_select_today_layout = 2131296950;

    public static final int house_select_today_status = 2131296951;

    public static final int house_select_yesterday = 2131296952;

    public static final int house_select_yesterday_layout = 2131296953;

    public static final int house_select_yesterday_status = 2131296954;

    public static final int house_sider_text_dialog = 2131296955;

    public static final int house_sign_commit = 2131296956;

    public static final int house_sign_empty_sutdent = 2131296957;

    public static final int house_sign_finish = 2131296958;

    public static final int house_sign_footer_layout = 2131296959;

    public static final int house_sign_in_layout = 2131296960;

    public static final int house_sign_in_status = 2131296961;

    public static final int house_sign_in_txt = 2131296962;

    public static final int house_sign_list_view = 2131296963;

    public static final int house_sign_out_layout = 2131296964;

    public static final int house_sign_out_status = 2131296965;

    public static final int house_sign_out_txt = 2131296966;

    public static final int house_sign_side_show = 2131296967;

    public static final int house_sign_sidebar = 2131296968;

    public static final int house_sign_student_item_layout = 2131296969;

    public static final int house_sign_student_item_letter = 2131296970;

    public static final int house_sign_student_item_status = 2131296971;

    public static final int house_sign_student_item_user_image = 2131296972;

    public static final int house_sign_student_item_user_name = 2131296973;

    public static final int house_sign_student_item_user_school = 2131296974;

    public static final int house_sign_swipe = 2131296975;

    public static final int house_sign_tool_bar = 2131296976;

    public static final int house_stage_evaluation_bottom_view = 2131296977;

    public static final int house_stage_evaluation_list_srl = 2131296978;

    public static final int house_stage_evaluation_list_srv = 2131296979;

    public static final int house_stage_evaluation_toolbar = 2131296980;

    public static final int house_student_gif = 2131296981;

    public static final int house_student_gif_layout = 2131296982;

    public static final int house_student_header_view = 2131296983;

    public static final int house_student_item_entity = 2131296984;

    public static final int house_student_item_letter = 2131296985;

    public static final int house_student_item_line = 2131296986;

    public static final int house_student_item_user_image = 2131296987;

    public static final int house_student_item_user_layout = 2131296988;

    public static final int house_student_item_user_libary = 2131296989;

    public static final int house_student_item_user_name = 2131296990;

    public static final int house_student_item_user_school = 2131296991;

    public static final int house_student_item_user_sign = 2131296992;

    public static final int house_student_list_layout = 2131296993;

    public static final int house_student_list_view = 2131296994;

    public static final int house_student_listen_view = 2131296995;

    public static final int house_student_rank_view = 2131296996;

    public static final int house_student_sidebar = 2131296997;

    public static final int house_sunc_web_gif = 2131296998;

    public static final int house_sunc_web_gif_layout = 2131296999;

    public static final int house_sutdent_cancel = 2131297000;

    public static final int house_sutent_sign_layout = 2131297001;

    public static final int house_sync_web_empty_layout = 2131297002;

    public static final int house_take_pic_uploade = 2131297003;

    public static final int house_task_empty_image = 2131297004;

    public static final int house_task_empty_txt = 2131297005;

    public static final int house_task_empty_view = 2131297006;

    public static final int house_task_history_toolbar = 2131297007;

    public static final int house_task_homework_header = 2131297008;

    public static final int house_task_homework_shuxue = 2131297009;

    public static final int house_task_homework_yingyu = 2131297010;

    public static final int house_task_homework_yuwen = 2131297011;

    public static final int house_task_homewrok_compile = 2131297012;

    public static final int house_task_homewrok_item = 2131297013;

    public static final int house_task_homewrok_layout = 2131297014;

    public static final int house_task_homewrok_shuxue = 2131297015;

    public static final int house_task_homewrok_status = 2131297016;

    public static final int house_task_homewrok_total = 2131297017;

    public static final int house_task_homewrok_user_image = 2131297018;

    public static final int house_task_homewrok_user_layout = 2131297019;

    public static final int house_task_homewrok_user_name = 2131297020;

    public static final int house_task_homewrok_yingyu = 2131297021;

    public static final int house_task_homewrok_yuwen = 2131297022;

    public static final int house_task_list_view = 2131297023;

    public static final int house_task_remind_layout = 2131297024;

    public static final int house_task_select_text = 2131297025;

    public static final int house_task_student_layout = 2131297026;

    public static final int house_task_student_status = 2131297027;

    public static final int house_task_student_user_image = 2131297028;

    public static final int house_task_student_user_layout = 2131297029;

    public static final int house_task_student_user_name = 2131297030;

    public static final int house_task_student_user_status = 2131297031;

    public static final int house_task_swipe_layout = 2131297032;

    public static final int house_task_unimpoil_layout = 2131297033;

    public static final int house_task_unimpoil_user_image = 2131297034;

    public static final int house_task_unimpoil_user_layout = 2131297035;

    public static final int house_task_unimpoil_user_name = 2131297036;

    public static final int house_task_unimpoil_user_school = 2131297037;

    public static final int house_task_upload_failed_layout = 2131297038;

    public static final int house_teacher_custom_layout = 2131297039;

    public static final int house_term_evaluation = 2131297040;

    public static final int house_term_evaluation_empty = 2131297041;

    public static final int house_third_image = 2131297042;

    public static final int house_third_layout = 2131297043;

    public static final int house_third_name = 2131297044;

    public static final int house_third_socre = 2131297045;

    public static final int house_today_task_register = 2131297046;

    public static final int house_top_layout = 2131297047;

    public static final int house_unit_evaluation = 2131297048;

    public static final int house_unit_evaluation_empty = 2131297049;

    public static final int house_upload_failed_count = 2131297050;

    public static final int house_upload_failed_image = 2131297051;

    public static final int house_woek_photo_swipe = 2131297052;

    public static final int house_work_photo_go_camera = 2131297053;

    public static final int house_work_photo_go_camera_empty = 2131297054;

    public static final int house_work_photo_grid_view = 2131297055;

    public static final int house_work_photo_layout = 2131297056;

    public static final int house_work_photo_tmpty_view = 2131297057;

    public static final int house_work_select_photo_grid_view = 2131297058;

    public static final int house_work_select_photo_tmpty_view = 2131297059;

    public static final int house_wrong_history_list_view = 2131297060;

    public static final int house_wrong_history_listrefreshlayout = 2131297061;

    public static final int house_wrong_history_toolbar = 2131297062;

    public static final int hw_average_rate = 2131297063;

    public static final int hw_average_rate_text = 2131297064;

    public static final int hw_correct_rate = 2131297065;

    public static final int hw_correct_rate_text = 2131297066;

    public static final int hw_data_layout = 2131297067;

    public static final int icon = 2131297068;

    public static final int icon_about_us = 2131297069;

    public static final int icon_check = 2131297070;

    public static final int icon_check_change = 2131297071;

    public static final int icon_check_invisible = 2131297072;

    public static final int icon_clean_cache = 2131297073;

    public static final int icon_cut_identity = 2131297074;

    public static final int icon_evaluate_app = 2131297075;

    public static final int icon_group = 2131297076;

    public static final int icon_job_history = 2131297077;

    public static final int icon_message_system = 2131297078;

    public static final int icon_message_work = 2131297079;

    public static final int icon_service_type = 2131297080;

    public static final int id_pop_layout = 2131297081;

    public static final int identity_front_again = 2131297082;

    public static final int identity_verso_again = 2131297083;

    public static final int ifRoom = 2131297084;

    public static final int image = 2131297085;

    public static final int image_dialog_content = 2131297086;

    public static final int image_dialog_image = 2131297087;

    public static final int image_dialog_left = 2131297088;

    public static final int image_dialog_right = 2131297089;

    public static final int image_layout = 2131297090;

    public static final int image_select_sigle2_image = 2131297091;

    public static final int image_select_sigle2_status = 2131297092;

    public static final int image_select_sigle_image = 2131297093;

    public static final int image_select_sigle_status = 2131297094;

    public static final int image_warp_show = 2131297095;

    public static final int imahssss = 2131297096;

    /**
     * imgRichpushBtnBack follows imahssss because the two names first differ at their third
     * character, and 'a' sorts before 'g'. The value moves from 2131297096 to 2131297097.
     */
    public static final int imgRichpushBtnBack = 2131297097;

    public static final int imgView = 2131297098;

    public static final int info = 2131297099;

    public static final int inner_item_num = 2131297100;

    public static final int inner_item_text_left = 2131297101;

    public static final int inner_item_text_right = 2131297102;

    public static final int inner_layout = 2131297103;

    public static final int inner_select = 2131297104;

    public static final int inner_txt = 2131297105;

    public static final int input_dialog_left = 2131297106;

    public static final int input_dialog_middle = 2131297107;

    public static final int input_dialog_right = 2131297108;

    public static final int input_edit = 2131297109;

    public static final int input_organ = 2131297110;

    public static final int inside = 2131297111;

    public static final int invisible = 2131297112;

    public static final int italic = 2131297113;

    public static final int item_analysis_layout = 2131297114;

    public static final int item_json_list = 2131297115;

    public static final int item_json_rootview = 2131297116;

    public static final int item_json_txt = 2131297117;

    public static final int item_json_txt_layout = 2131297118;

    public static final int item_layout = 2131297119;

    public static final int item_remid_image = 2131297120;

    public static final int item_remid_label = 2131297121;

    public static final int item_remid_title = 2131297122;

    public static final int item_study_ll_knowdage = 2131297123;

    public static final int item_study_module_list = 2131297124;

    public static final int item_study_module_name = 2131297125;

    public static final int item_touch_helper_previous_elevation = 2131297126;

    public static final int iv_add = 2131297127;

    public static final int iv_analysis_select = 2131297128;

    public static final int iv_analysis_select_web = 2131297129;

    public static final int iv_answer_back = 2131297130;

    public static final int iv_audio_number = 2131297131;

    public static final int iv_back = 2131297132;

    public static final int iv_back_fb = 2131297133;

    public static final int iv_back_no_data = 2131297134;

    public static final int iv_back_web = 2131297135;

    public static final int iv_bangdingweixin = 2131297136;

    public static final int iv_bind_wechat_status = 2131297137;

    public static final int iv_book_manager_next = 2131297138;

    public static final int iv_cal = 2131297139;

    public static final int iv_camera = 2131297140;

    public static final int iv_camera_bg = 2131297141;

    public static final int iv_cancel = 2131297142;

    public static final int iv_close = 2131297143;

    public static final int iv_del_book = 2131297144;

    public static final int iv_delete = 2131297145;

    public static final int iv_delete_user = 2131297146;

    public static final int iv_empty = 2131297147;

    public static final int iv_entity = 2131297148;

    public static final int iv_grade_back = 2131297149;

    public static final int iv_holiday_set_next = 2131297150;

    public static final int iv_huanbangshouji = 2131297151;

    public static final int iv_learn_master = 2131297152;

    public static final int iv_link_number = 2131297153;

    public static final int iv_link_us = 2131297154;

    public static final int iv_login = 2131297155;

    public static final int iv_master_teacher_status = 2131297156;

    public static final int iv_more = 2131297157;

    public static final int iv_nantijieda = 2131297158;

    public static final int iv_next = 2131297159;

    public static final int iv_no_answer_tips = 2131297160;

    public static final int iv_no_correct = 2131297161;

    public static final int iv_no_servce_show = 2131297162;

    public static final int iv_no_service = 2131297163;

    public static final int iv_option = 2131297164;

    public static final int iv_parent_name_back = 2131297165;

    public static final int iv_parent_phone_back = 2131297166;

    public static final int iv_parent_relationship_back = 2131297167;

    public static final int iv_pre_cancel = 2131297168;

    public static final int iv_pre_sure = 2131297169;

    public static final int iv_print_up = 2131297170;

    public static final int iv_problem_subject = 2131297171;

    public static final int iv_puzzle_tag = 2131297172;

    public static final int iv_rank = 2131297173;

    public static final int iv_record = 2131297174;

    public static final int iv_rename = 2131297175;

    public static final int iv_school_back = 2131297176;

    public static final int iv_school_teacher_status = 2131297177;

    public static final int iv_search = 2131297178;

    public static final int iv_select = 2131297179;

    public static final int iv_select_first = 2131297180;

    public static final int iv_select_grade = 2131297181;

    public static final int iv_select_second = 2131297182;

    public static final int iv_select_status = 2131297183;

    public static final int iv_select_third = 2131297184;

    public static final int iv_send = 2131297185;

    public static final int iv_setting = 2131297186;

    public static final int iv_share = 2131297187;

    public static final int iv_show = 2131297188;

    public static final int iv_skill_master = 2131297189;

    public static final int iv_stage_evaluation = 2131297190;

    public static final int iv_student_img = 2131297191;

    public static final int iv_student_img_back = 2131297192;

    public static final int iv_student_name_back = 2131297193;

    public static final int iv_student_sex_back = 2131297194;

    public static final int iv_subject = 2131297195;

    public static final int iv_subject_back = 2131297196;

    public static final int iv_subject_select = 2131297197;

    public static final int iv_subject_select_web = 2131297198;

    public static final int iv_sx = 2131297199;

    public static final int iv_tab_icon = 2131297200;

    public static final int iv_term_back = 2131297201;

    public static final int iv_unit_back = 2131297202;

    public static final int iv_user_image = 2131297203;

    public static final int iv_version_back = 2131297204;

    public static final int iv_version_image = 2131297205;

    public static final int iv_xueshengliebiao = 2131297206;

    public static final int iv_yw = 2131297207;

    public static final int iv_yy = 2131297208;

    public static final int iv_zone_rank_next = 2131297209;

    public static final int iv_zuoyetongji = 2131297210;

    public static final int iv_zy_wrong_tag = 2131297211;

    public static final int job_detail_wrong_item_listview = 2131297212;

    public static final int job_empty_txt = 2131297213;

    public static final int job_feedback_commit = 2131297214;

    public static final int job_feedback_toolbar = 2131297215;

    public static final int job_history_chuhzong_layout = 2131297216;

    public static final int job_history_huaxue_status = 2131297217;

    public static final int job_history_huaxue_time = 2131297218;

    public static final int job_history_shuxue_status = 2131297219;

    public static final int job_history_shuxue_time = 2131297220;

    public static final int job_history_wuli_status = 2131297221;

    public static final int job_history_wuli_time = 2131297222;

    public static final int job_history_yingyu_status = 2131297223;

    public static final int job_history_yingyu_time = 2131297224;

    public static final int job_history_yuwen_status = 2131297225;

    public static final int job_history_yuwen_time = 2131297226;

    public static final int job_knowledge_accomplishs = 2131297227;

    public static final int job_teacher_commit = 2131297228;

    public static final int job_toolbar = 2131297229;

    public static final int job_work_raw_images = 2131297230;

    public static final int job_wrong_count = 2131297231;

    public static final int job_wrong_images = 2131297232;

    public static final int jog_check_detaik = 2131297233;

    public static final int jog_detail_data_layout = 2131297234;

    public static final int jog_detail_empty_layout = 2131297235;

    public static final int jog_feedback_teacher_image = 2131297236;

    public static final int jog_feedback_teacher_name = 2131297237;

    public static final int jog_history_parent_warin = 2131297238;

    public static final int jog_history_teacher_image = 2131297239;

    public static final int jog_history_teacher_name = 2131297240;

    public static final int jog_history_time = 2131297241;

    public static final int jog_huaxue_feebback_status = 2131297242;

    public static final int jog_huaxue_feebback_time = 2131297243;

    public static final int jog_huaxue_work_time = 2131297244;

    public static final int jog_shuxue_feebback_status = 2131297245;

    public static final int jog_shuxue_feebback_time = 2131297246;

    public static final int jog_shuxue_work_time = 2131297247;

    public static final int jog_wuli_feebback_status = 2131297248;

    public static final int jog_wuli_feebback_time = 2131297249;

    public static final int jog_wuli_work_time = 2131297250;

    public static final int jog_yingyu_feebback_status = 2131297251;

    public static final int jog_yingyu_feebback_time = 2131297252;

    public static final int jog_yingyu_work_time = 2131297253;

    public static final int jog_yuwen_feebback_status = 2131297254;

    public static final int jog_yuwen_feebback_time = 2131297255;

    public static final int jog_yuwen_work_time = 2131297256;

    public static final int json_root_layout = 2131297257;

    public static final int know_ledge_list_view = 2131297258;

    public static final int knowledge_name = 2131297259;

    public static final int knowlegde_show_layout = 2131297260;

    public static final int konewledge_diagnose_linearlayout = 2131297261;

    /**
     * The capital 'P' (80) sorts before lowercase 'i' (105). That puts konwledge_Progress at
     * 2131297262, ahead of konwledge_image at 2131297263, even though "image" would come first in
     * a case-insensitive sort.
     */
    public static final int konwledge_Progress = 2131297262;

    public static final int konwledge_image = 2131297263;

    public static final int konwledge_next_linear = 2131297264;

    public static final int konwledge_number = 2131297265;

    public static final int konwledge_point_recyclerview = 2131297266;

    public static final int konwledge_title = 2131297267;

    public static final int konwledge_total = 2131297268;

    public static final int labeled = 2131297269;

    public static final int largeLabel = 2131297270;

    public static final int layout = 2131297271;

    public static final int layout_comment = 2131297272;

    public static final int layout_content = 2131297273;

    public static final int layout_data = 2131297274;

    public static final int layout_data2 = 2131297275;

    public static final int layout_grade = 2131297276;

    public static final int layout_no_paper = 2131297277;

    public static final int learing_status_title = 2131297278;

    public static final int learn_name = 2131297279;

    public static final int learn_rating_star = 2131297280;

    public static final int learn_status = 2131297281;

    public static final int left = 2131297282;

    public static final int left_input_edit = 2131297283;

    public static final int line1 = 2131297284;

    public static final int line3 = 2131297285;

    public static final int line_app_icon = 2131297286;

    public static final int line_bak_branch_name = 2131297287;

    public static final int line_bak_card_name = 2131297288;

    public static final int line_bak_name = 2131297289;

    public static final int line_bak_user_name = 2131297290;

    public static final int line_bank_bramch_layout = 2131297291;

    public static final int line_bank_layout = 2131297292;

    public static final int line_bank_number_layout = 2131297293;

    public static final int line_bank_user_layout = 2131297294;

    public static final int line_business_footer = 2131297295;

    public static final int line_business_stuaus = 2131297296;

    public static final int line_business_toolbar = 2131297297;

    public static final int line_chane_info = 2131297298;

    public static final int line_comment = 2131297299;

    public static final int line_comment_edit = 2131297300;

    public static final int line_comment_toolbar = 2131297301;

    public static final int line_correct_layout = 2131297302;

    public static final int line_cut_role = 2131297303;

    public static final int line_cut_role_layout = 2131297304;

    public static final int line_end_time = 2131297305;

    public static final int line_history_cuoti_gif = 2131297306;

    public static final int line_history_emptylayout = 2131297307;

    public static final int line_history_gif_layout = 2131297308;

    public static final int line_history_item_time = 2131297309;

    public static final int line_history_layout = 2131297310;

    public static final int line_history_listview = 2131297311;

    public static final int line_history_time_listview = 2131297312;

    public static final int line_history_toolbar = 2131297313;

    public static final int line_identity_front_again = 2131297314;

    public static final int line_my_giflayout = 2131297315;

    public static final int line_my_gifview = 2131297316;

    public static final int line_my_info = 2131297317;

    public static final int line_pigai_title_count = 2131297318;

    public static final int line_rank_image = 2131297319;

    public static final int line_register_identity_front = 2131297320;

    public static final int line_role_layout = 2131297321;

    public static final int line_role_select = 2131297322;

    public static final int line_show_layout = 2131297323;

    public static final int line_start_time = 2131297324;

    public static final int line_status_point = 2131297325;

    public static final int line_status_switch = 2131297326;

    public static final int line_status_txt = 2131297327;

    public static final int line_subject_layout = 2131297328;

    public static final int line_sx = 2131297329;

    public static final int line_teacher_info_swipe = 2131297330;

    public static final int line_teacher_name = 2131297331;

    public static final int line_teacher_organ = 2131297332;

    public static final int line_times_statu = 2131297333;

    public static final int line_times_time = 2131297334;

    public static final int line_user_image = 2131297335;

    public static final int line_yw = 2131297336;

    public static final int line_yy = 2131297337;

    public static final int link_us = 2131297338;

    public static final int link_us_tel = 2131297339;

    public static final int liseten_history_play_layout = 2131297340;

    public static final int listMode = 2131297341;

    public static final int list_item = 2131297342;

    public static final int listen_history_gif_emptylayout = 2131297343;

    public static final int listen_history_gif_layout = 2131297344;

    public static final int listen_history_gif_view = 2131297345;

    public static final int listen_history_recylerlist = 2131297346;

    public static final int listen_history_toolbar = 2131297347;

    public static final int listen_nexxt = 2131297348;

    public static final int listen_play = 2131297349;

    public static final int listen_previous = 2131297350;

    public static final int listen_recycler = 2131297351;

    public static final int listen_set_speed = 2131297352;

    public static final int listen_speed_txt = 2131297353;

    public static final int listen_unit = 2131297354;

    public static final int listen_unit_edit = 2131297355;

    public static final int listen_unit_gif_emptylayout = 2131297356;

    public static final int listen_unit_gif_layout = 2131297357;

    public static final int listen_unit_gif_view = 2131297358;

    public static final int listen_unit_line = 2131297359;

    public static final int listen_unit_recylerlist = 2131297360;

    public static final int listen_unit_search_layout = 2131297361;

    public static final int listen_unit_text = 2131297362;

    public static final int listen_unit_toolbar = 2131297363;

    public static final int lit_student_layout = 2131297364;

    public static final int ll_add = 2131297365;

    public static final int ll_analysis = 2131297366;

    public static final int ll_analysis_web = 2131297367;

    public static final int ll_book = 2131297368;

    public static final int ll_book_manager = 2131297369;

    public static final int ll_city = 2131297370;

    public static final int ll_class_item = 2131297371;

    public static final int ll_content = 2131297372;

    public static final int ll_correct_chart = 2131297373;

    public static final int ll_correct_sub = 2131297374;

    public static final int ll_custom_sprint = 2131297375;

    public static final int ll_data = 2131297376;

    public static final int ll_date = 2131297377;

    public static final int ll_disanfang = 2131297378;

    public static final int ll_edit = 2131297379;

    public static final int ll_every_exercise = 2131297380;

    public static final int ll_grade = 2131297381;

    public static final int ll_holiday_set = 2131297382;

    public static final int ll_item = 2131297383;

    public static final int ll_knowdage_list = 2131297384;

    public static final int ll_layout = 2131297385;

    public static final int ll_level_improve = 2131297386;

    public static final int ll_line_teacher_selection = 2131297387;

    public static final int ll_master_list = 2131297388;

    public static final int ll_next_year = 2131297389;

    public static final int ll_ohter_know = 2131297390;

    public static final int ll_other = 2131297391;

    public static final int ll_pcode = 2131297392;

    public static final int ll_points = 2131297393;

    public static final int ll_record = 2131297394;

    public static final int ll_root = 2131297395;

    public static final int ll_school = 2131297396;

    public static final int ll_school_book = 2131297397;

    public static final int ll_school_lib = 2131297398;

    public static final int ll_school_teacher_selection = 2131297399;

    public static final int ll_select_first = 2131297400;

    public static final int ll_select_layout = 2131297401;

    public static final int ll_select_layout_web = 2131297402;

    public static final int ll_select_second = 2131297403;

    public static final int ll_select_third = 2131297404;

    public static final int ll_service = 2131297405;

    public static final int ll_skill_list = 2131297406;

    public static final int ll_stage_evaluation = 2131297407;

    public static final int ll_subject = 2131297408;

    public static final int ll_subject_web = 2131297409;

    public static final int ll_sx = 2131297410;

    public static final int ll_synchronized = 2131297411;

    public static final int ll_synchronized_exercise = 2131297412;

    public static final int ll_this_year = 2131297413;

    public static final int ll_type = 2131297414;

    public static final int ll_user_layout = 2131297415;

    public static final int ll_version = 2131297416;

    public static final int ll_wrong_exercise = 2131297417;

    public static final int ll_yuanti = 2131297418;

    public static final int ll_yuanti_web = 2131297419;

    public static final int ll_yw = 2131297420;

    public static final int ll_yy = 2131297421;

    public static final int ll_zb_score = 2131297422;

    public static final int ll_zone_rank = 2131297423;

    public static final int loadMoreLayout = 2131297424;

    public static final int loadMoreText = 2131297425;

    public static final int logo_image = 2131297426;

    public static final int lt_master_teacher_lib = 2131297427;

    public static final int lt_master_teacher_name = 2131297428;

    public static final int lt_school_teacher_lib = 2131297429;

    public static final int lt_school_teacher_moudle = 2131297430;

    public static final int lt_school_teacher_name = 2131297431;

    public static final int lt_school_teacher_subject = 2131297432;

    public static final int lt_search_school = 2131297433;

    public static final int make_file = 2131297434;

    public static final int make_yuanti_add_tuijian = 2131297435;

    public static final int make_yuanti_file = 2131297436;

    public static final int make_yuanti_layout = 2131297437;

    public static final int mas_te_modle_layout = 2131297438;

    public static final int mas_te_subject_layout = 2131297439;

    public static final int mas_te_user_layout = 2131297440;

    public static final int mas_tea_audit_house = 2131297441;

    public static final int mas_tea_audit_online = 2131297442;

    public static final int mas_tea_audit_organ = 2131297443;

    public static final int mas_tea_audit_shuxue = 2131297444;

    public static final int mas_tea_audit_yingyu = 2131297445;

    public static final int mas_tea_audit_yuwen = 2131297446;

    public static final int mas_tea_deta_house = 2131297447;

    public static final int mas_tea_deta_online = 2131297448;

    public static final int mas_tea_deta_organ = 2131297449;

    public static final int mas_tea_deta_shuxue = 2131297450;

    public static final int mas_tea_deta_yingyu = 2131297451;

    public static final int mas_tea_deta_yuwen = 2131297452;

    public static final int masked = 2131297453;

    public static final int mast_tea_detai_list_title = 2131297454;

    public static final int master_add = 2131297455;

    public static final int master_add_layout = 2131297456;

    public static final int master_aduit_student_toolbar = 2131297457;

    public static final int master_audit_desc = 2131297458;

    public static final int master_audit_name = 2131297459;

    public static final int master_audit_pass = 2131297460;

    public static final int master_audit_refuse = 2131297461;

    public static final int master_audit_student_grade = 2131297462;

    public static final int master_audit_student_image = 2131297463;

    public static final int master_audit_student_name = 2131297464;

    public static final int master_audit_student_pass = 2131297465;

    public static final int master_audit_student_refuse = 2131297466;

    public static final int master_audit_student_school = 2131297467;

    public static final int master_audit_student_sex = 2131297468;

    public static final int master_audit_teacher_pass = 2131297469;

    public static final int master_audit_teacher_refuse = 2131297470;

    public static final int master_audit_time = 2131297471;

    public static final int master_audit_toolbar = 2131297472;

    public static final int master_audit_user_image = 2131297473;

    public static final int master_bach_empty_image = 2131297474;

    public static final int master_bach_empty_txt = 2131297475;

    public static final int master_bacth_empty_layout = 2131297476;

    public static final int master_bacth_iv_search = 2131297477;

    public static final int master_bacth_list_view = 2131297478;

    public static final int master_bacth_number = 2131297479;

    public static final int master_bacth_search_student_edit = 2131297480;

    public static final int master_bacth_service_giflayout = 2131297481;

    public static final int master_bacth_service_gifview = 2131297482;

    public static final int master_batch_cancel = 2131297483;

    public static final int master_batch_service_footview = 2131297484;

    public static final int master_batch_service_toolbar = 2131297485;

    public static final int master_batch_sider_text_dialog = 2131297486;

    public static final int master_batch_student_header_view = 2131297487;

    public static final int master_bath_student_sidebar = 2131297488;

    public static final int master_bind_shell_image = 2131297489;

    public static final int master_bind_shell_txt = 2131297490;

    public static final int master_book_select_search = 2131297491;

    public static final int master_business_native_layout = 2131297492;

    public static final int master_business_switch_layout = 2131297493;

    public static final int master_business_user_image = 2131297494;

    public static final int master_chage_class = 2131297495;

    public static final int master_chage_class_txt = 2131297496;

    public static final int master_change_class_layout = 2131297497;

    public static final int master_check_layout = 2131297498;

    public static final int master_class_empty_text = 2131297499;

    public static final int master_class_empty_view = 2131297500;

    public static final int master_class_go_add = 2131297501;

    public static final int master_class_item_layout = 2131297502;

    public static final int master_class_item_student_number = 2131297503;

    public static final int master_class_item_teacher_number = 2131297504;

    public static final int master_class_layout = 2131297505;

    public static final int master_class_list_view = 2131297506;

    public static final int master_class_swipe_layout = 2131297507;

    public static final int master_create_taacher_name = 2131297508;

    public static final int master_create_taacher_phone = 2131297509;

    public static final int master_create_teacher_cancel = 2131297510;

    public static final int master_create_teacher_moudle_house = 2131297511;

    public static final int master_create_teacher_moudle_layout = 2131297512;

    public static final int master_create_teacher_moudle_online = 2131297513;

    public static final int master_create_teacher_moudle_organ = 2131297514;

    public static final int master_create_teacher_phone_layout = 2131297515;

    public static final int master_create_teacher_subjec_shuxue = 2131297516;

    public static final int master_create_teacher_subjec_yingyu = 2131297517;

    public static final int master_create_teacher_subject_layout = 2131297518;

    public static final int master_create_teacher_subject_yuwen = 2131297519;

    public static final int master_create_teacher_sure = 2131297520;

    public static final int master_create_teacher_toolbar = 2131297521;

    public static final int master_create_teacher_user_layout = 2131297522;

    public static final int master_create_txt_clean = 2131297523;

    public static final int master_create_txt_edit = 2131297524;

    public static final int master_create_txt_save = 2131297525;

    public static final int master_create_txt_toolbar = 2131297526;

    public static final int master_cuoti_layout = 2131297527;

    public static final int master_del_teacher = 2131297528;

    public static final int master_detail_teacher_toolbar = 2131297529;

    public static final int master_empty_class = 2131297530;

    public static final int master_empty_teacher = 2131297531;

    public static final int master_head = 2131297532;

    public static final int master_name = 2131297533;

    /**
     * The double underscore in this name sorts before any letter at that position. So this field
     * (2131297534) comes before master_nanti__puzzle_tag (2131297535) and master_nanti_layout
     * (2131297536).
     */
    public static final int master_nanti__item_image = 2131297534;

    public static final int master_nanti__puzzle_tag = 2131297535;

    public static final int master_nanti_layout = 2131297536;

    public static final int master_nanti_tv_date = 2131297537;

    public static final int master_no_calss_empty = 2131297538;

    public static final int master_phone = 2131297539;

    public static final int master_reg_failed_reason = 2131297540;

    public static final int master_reg_failed_reason_detail = 2131297541;

    public static final int master_report_layout = 2131297542;

    public static final int master_search_student_searcch_cancel = 2131297543;

    public static final int master_search_student_searcch_edit = 2131297544;

    public static final int master_search_student_searcch_image = 2131297545;

    public static final int master_search_student_searcch_list = 2131297546;

    public static final int master_select_class_cancel = 2131297547;

    public static final int master_select_class_empty_layout = 2131297548;

    public static final int master_select_class_footview = 2131297549;

    public static final int master_select_class_giflayout = 2131297550;

    public static final int master_select_class_gifview = 2131297551;

    public static final int master_select_class_go_add = 2131297552;

    public static final int master_select_class_item_user_layout = 2131297553;

    public static final int master_select_class_sure = 2131297554;

    public static final int master_select_class_toolbar = 2131297555;

    public static final int master_select_list_view = 2131297556;

    public static final int master_shell_layout = 2131297557;

    public static final int master_sider_text_dialog = 2131297558;

    public static final int master_studeng_school = 2131297559;

    public static final int master_studeng_zuoye_listview = 2131297560;

    public static final int master_student_batch_open = 2131297561;

    public static final int master_student_batch_open_service = 2131297562;

    public static final int master_student_emptyview = 2131297563;

    public static final int master_student_gif = 2131297564;

    public static final int master_student_gif_layout = 2131297565;

    public static final int master_student_grade = 2131297566;

    public static final int master_student_header_view = 2131297567;

    public static final int master_student_image = 2131297568;

    public static final int master_student_layout = 2131297569;

    public static final int master_student_list_view = 2131297570;

    public static final int master_student_name = 2131297571;

    public static final int master_student_no_service = 2131297572;

    public static final int master_student_sidebar = 2131297573;

    public static final int master_student_tail = 2131297574;

    public static final int master_stutent_empty_image = 2131297575;

    public static final int master_teacger_mpty_image = 2131297576;

    public static final int master_teacger_mpty_text = 2131297577;

    public static final int master_teacher_add = 2131297578;

    public static final int master_teacher_add_layout = 2131297579;

    public static final int master_teacher_audit_image = 2131297580;

    public static final int master_teacher_audit_modle_title = 2131297581;

    public static final int master_teacher_audit_name = 2131297582;

    public static final int master_teacher_audit_phone = 2131297583;

    public static final int master_teacher_audit_subject_title = 2131297584;

    public static final int master_teacher_business_framelayout = 2131297585;

    public static final int master_teacher_class_item_class = 2131297586;

    public static final int master_teacher_class_item_delete = 2131297587;

    public static final int master_teacher_class_item_select_image = 2131297588;

    public static final int master_teacher_class_item_select_layout = 2131297589;

    public static final int master_teacher_delete = 2131297590;

    public static final int master_teacher_detail_class_list = 2131297591;

    public static final int master_teacher_detail_foot_view = 2131297592;

    public static final int master_teacher_detail_giflayout = 2131297593;

    public static final int master_teacher_detail_gifview = 2131297594;

    public static final int master_teacher_detail_go_add = 2131297595;

    public static final int master_teacher_detail_image = 2131297596;

    public static final int master_teacher_detail_modle_title = 2131297597;

    public static final int master_teacher_detail_subject_title = 2131297598;

    public static final int master_teacher_fragment_swipe_view = 2131297599;

    public static final int master_teacher_gif = 2131297600;

    public static final int master_teacher_gif_layout = 2131297601;

    public static final int master_teacher_header_view = 2131297602;

    public static final int master_teacher_item_entity = 2131297603;

    public static final int master_teacher_item_house = 2131297604;

    public static final int master_teacher_item_letter = 2131297605;

    public static final int master_teacher_item_onlie = 2131297606;

    public static final int master_teacher_item_organ = 2131297607;

    public static final int master_teacher_item_shuxue = 2131297608;

    public static final int master_teacher_item_user_image = 2131297609;

    public static final int master_teacher_item_user_name = 2131297610;

    public static final int master_teacher_item_yingyu = 2131297611;

    public static final int master_teacher_item_yuwen = 2131297612;

    public static final int master_teacher_layout = 2131297613;

    public static final int master_teacher_lib = 2131297614;

    public static final int master_teacher_lib_back = 2131297615;

    public static final int master_teacher_lib_text1 = 2131297616;

    public static final int master_teacher_list_view = 2131297617;

    public static final int master_teacher_name = 2131297618;

    public static final int master_teacher_name_back = 2131297619;

    public static final int master_teacher_name_text1 = 2131297620;

    public static final int master_teacher_phone = 2131297621;

    public static final int master_teacher_rootview = 2131297622;

    public static final int master_teacher_search = 2131297623;

    public static final int master_teacher_sider_text_dialog = 2131297624;

    public static final int master_teacher_status = 2131297625;

    public static final int master_teacher_student_sidebar = 2131297626;

    public static final int master_teacher_tail = 2131297627;

    public static final int master_teacher_toolbar_layout = 2131297628;

    public static final int master_userinfo_layout = 2131297629;

    public static final int media_actions = 2131297630;

    public static final int message = 2131297631;

    public static final int message_layout = 2131297632;

    public static final int message_remind = 2131297633;

    public static final int message_toolbar = 2131297634;

    public static final int middle = 2131297635;

    public static final int mini = 2131297636;

    public static final int mirror = 2131297637;

    public static final int mohu = 2131297638;

    public static final int monday2 = 2131297639;

    public static final int mtrl_child_content_container = 2131297640;

    public static final int mtrl_internal_children_alpha_tag = 2131297641;

    public static final int multi_choice = 2131297642;

    public static final int multiply = 2131297643;

    public static final int name = 2131297644;

    public static final int name_layout = 2131297645;

    public static final int nanti_analy_empty = 2131297646;

    public static final int nanti_analy_layout = 2131297647;

    public static final int nanti_analy_list = 2131297648;

    public static final int nanti_detail_status_img = 2131297649;

    public static final int nanti_detail_status_lay = 2131297650;

    public static final int nanti_detail_status_txt = 2131297651;

    public static final int nanti_puzzle_image = 2131297652;

    public static final int nanti_recommende_layout = 2131297653;

    public static final int nanti_shuxue = 2131297654;

    public static final int nanti_shuxue_tv = 2131297655;

    public static final int nanti_similar_layout = 2131297656;

    public static final int nanti_similar_list = 2131297657;

    public static final int nanti_teacher_layout = 2131297658;

    public static final int nanti_xhuxue_icon = 2131297659;

    public static final int nanti_xq = 2131297660;

    public static final int nanti_xq_icon = 2131297661;

    public static final int nanti_yb = 2131297662;

    public static final int nanti_yb_icon = 2131297663;

    public static final int nanti_yingyu = 2131297664;

    public static final int nanti_yingyu_icon = 2131297665;

    public static final int nanti_yingyu_tv = 2131297666;

    public static final int nanti_yuwen = 2131297667;

    public static final int nanti_yuwen_icon = 2131297668;

    public static final int nanti_yuwen_tv = 2131297669;

    public static final int nanti_zb = 2131297670;

    public static final int nanti_zb_icon = 2131297671;

    public static final int navigation_header_container = 2131297672;

    public static final int never = 2131297673;

    public static final int next_btn = 2131297674;

    public static final int next_year_line = 2131297675;

    public static final int no_data = 2131297676;

    public static final int no_finsh_work_layout = 2131297677;

    public static final int no_net_load_again = 2131297678;

    public static final int no_text = 2131297679;

    public static final int none = 2131297680;

    public static final int normal = 2131297681;

    public static final int notification_background = 2131297682;

    public static final int notification_main_column = 2131297683;

    public static final int notification_main_column_container = 2131297684;

    public static final int nowrap = 2131297685;

    public static final int nsr_hw = 2131297686;

    public static final int nsr_yb = 2131297687;

    public static final int nsr_zb = 2131297688;

    public static final int number_text_list = 2131297689;

    public static final int numbet_text_context = 2131297690;

    public static final int numbet_text_empty = 2131297691;

    public static final int ogran = 2131297692;

    public static final int one_edit_dialog_content = 2131297693;

    public static final int one_edit_dialog_editext = 2131297694;

    public static final int one_edit_dialog_left = 2131297695;

    public static final int one_edit_dialog_right = 2131297696;

    public static final int onlie_message_work = 2131297697;

    public static final int online_message_next = 2131297698;

    public static final int oragn_nanti_detail_gif_layout = 2131297699;

    public static final int oragn_small_cut_identity = 2131297700;

    public static final int oragn_student_root_view = 2131297701;

    public static final int oran_item_name = 2131297702;

    public static final int organ_audit_layout = 2131297703;

    public static final int organ_business_cut_layout = 2131297704;

    public static final int organ_business_framelayout = 2131297705;

    public static final int organ_business_homework_layout = 2131297706;

    public static final int organ_business_homework_txt = 2131297707;

    public static final int organ_business_problem_layout = 2131297708;

    public static final int organ_business_problem_txt = 2131297709;

    public static final int organ_business_student_layout = 2131297710;

    public static final int organ_business_sutent_txt = 2131297711;

    public static final int organ_check_history_work_empty = 2131297712;

    public static final int organ_cuoti_detail_giflayuout = 2131297713;

    public static final int organ_data_check_history = 2131297714;

    public static final int organ_do_search = 2131297715;

    public static final int organ_empty_organ = 2131297716;

    public static final int organ_fragment_empty_view = 2131297717;

    public static final int organ_fragment_list_view = 2131297718;

    public static final int organ_fragment_nanti_data_view = 2131297719;

    public static final int organ_fragment_nanti_empty_view = 2131297720;

    public static final int organ_fragment_nanti_recyclerview = 2131297721;

    public static final int organ_fragment_work_empty_view = 2131297722;

    public static final int organ_fragment_work_list_view = 2131297723;

    public static final int organ_history_work_empty_layout = 2131297724;

    public static final int organ_history_work_giflayout = 2131297725;

    public static final int organ_history_work_gifview = 2131297726;

    public static final int organ_history_work_recyclerview = 2131297727;

    public static final int organ_history_work_toolbar = 2131297728;

    public static final int organ_homework_data_layout = 2131297729;

    public static final int organ_homework_empty_layout_frgment = 2131297730;

    public static final int organ_homework_gif_layout = 2131297731;

    public static final int organ_huaxue = 2131297732;

    public static final int organ_info_layout = 2131297733;

    public static final int organ_inner_layout = 2131297734;

    public static final int organ_inner_select = 2131297735;

    public static final int organ_inner_txt = 2131297736;

    public static final int organ_layout = 2131297737;

    public static final int organ_my_cut_identity = 2131297738;

    public static final int organ_my_edit_material = 2131297739;

    public static final int organ_my_finish = 2131297740;

    public static final int organ_my_name = 2131297741;

    public static final int organ_my_organ = 2131297742;

    public static final int organ_my_phone = 2131297743;

    public static final int organ_my_scan = 2131297744;

    public static final int organ_my_sex = 2131297745;

    public static final int organ_my_student = 2131297746;

    public static final int organ_my_user_image = 2131297747;

    public static final int organ_my_user_name = 2131297748;

    public static final int organ_name_txt = 2131297749;

    public static final int organ_nanti_gif = 2131297750;

    public static final int organ_nanti_gif_layout = 2131297751;

    public static final int organ_nanti_item_class = 2131297752;

    public static final int organ_nanti_item_image = 2131297753;

    public static final int organ_nanti_item_status = 2131297754;

    public static final int organ_nanti_item_subject = 2131297755;

    public static final int organ_nanti_item_subject_image = 2131297756;

    public static final int organ_nanti_item_subject_layout = 2131297757;

    public static final int organ_nanti_item_subject_status = 2131297758;

    public static final int organ_nanti_item_userimage = 2131297759;

    public static final int organ_nanti_item_username = 2131297760;

    public static final int organ_nanti_item_usertime = 2131297761;

    public static final int organ_nantilist_data_view = 2131297762;

    public static final int organ_nantilist_empty_view = 2131297763;

    public static final int organ_nantilist_gif = 2131297764;

    public static final int organ_nantilist_gif_layout = 2131297765;

    public static final int organ_nantilist_recyclerview = 2131297766;

    public static final int organ_organ_txt = 2131297767;

    public static final int organ_phone_txt = 2131297768;

    public static final int organ_problem_answer_toolbar = 2131297769;

    public static final int organ_register_identity_front = 2131297770;

    public static final int organ_register_identity_verso = 2131297771;

    public static final int organ_register_name = 2131297772;

    public static final int organ_register_organ = 2131297773;

    public static final int organ_register_phone = 2131297774;

    public static final int organ_register_sex = 2131297775;

    public static final int organ_register_subject = 2131297776;

    public static final int organ_register_submit = 2131297777;

    public static final int organ_register_teacher_certification = 2131297778;

    public static final int organ_register_toolbar = 2131297779;

    public static final int organ_review_fail_layout = 2131297780;

    public static final int organ_review_layout = 2131297781;

    public static final int organ_role_layout = 2131297782;

    public static final int organ_role_select = 2131297783;

    public static final int organ_select_organ = 2131297784;

    public static final int organ_sex_txt = 2131297785;

    public static final int organ_shuxue = 2131297786;

    public static final int organ_student_detail_condition = 2131297787;

    public static final int organ_student_detail_problem = 2131297788;

    public static final int organ_student_detail_work = 2131297789;

    public static final int organ_student_empty_layout = 2131297790;

    public static final int organ_student_empty_layout_frgment = 2131297791;

    public static final int organ_student_gif = 2131297792;

    public static final int organ_student_gif_layout = 2131297793;

    public static final int organ_student_list_view = 2131297794;

    public static final int organ_student_list_view_frgment = 2131297795;

    public static final int organ_studentdetail_footerview = 2131297796;

    public static final int organ_studentdetail_framelayout = 2131297797;

    public static final int organ_studentdetail_toolbar = 2131297798;

    public static final int organ_studnet_imge = 2131297799;

    public static final int organ_studnet_item_imge = 2131297800;

    public static final int organ_subject_txt = 2131297801;

    public static final int organ_submithwgif_layout = 2131297802;

    public static final int organ_sutdent_item_name = 2131297803;

    public static final int organ_sutdent_item_school = 2131297804;

    public static final int organ_wuli = 2131297805;

    public static final int organ_yingyu = 2131297806;

    public static final int organ_yuwen = 2131297807;

    public static final int orgrn_business_empty_view = 2131297808;

    public static final int orgrn_business_finish = 2131297809;

    public static final int orgrn_business_listview = 2131297810;

    public static final int orgrn_business_no_finish = 2131297811;

    public static final int orgrn_business_swipe = 2131297812;

    public static final int orgrn_business_user_image = 2131297813;

    public static final int orint_detail_file_fail = 2131297814;

    public static final int other_layout = 2131297815;

    public static final int other_role_layout = 2131297816;

    public static final int other_role_select = 2131297817;

    public static final int outline = 2131297818;

    public static final int over_num = 2131297819;

    public static final int over_text = 2131297820;

    public static final int p_comment_photo_img = 2131297821;

    public static final int p_condition_all_layout = 2131297822;

    public static final int p_img = 2131297823;

    public static final int p_nanti_analyse_recyclerview = 2131297824;

    public static final int p_nanti_detail_toolbar = 2131297825;

    public static final int p_nanti_jieda_analyse_text = 2131297826;

    public static final int p_nanti_jieda_img = 2131297827;

    public static final int p_nanti_jieda_time = 2131297828;

    public static final int p_nanti_jieda_yuyin_teacher = 2131297829;

    public static final int p_nanti_list_gif = 2131297830;

    public static final int p_nanti_list_gif_layout = 2131297831;

    public static final int p_nanti_photo_img = 2131297832;

    public static final int p_nanti_suggest_teacher_img = 2131297833;

    public static final int p_nanti_suggest_teacher_name = 2131297834;

    public static final int p_nanti_teacher_imagelist = 2131297835;

    public static final int p_nanti_teacher_images = 2131297836;

    public static final int p_nanti_teacher_message = 2131297837;

    public static final int p_nanti_teacher_voicebutton = 2131297838;

    public static final int p_nanti_teacher_voicelist = 2131297839;

    public static final int p_nanti_teacher_voices = 2131297840;

    public static final int p_nanti_tuwen = 2131297841;

    public static final int p_nanti_yuyinn = 2131297842;

    public static final int p_nanti_zhishidian_recyclerview = 2131297843;

    public static final int p_nantidetail_gif_layout = 2131297844;

    public static final int p_remid_gif = 2131297845;

    public static final int p_remid_gif_layout = 2131297846;

    public static final int p_select_cuoti_gif = 2131297847;

    public static final int p_select_cuoti_gif_layout = 2131297848;

    public static final int p_select_huaxue = 2131297849;

    public static final int p_select_no_art = 2131297850;

    public static final int p_select_photo_img = 2131297851;

    public static final int p_select_photo_select = 2131297852;

    public static final int p_select_show_image_layout = 2131297853;

    public static final int p_select_shuxue = 2131297854;

    public static final int p_select_status_layout = 2131297855;

    public static final int p_select_wuli = 2131297856;

    public static final int p_select_yingyu = 2131297857;

    public static final int p_select_yuwen = 2131297858;

    public static final int p_studay_toolbar = 2131297859;

    public static final int packed = 2131297860;

    public static final int pad_ringstar_layout = 2131297861;

    public static final int paf_activity_title = 2131297862;

    public static final int pagerslider = 2131297863;

    public static final int paper_layout = 2131297864;

    public static final int paper_list = 2131297865;

    public static final int parallax = 2131297866;

    public static final int parent = 2131297867;

    public static final int parentPanel = 2131297868;

    public static final int parent_linearLayout = 2131297869;

    public static final int parent_matrix = 2131297870;

    public static final int pdf_activity_back = 2131297871;

    public static final int pdf_activity_title = 2131297872;

    public static final int pdf_content = 2131297873;

    public static final int pdf_name = 2131297874;

    public static final int pdf_pdf_view = 2131297875;

    public static final int pdf_rating_difficulty_layout = 2131297876;

    public static final int pdf_rating_difficulty_status = 2131297877;

    public static final int pdf_rating_easy_layout = 2131297878;

    public static final int pdf_rating_easy_status = 2131297879;

    public static final int pdf_rating_medium_layout = 2131297880;

    public static final int pdf_rating_medium_status = 2131297881;

    public static final int pdf_rating_star_difficulty = 2131297882;

    public static final int pdf_rating_star_easy = 2131297883;

    public static final int pdf_rating_star_medium = 2131297884;

    public static final int pdf_rating_txt_difficulty = 2131297885;

    public static final int pdf_rating_txt_easy = 2131297886;

    public static final int pdf_rating_txt_medium = 2131297887;

    public static final int pdf_send_to_weixin = 2131297888;

    public static final int pdf_view_toolbar = 2131297889;

    public static final int percent = 2131297890;

    public static final int percent_bg = 2131297891;

    public static final int percent_view = 2131297892;

    public static final int phf_learning_layout = 2131297893;

    public static final int phf_original_layout = 2131297894;

    public static final int phf_pizhu_layout = 2131297895;

    public static final int phf_unfinish_layout = 2131297896;

    public static final int phf_wrong_list = 2131297897;

    public static final int phf_wrong_perchent = 2131297898;

    public static final int phone_layout = 2131297899;

    public static final int phone_register = 2131297900;

    public static final int photo = 2131297901;

    public static final int photo_root_view = 2131297902;

    public static final int pic_type = 2131297903;

    public static final int pic_upload_status = 2131297904;

    public static final int pigai = 2131297905;

    public static final int pin = 2131297906;

    public static final int pint_data_layout = 2131297907;

    public static final int point_first_layout = 2131297908;

    public static final int point_index = 2131297909;

    public static final int point_item_index = 2131297910;

    public static final int point_item_listview = 2131297911;

    public static final int point_item_recylcerview = 2131297912;

    public static final int point_item_show = 2131297913;

    public static final int point_item_title = 2131297914;

    public static final int point_name = 2131297915;

    public static final int point_num = 2131297916;

    public static final int point_teacher_title = 2131297917;

    public static final int popLayoutId = 2131297918;

    public static final int pop_selet_caera = 2131297919;

    public static final int pop_selet_cancel = 2131297920;

    public static final int pop_selet_photo = 2131297921;

    public static final int pplist_empty_image = 2131297922;

    public static final int pplist_empty_view = 2131297923;

    public static final int pprint_make_file_artwork = 2131297924;

    public static final int pprint_make_file_wrong = 2131297925;

    public static final int pprint_new_detail_select = 2131297926;

    public static final int pprint_new_detail_title = 2131297927;

    public static final int pprint_web_web = 2131297928;

    public static final int prcent_layout = 2131297929;

    public static final int print_detail_back = 2131297930;

    public static final int print_detail_back_web = 2131297931;

    public static final int print_detail_count = 2131297932;

    public static final int print_detail_delete = 2131297933;

    public static final int print_detail_gif_layout = 2131297934;

    public static final int print_detail_gif_view = 2131297935;

    public static final int print_detail_index = 2131297936;

    public static final int print_detail_new_back = 2131297937;

    public static final int print_detail_new_delete = 2131297938;

    public static final int print_detail_new_page = 2131297939;

    public static final int print_detail_new_pdfview = 2131297940;

    public static final int print_detail_pdfview = 2131297941;

    public static final int print_detail_send_to_next = 2131297942;

    public static final int print_detail_toolbar = 2131297943;

    public static final int print_detail_top_line = 2131297944;

    public static final int print_detail_top_new_line = 2131297945;

    public static final int print_image_type = 2131297946;

    public static final int print_item_bootem_line = 2131297947;

    public static final int print_item_delete = 2131297948;

    public static final int print_item_descri_layout = 2131297949;

    public static final int print_item_flush = 2131297950;

    public static final int print_item_left_image = 2131297951;

    public static final int print_item_next = 2131297952;

    public static final int print_item_time = 2131297953;

    public static final int print_list = 2131297954;

    public static final int print_list_toolbar = 2131297955;

    public static final int print_listrefreshlayout = 2131297956;

    public static final int print_listview = 2131297957;

    public static final int print_ll_analysis = 2131297958;

    public static final int print_ll_yuanti = 2131297959;

    public static final int print_share__new_weixin = 2131297960;

    public static final int print_share_file = 2131297961;

    public static final int print_share_file_web = 2131297962;

    public static final int print_share_new_file = 2131297963;

    public static final int print_subject = 2131297964;

    public static final int print_tv_analysis = 2131297965;

    public static final int print_tv_analysis_line = 2131297966;

    public static final int print_tv_yuanti = 2131297967;

    public static final int print_tv_yuanti_line = 2131297968;

    public static final int print_yuebao = 2131297969;

    public static final int print_zhoubao = 2131297970;

    public static final int private_protocol = 2131297971;

    public static final int progress_circular = 2131297972;

    public static final int progress_horizontal = 2131297973;

    public static final int progressbar = 2131297974;

    public static final int protocol_webview = 2131297975;

    public static final int pselect_cuoti_recommed_data = 2131297976;

    public static final int pullze_item_header_time = 2131297977;

    public static final int pushPrograssBar = 2131297978;

    public static final int push_notification_bg = 2131297979;

    public static final int push_notification_big_icon = 2131297980;

    public static final int push_notification_content = 2131297981;

    public static final int push_notification_content_one_line = 2131297982;

    public static final int push_notification_date = 2131297983;

    public static final int push_notification_dot = 2131297984;

    public static final int push_notification_layout_lefttop = 2131297985;

    public static final int push_notification_small_icon = 2131297986;

    public static final int push_notification_style_1 = 2131297987;

    public static final int push_notification_style_1_big_icon = 2131297988;

    public static final int push_notification_style_1_content = 2131297989;

    public static final int push_notification_style_1_date = 2131297990;

    public static final int push_notification_style_1_title = 2131297991;

    public static final int push_notification_style_default = 2131297992;

    public static final int push_notification_sub_title = 2131297993;

    public static final int push_notification_title = 2131297994;

    public static final int push_root_view = 2131297995;

    public static final int puzzle_add_image_layout = 2131297996;

    public static final int puzzle_add_konwledge_layout = 2131297997;

    public static final int puzzle_add_record_layout = 2131297998;

    public static final int puzzle_item_describe = 2131297999;

    public static final int puzzle_item_footer = 2131298000;

    public static final int puzzle_item_footer_time = 2131298001;

    public static final int puzzle_item_has_timeout = 2131298002;

    public static final int puzzle_item_image = 2131298003;

    public static final int puzzle_item_puzzle = 2131298004;

    public static final int puzzle_item_subject = 2131298005;

    public static final int puzzle_item_subject_image = 2131298006;

    public static final int puzzle_item_subject_text = 2131298007;

    public static final int puzzle_item_timeout_remid = 2131298008;

    public static final int puzzle_item_timeout_time = 2131298009;

    public static final int puzzle_item_userimage = 2131298010;

    public static final int puzzle_item_username = 2131298011;

    public static final int puzzle_knowledge_point_list_view = 2131298012;

    public static final int puzzle_nanti_analyse_gridview = 2131298013;

    public static final int puzzle_nanti_jieda_analyse_text = 2131298014;

    public static final int puzzle_nanti_scroolView = 2131298015;

    public static final int puzzle_nanti_submit = 2131298016;

    public static final int puzzle_nanti_toolbar = 2131298017;

    public static final int puzzle_recodring_layout = 2131298018;

    public static final int puzzle_record_list_view = 2131298019;

    public static final int puzzle_search_knomelede_edit = 2131298020;

    public static final int puzzle_search_knowledge_point_list = 2131298021;

    public static final int puzzle_selectknowledge_layout = 2131298022;

    public static final int puzzle_selectknowledge_line = 2131298023;

    public static final int puzzle_show_time_text = 2131298024;

    public static final int pv_nanti_list = 2131298025;

    public static final int pv_pic = 2131298026;

    public static final int pv_report = 2131298027;

    public static final int question_item_title = 2131298028;

    public static final int question_json_list = 2131298029;

    public static final int question_list = 2131298030;

    public static final int question_select_status = 2131298031;

    public static final int question_title_layout = 2131298032;

    public static final int radarview = 2131298033;

    public static final int radio = 2131298034;

    public static final int rank_layout = 2131298035;

    public static final int rank_number = 2131298036;

    public static final int rank_sroce = 2131298037;

    public static final int rank_user_image = 2131298038;

    public static final int rank_user_name = 2131298039;

    public static final int rb_percent = 2131298040;

    public static final int rb_sx_submit_num = 2131298041;

    public static final int rb_sx_submit_rate = 2131298042;

    public static final int rb_yw_submit_num = 2131298043;

    public static final int rb_yw_submit_rate = 2131298044;

    public static final int rb_yy_submit_num = 2131298045;

    public static final int rb_yy_submit_rate = 2131298046;

    public static final int re_apply = 2131298047;

    public static final int receiver_message = 2131298048;

    public static final int receiver_message_button = 2131298049;

    public static final int recoke_txt = 2131298050;

    public static final int record_time = 2131298051;

    public static final int recro_web_empty_layout = 2131298052;

    public static final int recro_web_gif_gif = 2131298053;

    public static final int recro_web_gif_layout = 2131298054;

    public static final int rect = 2131298055;

    public static final int recycccc = 2131298056;

    public static final int recycler_view = 2131298057;

    public static final int recylerview_knowledge_item = 2131298058;

    public static final int remid_detail_name = 2131298059;

    public static final int remid_detail_time = 2131298060;

    public static final int remid_detail_toolbar = 2131298061;

    public static final int remid_empty_layout = 2131298062;

    public static final int remid_user_image = 2131298063;

    public static final int remid_user_name = 2131298064;

    public static final int remid_user_time = 2131298065;

    public static final int remind_current_open_result = 2131298066;

    public static final int remind_detail_image = 2131298067;

    public static final int remind_detail_layout = 2131298068;

    public static final int remind_go_down = 2131298069;

    public static final int remind_item_root_view = 2131298070;

    public static final int remind_show_reson_layout = 2131298071;

    public static final int rename_layout = 2131298072;

    public static final int repeat = 2131298073;

    public static final int report_xq_tv = 2131298074;

    public static final int report_yb_tv = 2131298075;

    public static final int report_zb_tv = 2131298076;

    public static final int reset_all = 2131298077;

    public static final int residue_all_text = 2131298078;

    public static final int reupload_img = 2131298079;

    public static final int review_fail_layout = 2131298080;

    public static final int review_fenghao_layout = 2131298081;

    public static final int review_layout = 2131298082;

    public static final int right = 2131298083;

    public static final int right_icon = 2131298084;

    public static final int right_input_edit = 2131298085;

    public static final int right_percent_txt = 2131298086;

    public static final int right_rate_layout = 2131298087;

    public static final int right_side = 2131298088;

    public static final int riv_student_image = 2131298089;

    /**
     * rlRichpushTitleBar is placed ahead of every rl_ name because 'R' (82) sorts before '_' (95).
     * Its value, 2131298090, is one less than rl_bangdingshoujihao.
     */
    public static final int rlRichpushTitleBar = 2131298090;

    public static final int rl_bangdingshoujihao = 2131298091;

    public static final int rl_bangdingweixin = 2131298092;

    public static final int rl_bottom = 2131298093;

    public static final int rl_evaluation_empty = 2131298094;

    public static final int rl_evaluation_tail = 2131298095;

    public static final int rl_grade = 2131298096;

    public static final int rl_house_stage_evaluation_empty = 2131298097;

    public static final int rl_huanbingshouji = 2131298098;

    public static final int rl_item_entity = 2131298099;

    public static final int rl_next = 2131298100;

    public static final int rl_overview = 2131298101;

    public static final int rl_parent_name = 2131298102;

    public static final int rl_parent_phone = 2131298103;

    public static final int rl_parent_relationship = 2131298104;

    public static final int rl_phone = 2131298105;

    public static final int rl_school = 2131298106;

    public static final int rl_select_zone = 2131298107;

    public static final int rl_shezhimima = 2131298108;

    public static final int rl_student_img = 2131298109;

    public static final int rl_student_name = 2131298110;

    public static final int rl_student_sex = 2131298111;

    public static final int rl_student_tail = 2131298112;

    public static final int rl_subject = 2131298113;

    public static final int rl_term = 2131298114;

    public static final int rl_unit = 2131298115;

    public static final int rl_upload_and_sign = 2131298116;

    public static final int rl_version = 2131298117;

    public static final int rl_xiugaimima = 2131298118;

    public static final int rl_zuoye = 2131298119;

    public static final int role_fail_back = 2131298120;

    public static final int role_fail_return = 2131298121;

    public static final int role_fail_show = 2131298122;

    public static final int role_private_protocol = 2131298123;

    public static final int role_select_back = 2131298124;

    public static final int role_user_agreement = 2131298125;

    public static final int round = 2131298126;

    public static final int round_rect = 2131298127;

    public static final int row = 2131298128;

    public static final int row_reverse = 2131298129;

    public static final int rv_book_list = 2131298130;

    public static final int rv_city = 2131298131;

    public static final int rv_comment_list = 2131298132;

    public static final int rv_compsition = 2131298133;

    public static final int rv_delete_user_reason = 2131298134;

    public static final int rv_empty_layout = 2131298135;

    public static final int rv_item = 2131298136;

    public static final int rv_knowledge_list = 2131298137;

    public static final int rv_list = 2131298138;

    public static final int rv_master_list = 2131298139;

    public static final int rv_original_list = 2131298140;

    public static final int rv_pizhu_list = 2131298141;

    public static final int rv_school = 2131298142;

    public static final int rv_select_list = 2131298143;

    public static final int rv_skill_list = 2131298144;

    public static final int rv_status_list = 2131298145;

    public static final int rv_student_list = 2131298146;

    public static final int rv_unfinish_list = 2131298147;

    public static final int rv_version = 2131298148;

    public static final int rv_voice_list = 2131298149;

    public static final int rv_weak_ponit = 2131298150;

    public static final int rv_wrong_list = 2131298151;

    public static final int rv_wrong_name_list = 2131298152;

    public static final int rv_wrong_point_list = 2131298153;

    public static final int rv_wrong_question_list = 2131298154;

    public static final int rv_wrong_uint_list = 2131298155;

    public static final int rv_yb_list = 2131298156;

    public static final int rv_zb_list = 2131298157;

    public static final int rv_zuoye = 2131298158;

    public static final int saturday2 = 2131298159;

    public static final int save_comment_layout = 2131298160;

    public static final int save_image_matrix = 2131298161;

    public static final int save_non_transition_alpha = 2131298162;

    public static final int save_scale_type = 2131298163;

    public static final int school = 2131298164;

    public static final int school_address = 2131298165;

    public static final int school_dis = 2131298166;

    public static final int school_layout = 2131298167;

    public static final int school_list = 2131298168;

    public static final int school_name = 2131298169;

    public static final int school_teacher_lib = 2131298170;

    public static final int school_teacher_lib_back = 2131298171;

    public static final int school_teacher_lib_text1 = 2131298172;

    public static final int school_teacher_moudle_text1 = 2131298173;

    public static final int school_teacher_name = 2131298174;

    public static final int school_teacher_name_back = 2131298175;

    public static final int school_teacher_name_text1 = 2131298176;

    public static final int school_teacher_status = 2131298177;

    public static final int school_teacher_subject_text1 = 2131298178;

    public static final int scr_layout = 2131298179;

    public static final int screen = 2131298180;

    public static final int scroll = 2131298181;

    public static final int scrollIndicatorDown = 2131298182;

    public static final int scrollIndicatorUp = 2131298183;

    public static final int scrollView = 2131298184;

    public static final int scrollable = 2131298185;

    public static final int scrollview = 2131298186;

    public static final int scrv_homework = 2131298187;

    public static final int search_badge = 2131298188;

    public static final int search_bar = 2131298189;

    public static final int search_book_edit = 2131298190;

    public static final int search_button = 2131298191;

    public static final int search_close_btn = 2131298192;

    public static final int search_edit_frame = 2131298193;

    public static final int search_go_btn = 2131298194;

    public static final int search_layout = 2131298195;

    public static final int search_lib_searcch_edit = 2131298196;

    public static final int search_mag_icon = 2131298197;

    public static final int search_plate = 2131298198;

    public static final int search_result_listView = 2131298199;

    public static final int search_result_rempty_layout = 2131298200;

    public static final int search_src_text = 2131298201;

    public static final int search_student_cancel = 2131298202;

    public static final int search_student_edit = 2131298203;

    public static final int search_student_layout = 2131298204;

    public static final int search_teacher_edit = 2131298205;

    public static final int search_voice_btn = 2131298206;

    public static final int second_grade = 2131298207;

    public static final int sehll_toolbar = 2131298208;

    public static final int select_bank_list = 2131298209;

    public static final int select_button = 2131298210;

    public static final int select_child_recycler = 2131298211;

    public static final int select_cuoti = 2131298212;

    public static final int select_cuoti_bottom_layout = 2131298213;

    public static final int select_cuoti_data_empty_image = 2131298214;

    public static final int select_cuoti_empty_view = 2131298215;

    public static final int select_cuoti_select_shuxue = 2131298216;

    public static final int select_cuoti_select_yingyu = 2131298217;

    public static final int select_cuoti_select_yuwen = 2131298218;

    public static final int select_cuoti_subject_layout = 2131298219;

    public static final int select_cuoti_swipe = 2131298220;

    public static final int select_cuoti_title_listview = 2131298221;

    public static final int select_cuoti_toolbar = 2131298222;

    public static final int select_cuoti_zhishidian_listview = 2131298223;

    public static final int select_data_empty_layout = 2131298224;

    public static final int select_dialog_listview = 2131298225;

    public static final int select_item_cancel = 2131298226;

    public static final int select_item_recycler = 2131298227;

    public static final int select_knowledge_item = 2131298228;

    public static final int select_list = 2131298229;

    public static final int select_list_web = 2131298230;

    public static final int select_print_gif = 2131298231;

    public static final int select_print_giflayout = 2131298232;

    public static final int select_print_web_toolbar = 2131298233;

    public static final int select_question_des = 2131298234;

    public static final int select_question_id_root = 2131298235;

    public static final int select_question_id_select = 2131298236;

    public static final int select_question_name = 2131298237;

    public static final int select_semester_item_root = 2131298238;

    public static final int select_semester_item_select = 2131298239;

    public static final int select_semester_item_tag = 2131298240;

    public static final int select_semester_item_txt = 2131298241;

    public static final int select_semester_list = 2131298242;

    public static final int select_semester_shuxue = 2131298243;

    public static final int select_semester_shuxue_line = 2131298244;

    public static final int select_semester_shuxue_txt = 2131298245;

    public static final int select_semester_txt = 2131298246;

    public static final int select_semester_yingyu = 2131298247;

    public static final int select_semester_yingyu_line = 2131298248;

    public static final int select_semester_yingyu_txt = 2131298249;

    public static final int select_semester_yuwen = 2131298250;

    public static final int select_semester_yuwen_line = 2131298251;

    public static final int select_semester_yuwen_txt = 2131298252;

    public static final int select_shuxue = 2131298253;

    public static final int select_symposium = 2131298254;

    public static final int select_symposium_line = 2131298255;

    public static final int select_symposium_txt = 2131298256;

    public static final int select_synchronization = 2131298257;

    public static final int select_synchronization_line = 2131298258;

    public static final int select_synchronization_txt = 2131298259;

    public static final int select_yinyu = 2131298260;

    public static final int select_yuwen = 2131298261;

    public static final int selected = 2131298262;

    public static final int selet_house_role_txt = 2131298263;

    public static final int selet_line_role_txt = 2131298264;

    public static final int selet_organ_role_txt = 2131298265;

    public static final int selet_other_role_txt = 2131298266;

    public static final int self_business_cut_layout = 2131298267;

    public static final int self_homework_his_layout = 2131298268;

    public static final int self_hw_shuxue_layout = 2131298269;

    public static final int self_hw_yingyu_layout = 2131298270;

    public static final int self_hw_yuwen_layout = 2131298271;

    public static final int self_line_shuxue_layout = 2131298272;

    public static final int self_line_shuxue_status = 2131298273;

    public static final int self_line_shuxue_txt = 2131298274;

    public static final int self_line_yingyu_layout = 2131298275;

    public static final int self_line_yingyu_status = 2131298276;

    public static final int self_line_yingyu_txt = 2131298277;

    public static final int self_line_yuwen_layout = 2131298278;

    public static final int self_line_yuwen_status = 2131298279;

    public static final int self_line_yuwen_txt = 2131298280;

    public static final int self_teacher_info_role_house = 2131298281;

    public static final int self_teacher_info_role_layout = 2131298282;

    public static final int self_teacher_info_role_onlie = 2131298283;

    public static final int self_teacher_info_role_organ = 2131298284;

    public static final int self_teacher_info_subject_layout = 2131298285;

    public static final int self_teacher_info_subject_shuxue = 2131298286;

    public static final int self_teacher_info_subject_yingyu = 2131298287;

    public static final int self_teacher_info_subject_yuwen = 2131298288;

    public static final int semester_item_root = 2131298289;

    public static final int semester_mode_list = 2131298290;

    public static final int semester_mode_txt = 2131298291;

    public static final int send_layout_web = 2131298292;

    public static final int send_to_comment = 2131298293;

    public static final int send_to_friend = 2131298294;

    public static final int seond_heaer_view = 2131298295;

    public static final int set_header_layout = 2131298296;

    public static final int set_info_bar = 2131298297;

    public static final int setting_agreement = 2131298298;

    public static final int setting_private_pro = 2131298299;

    public static final int settings_logout = 2131298300;

    public static final int shell_image = 2131298301;

    public static final int shell_layout = 2131298302;

    public static final int shell_number = 2131298303;

    public static final int shell_status = 2131298304;

    public static final int shell_user_image = 2131298305;

    public static final int shell_user_name = 2131298306;

    public static final int shenfenzheng = 2131298307;

    public static final int shenfenzheng_layout = 2131298308;

    public static final int shortcut = 2131298309;

    public static final int showCustom = 2131298310;

    public static final int showHome = 2131298311;

    public static final int showTitle = 2131298312;

    public static final int show_all_layout = 2131298313;

    public static final int show_image = 2131298314;

    public static final int show_image_close = 2131298315;

    public static final int show_image_count = 2131298316;

    public static final int show_image_finish = 2131298317;

    public static final int show_image_indext = 2131298318;

    public static final int show_image_tool_bar = 2131298319;

    public static final int show_image_view_pager = 2131298320;

    public static final int show_image_viewpager = 2131298321;

    public static final int show_knowledge_item = 2131298322;

    public static final int show_konwledge_item_cancel = 2131298323;

    public static final int show_konwledge_item_text = 2131298324;

    public static final int show_konwledge_layout = 2131298325;

    public static final int shuxue = 2131298326;

    public static final int shuxue_image = 2131298327;

    public static final int shuxue_layout = 2131298328;

    public static final int shuxue_txt = 2131298329;

    public static final int sigle_item_image = 2131298330;

    public static final int sigle_item_root_view = 2131298331;

    public static final int sigle_item_text = 2131298332;

    public static final int sigle_text_line_item_line = 2131298333;

    public static final int sigle_text_line_item_txt = 2131298334;

    public static final int similar_answer_layout = 2131298335;

    public static final int similar_item_listview = 2131298336;

    public static final int similar_item_question = 2131298337;

    public static final int single_choice = 2131298338;

    public static final int single_pic = 2131298339;

    public static final int single_point_text = 2131298340;

    public static final int single_txt_item = 2131298341;

    public static final int single_txt_next_item = 2131298342;

    public static final int single_txt_next_text = 2131298343;

    public static final int single_txt_select_item = 2131298344;

    public static final int single_txt_select_item_img = 2131298345;

    public static final int single_txt_select_item_line = 2131298346;

    public static final int single_txt_select_item_txt = 2131298347;

    public static final int single_txt_select_next_image = 2131298348;

    public static final int single_txt_select_next_item = 2131298349;

    public static final int single_txt_select_next_left = 2131298350;

    public static final int single_txt_select_next_right = 2131298351;

    public static final int single_txt_select_next_text = 2131298352;

    public static final int skill_name = 2131298353;

    public static final int skill_rating_star = 2131298354;

    public static final int slect_knowledge = 2131298355;

    public static final int smallLabel = 2131298356;

    public static final int snackbar_action = 2131298357;

    public static final int snackbar_text = 2131298358;

    public static final int snap = 2131298359;

    public static final int snapMargins = 2131298360;

    public static final int space_around = 2131298361;

    public static final int space_between = 2131298362;

    public static final int space_evenly = 2131298363;

    public static final int spacer = 2131298364;

    public static final int spirt_activity_back = 2131298365;

    public static final int spirt_activity_back_web = 2131298366;

    public static final int spirt_analy = 2131298367;

    public static final int spirt_empty_layput = 2131298368;

    public static final int spirt_foot_view = 2131298369;

    public static final int spirt_gif_layout = 2131298370;

    public static final int spirt_gifview = 2131298371;

    public static final int spirt_paper_one_layout = 2131298372;

    public static final int spirt_paper_one_layout_web = 2131298373;

    public static final int spirt_paper_one_status = 2131298374;

    public static final int spirt_paper_one_status_web = 2131298375;

    public static final int spirt_paper_one_txt = 2131298376;

    public static final int spirt_paper_one_txt_web = 2131298377;

    public static final int spirt_paper_three_layout = 2131298378;

    public static final int spirt_paper_three_layout_web = 2131298379;

    public static final int spirt_paper_three_status = 2131298380;

    public static final int spirt_paper_three_status_web = 2131298381;

    public static final int spirt_paper_three_txt = 2131298382;

    public static final int spirt_paper_three_txt_web = 2131298383;

    public static final int spirt_paper_two_layout = 2131298384;

    public static final int spirt_paper_two_layout_web = 2131298385;

    public static final int spirt_paper_two_status = 2131298386;

    public static final int spirt_paper_two_status_web = 2131298387;

    public static final int spirt_paper_two_txt = 2131298388;

    public static final int spirt_paper_two_txt_web = 2131298389;

    public static final int spirt_select_shuxue = 2131298390;

    public static final int spirt_select_yingyu = 2131298391;

    public static final int spirt_select_yuwen = 2131298392;

    public static final int spirt_send_to_weixin = 2131298393;

    public static final int spirt_send_to_weixin_web = 2131298394;

    public static final int spirt_show_web = 2131298395;

    public static final int spirt_show_web_web = 2131298396;

    public static final int spirt_view_toolbar = 2131298397;

    public static final int spirt_view_toolbar_web = 2131298398;

    public static final int spirt_web_empty_layput = 2131298399;

    public static final int spirt_web_gif_layout = 2131298400;

    public static final int spirt_web_gifview = 2131298401;

    public static final int spirt_yuanti = 2131298402;

    public static final int split_action_bar = 2131298403;

    public static final int spread = 2131298404;

    public static final int spread_inside = 2131298405;

    public static final int sr_question = 2131298406;

    public static final int src_atop = 2131298407;

    public static final int src_in = 2131298408;

    public static final int src_over = 2131298409;

    public static final int srl_evaluation_list = 2131298410;

    public static final int srv_comment_list = 2131298411;

    /**
     * The trailing underscore is part of the name, so code must refer to this field with it
     * included. Its value is 2131298412, one more than srv_comment_list.
     */
    public static final int srv_evaluation_list_ = 2131298412;

    public static final int standard = 2131298413;

    public static final int start = 2131298414;

    public static final int status_bar_latest_event_content = 2131298415;

    public static final int status_master_check = 2131298416;

    public static final int status_master_class = 2131298417;

    public static final int status_master_student = 2131298418;

    public static final int status_master_teacher = 2131298419;

    public static final int stretch = 2131298420;

    /**
     * studentInner_right_layout (2131298421) comes after stretch (2131298420) and before
     * student_class (2131298426). The capital 'I' (73) sorts ahead of '_' (95).
     */
    public static final int studentInner_right_layout = 2131298421;

    public static final int studentInner_right_text = 2131298422;

    public static final int studentInner_user_grad = 2131298423;

    public static final int studentInner_user_image = 2131298424;

    public static final int studentInner_user_name = 2131298425;

    public static final int student_class = 2131298426;

    public static final int student_close_service = 2131298427;

    public static final int student_count = 2131298428;

    public static final int student_img = 2131298429;

    public static final int student_item = 2131298430;

    public static final int student_layout = 2131298431;

    public static final int student_more_service = 2131298432;

    public static final int student_name = 2131298433;

    public static final int student_score = 2131298434;

    public static final int student_service_school = 2131298435;

    public static final int sub_know_chart = 2131298436;

    public static final int sub_know_ll = 2131298437;

    public static final int sub_num_chart = 2131298438;

    public static final int sub_num_ll = 2131298439;

    public static final int subject_detail_linlayout = 2131298440;

    public static final int subject_detal_view = 2131298441;

    public static final int subject_empty_view = 2131298442;

    public static final int subject_layout = 2131298443;

    public static final int subject_rate_layout = 2131298444;

    public static final int subject_status_layout = 2131298445;

    public static final int subject_to_correct_layout = 2131298446;

    public static final int subject_typr = 2131298447;

    public static final int sublect_close = 2131298448;

    public static final int sublect_to_correct_submit = 2131298449;

    public static final int submenuarrow = 2131298450;

    public static final int submit = 2131298451;

    public static final int submit_area = 2131298452;

    public static final int sudent_relativeLayout = 2131298453;

    public static final int sudent_status = 2131298454;

    public static final int sudent_status_title = 2131298455;

    public static final int suggestion_content = 2131298456;

    public static final int suggestion_indexes = 2131298457;

    public static final int suggestion_title = 2131298458;

    public static final int sunday2 = 2131298459;

    public static final int sure = 2131298460;

    public static final int sure_layout = 2131298461;

    public static final int surfaceView = 2131298462;

    public static final int swipeRefreshLayout = 2131298463;

    public static final int switch_knolwedge = 2131298464;

    public static final int switch_to_master = 2131298465;

    public static final int sx_correct = 2131298466;

    public static final int sx_correct_layout = 2131298467;

    public static final int sx_correct_num = 2131298468;

    public static final int sx_correct_rate = 2131298469;

    public static final int sx_hw_status = 2131298470;

    public static final int sx_layout = 2131298471;

    public static final int sx_rate_layout = 2131298472;

    public static final int sx_status = 2131298473;

    public static final int system_message_count = 2131298474;

    public static final int system_message_empty_layout = 2131298475;

    public static final int system_message_layout = 2131298476;

    public static final int system_message_next = 2131298477;

    public static final int system_message_toolbar = 2131298478;

    public static final int tabMode = 2131298479;

    public static final int tacher_business_master_layout = 2131298480;

    public static final int tag = 2131298481;

    public static final int tag_layout_konw = 2131298482;

    public static final int tag_layout_layout = 2131298483;

    public static final int tag_transition_group = 2131298484;

    public static final int tag_unhandled_key_event_manager = 2131298485;

    public static final int tag_unhandled_key_listeners = 2131298486;

    public static final int take_away_layout = 2131298487;

    public static final int take_image_layout = 2131298488;

    public static final int take_pic_again = 2131298489;

    public static final int task_edit_subject_shuxue = 2131298490;

    public static final int task_edit_subject_yingyu = 2131298491;

    public static final int task_edit_subject_yuwen = 2131298492;

    public static final int task_history = 2131298493;

    public static final int task_status_badimage = 2131298494;

    public static final int task_status_badlayout = 2131298495;

    public static final int task_status_badtxt = 2131298496;

    public static final int task_status_generalimage = 2131298497;

    public static final int task_status_generallayout = 2131298498;

    public static final int task_status_generaltxt = 2131298499;

    public static final int task_status_goodimage = 2131298500;

    public static final int task_status_goodlayout = 2131298501;

    public static final int task_status_goodtxt = 2131298502;

    public static final int task_student_layout = 2131298503;

    public static final int task_today_status_list_view = 2131298504;

    public static final int tb_evaluation = 2131298505;

    public static final int tb_new_student = 2131298506;

    public static final int tb_title = 2131298507;

    public static final int teacher_business_header_view = 2131298508;

    public static final int teacher_business_listen = 2131298509;

    public static final int teacher_business_name = 2131298510;

    public static final int teacher_business_next = 2131298511;

    public static final int teacher_business_one_desc = 2131298512;

    public static final int teacher_business_one_layout = 2131298513;

    public static final int teacher_business_one_name = 2131298514;

    public static final int teacher_business_one_remid = 2131298515;

    public static final int teacher_business_one_text_layout = 2131298516;

    public static final int teacher_business_rank = 2131298517;

    public static final int teacher_business_role = 2131298518;

    public static final int teacher_business_setting_agreement = 2131298519;

    public static final int teacher_business_setting_private_pro = 2131298520;

    public static final int teacher_business_stage_test = 2131298521;

    public static final int teacher_business_three_house = 2131298522;

    public static final int teacher_business_three_onlie = 2131298523;

    public static final int teacher_business_three_organ = 2131298524;

    public static final int teacher_business_three_role_layout = 2131298525;

    public static final int teacher_business_two_role_house_layout = 2131298526;

    public static final int teacher_business_two_role_layout = 2131298527;

    public static final int teacher_business_two_role_onlie_remid = 2131298528;

    public static final int teacher_business_two_role_online_layout = 2131298529;

    public static final int teacher_business_two_role_organ_layout = 2131298530;

    public static final int teacher_business_two_role_organ_remid = 2131298531;

    public static final int teacher_business_user_image = 2131298532;

    public static final int teacher_business_work_count = 2131298533;

    public static final int teacher_business_wrong_count = 2131298534;

    public static final int teacher_certification_again = 2131298535;

    public static final int teacher_commit_layout = 2131298536;

    public static final int teacher_count = 2131298537;

    public static final int teacher_cuoti_select_container = 2131298538;

    public static final int teacher_cuoti_select_finish = 2131298539;

    public static final int teacher_cuoti_select_time = 2131298540;

    public static final int teacher_cuoti_shuxue_layout = 2131298541;

    public static final int teacher_cuoti_shuxue_status = 2131298542;

    public static final int teacher_cuoti_shuxue_txt = 2131298543;

    public static final int teacher_cuoti_time = 2131298544;

    public static final int teacher_cuoti_yingyu_layout = 2131298545;

    public static final int teacher_cuoti_yingyu_status = 2131298546;

    public static final int teacher_cuoti_yingyu_txt = 2131298547;

    public static final int teacher_cuoti_yuwen_layout = 2131298548;

    public static final int teacher_cuoti_yuwen_status = 2131298549;

    public static final int teacher_cuoti_yuwen_txt = 2131298550;

    public static final int teacher_info_bar = 2131298551;

    public static final int teacher_info_toolbar = 2131298552;

    public static final int teacher_item = 2131298553;

    public static final int teacher_name = 2131298554;

    public static final int teacher_online_remind = 2131298555;

    public static final int teacher_organ_remind = 2131298556;

    public static final int teacher_recyc = 2131298557;

    public static final int teacher_student_funnel_emptylayout = 2131298558;

    public static final int teacher_student_funnel_image = 2131298559;

    public static final int teacher_student_funnel_listview = 2131298560;

    public static final int teacher_student_funnel_select = 2131298561;

    public static final int teacher_student_funnel_sure = 2131298562;

    public static final int teacher_student_funnel_text = 2131298563;

    public static final int teacher_student_funnelfootview = 2131298564;

    public static final int teacher_student_funneltoolbar = 2131298565;

    public static final int teacher_student_giflayout = 2131298566;

    public static final int telphone = 2131298567;

    public static final int test_draw_view = 2131298568;

    public static final int text = 2131298569;

    public static final int text2 = 2131298570;

    public static final int textSpacerNoButtons = 2131298571;

    public static final int textSpacerNoTitle = 2131298572;

    public static final int textStart = 2131298573;

    /**
     * Digits sort before letters, so text_3939_content (2131298574) comes ahead of text_content
     * (2131298575).
     */
    public static final int text_3939_content = 2131298574;

    public static final int text_content = 2131298575;

    public static final int text_input_password_toggle = 2131298576;

    public static final int text_input_text = 2131298577;

    public static final int text_input_text_again = 2131298578;

    public static final int text_input_view = 2131298579;

    public static final int text_line_botton = 2131298580;

    public static final int text_line_content = 2131298581;

    public static final int text_line_root_view = 2131298582;

    public static final int text_submit = 2131298583;

    public static final int text_tool_bar = 2131298584;

    public static final int textinput_counter = 2131298585;

    public static final int textinput_error = 2131298586;

    public static final int textinput_helper_text = 2131298587;

    public static final int theacher_commit_layout = 2131298588;

    public static final int third_grade = 2131298589;

    public static final int this_year_line = 2131298590;

    public static final int thursday2 = 2131298591;

    public static final int tifenxulian = 2131298592;

    public static final int time = 2131298593;

    public static final int time_content = 2131298594;

    public static final int time_show = 2131298595;

    public static final int title = 2131298596;

    public static final int titleDividerNoCustom = 2131298597;

    public static final int title_knowledge_item = 2131298598;

    public static final int title_layout = 2131298599;

    public static final int title_template = 2131298600;

    public static final int titles_name = 2131298601;

    public static final int titlesss = 2131298602;

    public static final int today_studay_status_layout = 2131298603;

    public static final int today_task_register_image = 2131298604;

    public static final int toolbar = 2131298605;

    public static final int toolbar_back = 2131298606;

    public static final int toolbar_empty_text2 = 2131298607;

    public static final int toolbar_empty_view = 2131298608;

    public static final int toolbar_evaluation_list = 2131298609;

    public static final int toolbar_layout = 2131298610;

    public static final int toolbar_main_text = 2131298611;

    public static final int toolbar_right_img = 2131298612;

    public static final int toolbar_right_text = 2131298613;

    public static final int top = 2131298614;

    public static final int topPanel = 2131298615;

    public static final int top_empty_line = 2131298616;

    public static final int touch_outside = 2131298617;

    public static final int transition_current_scene = 2131298618;

    public static final int transition_layout_save = 2131298619;

    public static final int transition_position = 2131298620;

    public static final int transition_scene_layoutid_cache = 2131298621;

    public static final int transition_transform = 2131298622;

    public static final int tuesday2 = 2131298623;

    public static final int tvContent = 2131298624;

    public static final int tvRichpushTitle = 2131298625;

    public static final int tv_add = 2131298626;

    public static final int tv_add_score = 2131298627;

    public static final int tv_again = 2131298628;

    public static final int tv_analysis = 2131298629;

    public static final int tv_analysis_line = 2131298630;

    public static final int tv_analysis_line_web = 2131298631;

    public static final int tv_analysis_web = 2131298632;

    public static final int tv_bangdingshouji = 2131298633;

    public static final int tv_bind_phone = 2131298634;

    public static final int tv_bind_wechat_status = 2131298635;

    public static final int tv_book = 2131298636;

    public static final int tv_cancel = 2131298637;

    public static final int tv_city = 2131298638;

    public static final int tv_class = 2131298639;

    public static final int tv_class_and_grade = 2131298640;

    public static final int tv_class_name = 2131298641;

    public static final int tv_class_tips = 2131298642;

    public static final int tv_comment = 2131298643;

    public static final int tv_comment_content = 2131298644;

    public static final int tv_comment_type = 2131298645;

    public static final int tv_comment_typename = 2131298646;

    public static final int tv_confirm = 2131298647;

    public static final int tv_correct = 2131298648;

    public static final int tv_correct_chart = 2131298649;

    public static final int tv_correct_info = 2131298650;

    public static final int tv_create_pdf = 2131298651;

    public static final int tv_date = 2131298652;

    public static final int tv_delete = 2131298653;

    public static final int tv_delete_warning = 2131298654;

    public static final int tv_desc = 2131298655;

    public static final int tv_empty = 2131298656;

    public static final int tv_empty_line = 2131298657;

    public static final int tv_end_time = 2131298658;

    public static final int tv_entity = 2131298659;

    public static final int tv_forget = 2131298660;

    public static final int tv_grade = 2131298661;

    public static final int tv_grade_title = 2131298662;

    public static final int tv_history = 2131298663;

    public static final int tv_history_yb = 2131298664;

    public static final int tv_history_zb = 2131298665;

    public static final int tv_homework = 2131298666;

    public static final int tv_item = 2131298667;

    public static final int tv_item_name = 2131298668;

    public static final int tv_know_name = 2131298669;

    public static final int tv_know_per = 2131298670;

    public static final int tv_know_point = 2131298671;

    public static final int tv_learn_score = 2131298672;

    public static final int tv_learn_summary = 2131298673;

    public static final int tv_learn_super = 2131298674;

    public static final int tv_learn_time = 2131298675;

    public static final int tv_letter = 2131298676;

    public static final int tv_lib = 2131298677;

    public static final int tv_line = 2131298678;

    public static final int tv_line_1 = 2131298679;

    public static final int tv_line_2 = 2131298680;

    public static final int tv_load_more_question = 2131298681;

    public static final int tv_look_up = 2131298682;

    public static final int tv_mark_info = 2131298683;

    public static final int tv_master_add = 2131298684;

    public static final int tv_master_check = 2131298685;

    public static final int tv_master_check_count = 2131298686;

    public static final int tv_master_class = 2131298687;

    public static final int tv_master_student = 2131298688;

    public static final int tv_master_teacher = 2131298689;

    public static final int tv_moudle_line = 2131298690;

    public static final int tv_moudle_manager = 2131298691;

    public static final int tv_moudle_organ = 2131298692;

    public static final int tv_name = 2131298693;

    public static final int tv_nandu = 2131298694;

    public static final int tv_next = 2131298695;

    public static final int tv_next_year = 2131298696;

    public static final int tv_no_answer_tips = 2131298697;

    public static final int tv_no_correct = 2131298698;

    public static final int tv_no_service = 2131298699;

    public static final int tv_number = 2131298700;

    public static final int tv_parent_name = 2131298701;

    public static final int tv_parent_name_title = 2131298702;

    public static final int tv_parent_phone = 2131298703;

    public static final int tv_parent_phone_title = 2131298704;

    public static final int tv_parent_relationship = 2131298705;

    public static final int tv_parent_relationship_title = 2131298706;

    public static final int tv_pd_login = 2131298707;

    public static final int tv_pic = 2131298708;

    public static final int tv_problem = 2131298709;

    public static final int tv_problem_status = 2131298710;

    public static final int tv_problem_subject = 2131298711;

    public static final int tv_province = 2131298712;

    public static final int tv_rank = 2131298713;

    public static final int tv_rank_no = 2131298714;

    public static final int tv_reason = 2131298715;

    public static final int tv_record = 2131298716;

    public static final int tv_rename = 2131298717;

    public static final int tv_school = 2131298718;

    public static final int tv_school_lib = 2131298719;

    public static final int tv_school_title = 2131298720;

    public static final int tv_search_text = 2131298721;

    public static final int tv_select = 2131298722;

    public static final int tv_select_num = 2131298723;

    public static final int tv_send = 2131298724;

    public static final int tv_service_count = 2131298725;

    public static final int tv_service_date = 2131298726;

    public static final int tv_service_type = 2131298727;

    public static final int tv_sign_info = 2131298728;

    public static final int tv_sign_num = 2131298729;

    public static final int tv_sign_title = 2131298730;

    public static final int tv_stage_evaluation = 2131298731;

    public static final int tv_start_time = 2131298732;

    public static final int tv_status = 2131298733;

    public static final int tv_student_img_title = 2131298734;

    public static final int tv_student_name = 2131298735;

    public static final int tv_student_name_title = 2131298736;

    public static final int tv_student_sex = 2131298737;

    public static final int tv_student_sex_title = 2131298738;

    public static final int tv_study_report = 2131298739;

    public static final int tv_sub = 2131298740;

    public static final int tv_subject = 2131298741;

    public static final int tv_subject_chinese = 2131298742;

    public static final int tv_subject_english = 2131298743;

    public static final int tv_subject_math = 2131298744;

    public static final int tv_subject_score = 2131298745;

    public static final int tv_subject_title = 2131298746;

    public static final int tv_subject_web = 2131298747;

    public static final int tv_submit_time = 2131298748;

    public static final int tv_sure = 2131298749;

    public static final int tv_sx = 2131298750;

    public static final int tv_sx_submit_rate = 2131298751;

    public static final int tv_tab_name = 2131298752;

    public static final int tv_teacher_info = 2131298753;

    public static final int tv_term = 2131298754;

    public static final int tv_term_title = 2131298755;

    public static final int tv_testtype_img = 2131298756;

    public static final int tv_this_year = 2131298757;

    public static final int tv_time = 2131298758;

    public static final int tv_timer_prev = 2131298759;

    public static final int tv_title = 2131298760;

    public static final int tv_to_get_pcode = 2131298761;

    public static final int tv_topic = 2131298762;

    public static final int tv_type = 2131298763;

    public static final int tv_unit = 2131298764;

    public static final int tv_unit_title = 2131298765;

    public static final int tv_upload_info = 2131298766;

    public static final int tv_upload_num = 2131298767;

    public static final int tv_upload_pic = 2131298768;

    public static final int tv_upload_title = 2131298769;

    public static final int tv_vcode = 2131298770;

    public static final int tv_version = 2131298771;

    public static final int tv_version_title = 2131298772;

    public static final int tv_weak_subject = 2131298773;

    public static final int tv_week = 2131298774;

    public static final int tv_wrong = 2131298775;

    public static final int tv_yuanti = 2131298776;

    public static final int tv_yuanti_line = 2131298777;

    public static final int tv_yuanti_line_web = 2131298778;

    public static final int tv_yuanti_web = 2131298779;

    public static final int tv_yw = 2131298780;

    public static final int tv_yw_submit_rate = 2131298781;

    public static final int tv_yy = 2131298782;

    public static final int tv_yy_submit_rate = 2131298783;

    public static final int tv_zone = 2131298784;

    public static final int tv_zuoyecmd = 2131298785;

    public static final int unfinish_layout = 2131298786;

    public static final int unfinish_name = 2131298787;

    public static final int unfinish_num = 2131298788;

    public static final int uniform = 2131298789;

    public static final int unit_name = 2131298790;

    public static final int unit_peroid = 2131298791;

    public static final int unlabeled = 2131298792;

    public static final int up = 2131298793;

    public static final int updata_toolbar = 2131298794;

    public static final int update_install = 2131298795;

    public static final int update_process = 2131298796;

    public static final int update_version = 2131298797;

    public static final int useLogo = 2131298798;

    public static final int user_agreement = 2131298799;

    public static final int user_agreement_layout = 2131298800;

    public static final int user_correction_layout = 2131298801;

    public static final int v_select = 2131298802;

    public static final int v_sx_rate = 2131298803;

    public static final int v_yw_rate = 2131298804;

    public static final int v_yy_rate = 2131298805;

    public static final int value_item_image = 2131298806;

    public static final int value_item_txt = 2131298807;

    public static final int value_layout = 2131298808;

    public static final int value_select_status = 2131298809;

    public static final int version_name = 2131298810;

    public static final int version_select = 2131298811;

    public static final int version_select_layout = 2131298812;

    public static final int version_text = 2131298813;

    public static final int view = 2131298814;

    public static final int view_average_rate = 2131298815;

    public static final int view_correct_rate = 2131298816;

    public static final int view_offset_helper = 2131298817;

    public static final int viewpager = 2131298818;

    public static final int visible = 2131298819;

    public static final int voice_btn = 2131298820;

    public static final int voice_item_remove = 2131298821;

    public static final int voice_list = 2131298822;

    public static final int voice_root_view = 2131298823;

    public static final int voice_time = 2131298824;

    public static final int voice_total_layout = 2131298825;

    public static final int voice_total_view = 2131298826;

    public static final int voice_view = 2131298827;

    public static final int weak_data = 2131298828;

    public static final int weak_empty_layout = 2131298829;

    public static final int web_progressbar = 2131298830;

    public static final int web_toolbar = 2131298831;

    public static final int web_web = 2131298832;

    public static final int wednesday2 = 2131298833;

    public static final int weixin_cancel = 2131298834;

    public static final int wheel_id_picker_container = 2131298835;

    public static final int wheel_id_title_bar_cancel = 2131298836;

    public static final int wheel_id_title_bar_ok = 2131298837;

    public static final int wheel_id_title_bar_title = 2131298838;

    public static final int wheel_picker_container = 2131298839;

    public static final int withText = 2131298840;

    public static final int work_message_count = 2131298841;

    public static final int work_message_layout = 2131298842;

    public static final int work_percern_txt = 2131298843;

    public static final int wrap = 2131298844;

    public static final int wrap_content = 2131298845;

    public static final int wrap_reverse = 2131298846;

    public static final int wrok_message_next = 2131298847;

    public static final int wrong_content = 2131298848;

    public static final int wrong_detail_item_listview = 2131298849;

    public static final int wrong_detail_item_point = 2131298850;

    public static final int wrong_detail_item_title = 2131298851;

    public static final int wrong_index = 2131298852;

    public static final int wrong_item_count = 2131298853;

    public static final int wrong_item_listview = 2131298854;

    public static final int wrong_item_point = 2131298855;

    public static final int wrong_item_title = 2131298856;

    public static final int wrong_list_layout = 2131298857;

    public static final int wrong_name = 2131298858;

    public static final int wrong_num_txt = 2131298859;

    public static final int wrong_per_view = 2131298860;

    public static final int wrong_rate = 2131298861;

    public static final int wrong_remid_listview = 2131298862;

    public static final int wrong_remid_toolbar = 2131298863;

    public static final int wrong_tite_item_layout = 2131298864;

    public static final int wrong_title = 2131298865;

    public static final int wvPopwin = 2131298866;

    public static final int wv_content = 2131298867;

    public static final int wv_question = 2131298868;

    public static final int wv_question_web = 2131298869;

    public static final int wx_name = 2131298870;

    public static final int xry_back = 2131298871;

    public static final int xry_list_view = 2131298872;

    public static final int xry_select_first = 2131298873;

    public static final int xry_select_second = 2131298874;

    public static final int xry_select_third = 2131298875;

    public static final int xry_shuxue_layout = 2131298876;

    public static final int xry_shuxue_status = 2131298877;

    public static final int xry_shuxue_txt = 2131298878;

    public static final int xry_toolbar = 2131298879;

    public static final int xry_yingyu_layout = 2131298880;

    public static final int xry_yingyu_status = 2131298881;

    public static final int xry_yingyu_txt = 2131298882;

    public static final int xry_yuwen_layout = 2131298883;

    public static final int xry_yuwen_status = 2131298884;

    public static final int xry_yuwen_txt = 2131298885;

    public static final int xueqin_gif = 2131298886;

    public static final int xueqin_gif_layout = 2131298887;

    public static final int xx2_teacher = 2131298888;

    public static final int xx3_teacher = 2131298889;

    public static final int xx_check = 2131298890;

    public static final int xx_teacher = 2131298891;

    public static final int year_select = 2131298892;

    public static final int year_select_layout = 2131298893;

    public static final int year_text = 2131298894;

    public static final int yingyu = 2131298895;

    public static final int yingyu_image = 2131298896;

    public static final int yingyu_layout = 2131298897;

    public static final int yingyu_txt = 2131298898;

    public static final int yuebao_gif = 2131298899;

    public static final int yuebao_gif_layout = 2131298900;

    public static final int yuebao_title_mouth = 2131298901;

    public static final int yunyong_recyclerview = 2131298902;

    public static final int yuwen = 2131298903;

    public static final int yuwen_image = 2131298904;

    public static final int yuwen_layout = 2131298905;

    public static final int yuwen_txt = 2131298906;

    public static final int yw_correct = 2131298907;

    public static final int yw_correct_layout = 2131298908;

    public static final int yw_correct_num = 2131298909;

    public static final int yw_correct_rate = 2131298910;

    public static final int yw_hw_status = 2131298911;

    public static final int yw_layout = 2131298912;

    public static final int yw_rate_layout = 2131298913;

    public static final int yw_status = 2131298914;

    public static final int yy_correct = 2131298915;

    public static final int yy_correct_layout = 2131298916;

    public static final int yy_correct_num = 2131298917;

    public static final int yy_correct_rate = 2131298918;

    public static final int yy_hw_status = 2131298919;

    public static final int yy_layout = 2131298920;

    public static final int yy_rate_layout = 2131298921;

    public static final int yy_status = 2131298922;

    public static final int zb_sx = 2131298923;

    public static final int zb_yw = 2131298924;

    public static final int zb_yy = 2131298925;

    public static final int zbar_capture_cancel = 2131298926;

    public static final int zbar_capture_photo = 2131298927;

    public static final int zhishi_d = 2131298928;

    public static final int zhishi_m = 2131298929;

    public static final int zhishi_w = 2131298930;

    public static final int zhoubao_gif = 2131298931;

    public static final int zhoubao_gif_layout = 2131298932;

    public static final int zuowen_commentlayout = 2131298933;

    public static final int zuoye_commentlayout = 2131298934;

    public static final int zuoye_commenttxt = 2131298935;

    public static final int zuoye_image = 2131298936;

    public static final int zuoye_item_check = 2131298937;

    public static final int zuoye_item_listview = 2131298938;

    public static final int zuoye_item_pigai = 2131298939;

    public static final int zuoye_item_subject = 2131298940;

    public static final int zuoye_item_user_image = 2131298941;

    public static final int zuoye_item_user_name = 2131298942;

    public static final int zuoye_item_user_time = 2131298943;

    public static final int zuoye_yuantu = 2131298944;

    /**
     * The last and highest value is 2131298945. Subtracting the first value, 2131296256, gives
     * 2689, which matches the 2690 fields above when the values rise by one each.
     */
    public static final int zuoye_yuantu_left = 2131298945;
}
