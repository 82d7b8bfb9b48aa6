/*
 * Holds the integer IDs of the app's string resources, one public static final int per string, so
 * code refers to text by constant and the text itself comes from resources at runtime. The 240
 * values run without gaps from 2131099648 to 2131099887, and each one is one greater than the
 * field above it. Nothing here computes a value or keeps state, so callers can only read these
 * constants. As compile-time constants they are copied by javac into every class that references
 * them, so any class using a changed value must be recompiled before it sees the change.
 */
package com.privovo.health;

public final class R$string {
    /**
     * 2131099648 is 0x7F060000 in hex. The top byte 0x7F is the app package, 0x06 is the type that
     * all strings in this class share, and the low 16 bits are the entry index, 0 here. Each later
     * field adds one to that index.
     */
    public static final int abc_action_bar_home_description = 2131099648;
    public static final int abc_action_bar_home_description_format = 2131099649;
    public static final int abc_action_bar_home_subtitle_description_format = 2131099650;
    public static final int abc_action_bar_up_description = 2131099651;
    public static final int abc_action_menu_overflow_description = 2131099652;
    public static final int abc_action_mode_done = 2131099653;
    public static final int abc_activity_chooser_view_see_all = 2131099654;
    public static final int abc_activitychooserview_choose_application = 2131099655;
    public static final int abc_searchview_description_clear = 2131099656;
    public static final int abc_searchview_description_query = 2131099657;
    public static final int abc_searchview_description_search = 2131099658;
    public static final int abc_searchview_description_submit = 2131099659;
    public static final int abc_searchview_description_voice = 2131099660;
    public static final int abc_shareactionprovider_share_with = 2131099661;
    public static final int abc_shareactionprovider_share_with_application = 2131099662;
    /**
     * The six pull_to_refresh_ labels split the abc_ group, sitting after
     * abc_shareactionprovider_share_with_application and before abc_toolbar_collapse_description.
     * Their values still follow on by one, from 2131099663 to 2131099668.
     */
    public static final int pull_to_refresh_pull_label = 2131099663;
    public static final int pull_to_refresh_refreshing_label = 2131099664;
    public static final int pull_to_refresh_release_label = 2131099665;
    /**
     * The from_bottom_ labels are separate IDs from the plain pull, refreshing and release labels
     * above. Each of those three labels has its own from_bottom_ counterpart, and code must choose
     * between them by name.
     */
    public static final int pull_to_refresh_from_bottom_pull_label = 2131099666;
    public static final int pull_to_refresh_from_bottom_refreshing_label = 2131099667;
    public static final int pull_to_refresh_from_bottom_release_label = 2131099668;
    /**
     * abc_toolbar_collapse_description takes index 21, which is 2131099669 minus 2131099648, after
     * the pull_to_refresh_ block rather than with the other abc_ entries. From the next field to
     * the end, the names are sorted by character code.
     */
    public static final int abc_toolbar_collapse_description = 2131099669;
    public static final int account_loading = 2131099670;
    /**
     * Because the sort is by character code, capital letters come before lowercase ones. That is
     * why action_WXsign_in, at 2131099671, precedes action_add_favorite, at 2131099672.
     */
    public static final int action_WXsign_in = 2131099671;
    public static final int action_add_favorite = 2131099672;
    public static final int action_add_patient = 2131099673;
    /**
     * Each _short field is its own ID, one above its long counterpart. For example,
     * action_add_patient is 2131099673 and action_add_patient_short is 2131099674. Neither value
     * is derived from the other, so each must be referenced on its own.
     */
    public static final int action_add_patient_short = 2131099674;
    public static final int action_bind_mobile = 2131099675;
    public static final int action_bind_mobile_short = 2131099676;
    public static final int action_quick_login = 2131099677;
    public static final int action_quick_login_short = 2131099678;
    public static final int action_regist_account = 2131099679;
    public static final int action_register = 2131099680;
    public static final int action_register_short = 2131099681;
    public static final int action_remove_favorite = 2131099682;
    public static final int action_reset_password = 2131099683;
    public static final int action_reset_password_short = 2131099684;
    public static final int action_search = 2131099685;
    public static final int action_search_hint = 2131099686;
    public static final int action_settings = 2131099687;
    public static final int action_sign_in = 2131099688;
    public static final int action_sign_in_short = 2131099689;
    public static final int action_update_password = 2131099690;
    public static final int action_update_password_short = 2131099691;
    public static final int action_update_user_name = 2131099692;
    public static final int action_update_user_name_short = 2131099693;
    public static final int activate_vip = 2131099694;
    /**
     * The five alert_update_ strings have consecutive IDs from 2131099695 to 2131099699. Being
     * next to each other gives them no grouping in code, so a caller that needs all five must name
     * each field.
     */
    public static final int alert_update_description = 2131099695;
    public static final int alert_update_message = 2131099696;
    public static final int alert_update_no = 2131099697;
    public static final int alert_update_title = 2131099698;
    public static final int alert_update_yes = 2131099699;
    /**
     * app_name is entry index 52, since 2131099700 minus 2131099648 is 52.
     */
    public static final int app_name = 2131099700;
    public static final int appointment_available = 2131099701;
    public static final int appointment_full = 2131099702;
    public static final int appointment_loading = 2131099703;
    public static final int appointment_not_department = 2131099704;
    public static final int appointment_not_released = 2131099705;
    public static final int appointment_out_of_service = 2131099706;
    public static final int appointment_unknown = 2131099707;
    public static final int bad_response = 2131099708;
    public static final int bind_city = 2131099709;
    public static final int cloud_order_date = 2131099710;
    public static final int cloudorders_button = 2131099711;
    public static final int cloudorders_description = 2131099712;
    public static final int cloudorders_login = 2131099713;
    public static final int cloudorders_none = 2131099714;
    public static final int department_tips = 2131099715;
    public static final int departments_fragment_hp_intro = 2131099716;
    public static final int departments_fragment_subhosptial = 2131099717;
    /**
     * The error_ constants run from 2131099718 to 2131099744, which is 27 IDs with no gaps between
     * them. Adding one here would shift every later index unless the new entry takes an unused
     * value instead.
     */
    public static final int error_activate_vip_failed = 2131099718;
    public static final int error_add_patient_failed = 2131099719;
    public static final int error_bind_mobile_failed = 2131099720;
    public static final int error_download_failed = 2131099721;
    public static final int error_install_failed = 2131099722;
    public static final int error_invalid_id_card = 2131099723;
    public static final int error_invalid_invite_code = 2131099724;
    public static final int error_invalid_mobile_number = 2131099725;
    public static final int error_invalid_new_password = 2131099726;
    public static final int error_invalid_original_password = 2131099727;
    public static final int error_invalid_password = 2131099728;
    public static final int error_invalid_patient = 2131099729;
    public static final int error_invalid_realname = 2131099730;
    public static final int error_invalid_sms_code = 2131099731;
    public static final int error_invalid_user_name = 2131099732;
    public static final int error_login_failed = 2131099733;
    public static final int error_mobile_already_bound = 2131099734;
    public static final int error_register = 2131099735;
    public static final int error_resend_sms_code = 2131099736;
    public static final int error_reset_password_failed = 2131099737;
    public static final int error_send_sms_code = 2131099738;
    public static final int error_update_password_failed = 2131099739;
    public static final int error_update_user_name_failed = 2131099740;
    /**
     * error_username_empty, error_username_invalid and error_username_length are three distinct
     * IDs, from 2131099741 to 2131099743. They are also separate from error_invalid_user_name, at
     * 2131099732, above.
     */
    public static final int error_username_empty = 2131099741;
    public static final int error_username_invalid = 2131099742;
    public static final int error_username_length = 2131099743;
    public static final int error_username_or_mobile_invalid = 2131099744;
    public static final int favorite_button = 2131099745;
    public static final int favorite_description = 2131099746;
    public static final int favorite_empty = 2131099747;
    public static final int favorite_login = 2131099748;
    public static final int favorite_none = 2131099749;
    public static final int favorites = 2131099750;
    public static final int field_optional = 2131099751;
    public static final int field_required = 2131099752;
    public static final int finish = 2131099753;
    public static final int help_link = 2131099754;
    public static final int help_title = 2131099755;
    public static final int input_field_first = 2131099756;
    public static final int instant_order = 2131099757;
    public static final int invite_code = 2131099758;
    public static final int invite_code_empty = 2131099759;
    public static final int loading_image = 2131099760;
    public static final int login_first = 2131099761;
    public static final int login_or_register = 2131099762;
    public static final int monitor_order = 2131099763;
    public static final int monitor_order_tips = 2131099764;
    public static final int normal_order = 2131099765;
    public static final int order_cancel = 2131099766;
    public static final int order_now = 2131099767;
    public static final int order_processing = 2131099768;
    /**
     * order_processingSec, at 2131099769, and order_processing, at 2131099768, are distinct IDs.
     * The shorter name sorts first, which places order_processingSec right after it.
     */
    public static final int order_processingSec = 2131099769;
    public static final int order_smscode = 2131099770;
    public static final int order_status_canceled = 2131099771;
    public static final int order_status_failed = 2131099772;
    public static final int order_status_paused = 2131099773;
    public static final int order_status_succeed = 2131099774;
    public static final int order_time_default = 2131099775;
    public static final int orders = 2131099776;
    public static final int orders_button = 2131099777;
    public static final int orders_description = 2131099778;
    public static final int orders_login = 2131099779;
    public static final int orders_none = 2131099780;
    public static final int patients = 2131099781;
    public static final int patients_add = 2131099782;
    public static final int patients_button = 2131099783;
    public static final int patients_description = 2131099784;
    public static final int patients_login = 2131099785;
    public static final int patients_none = 2131099786;
    public static final int patients_refresh = 2131099787;
    public static final int place_instant_order = 2131099788;
    public static final int place_monitor_order = 2131099789;
    public static final int place_normal_order = 2131099790;
    public static final int place_radar_order = 2131099791;
    public static final int points = 2131099792;
    /**
     * priority_cost sorts before the prompt_ block because "pri" precedes "pro". Its value,
     * 2131099793, is still just one more than points, at 2131099792.
     */
    public static final int priority_cost = 2131099793;
    public static final int prompt_forget_password = 2131099794;
    public static final int prompt_id_card = 2131099795;
    public static final int prompt_invite_code = 2131099796;
    /**
     * prompt_invite_code, at 2131099796, and prompt_inviter, at 2131099797, are separate
     * constants. The underscore's character code, 95, is lower than that of r, which puts
     * invite_code first.
     */
    public static final int prompt_inviter = 2131099797;
    public static final int prompt_mobile_number = 2131099798;
    public static final int prompt_name = 2131099799;
    public static final int prompt_order_now = 2131099800;
    public static final int prompt_password = 2131099801;
    public static final int prompt_password_new = 2131099802;
    public static final int prompt_password_original = 2131099803;
    public static final int prompt_password_set = 2131099804;
    public static final int prompt_sending_sms_code = 2131099805;
    public static final int prompt_sent_sms_code = 2131099806;
    public static final int prompt_sms_code = 2131099807;
    public static final int prompt_update_user_name = 2131099808;
    public static final int prompt_user_name = 2131099809;
    public static final int prompt_user_name_or_mobile = 2131099810;
    public static final int push_ignore = 2131099811;
    public static final int push_web_ignore = 2131099812;
    public static final int push_web_open = 2131099813;
    public static final int quick_login = 2131099814;
    public static final int radar_order_processing = 2131099815;
    public static final int radar_tips = 2131099816;
    public static final int radar_tips_yes = 2131099817;
    public static final int register = 2131099818;
    public static final int rule_link = 2131099819;
    public static final int rule_title = 2131099820;
    /**
     * sans_serif is an ordinary int in the same string range as every other field here, with the
     * value 2131099821.
     */
    public static final int sans_serif = 2131099821;
    public static final int select_order_days = 2131099822;
    public static final int select_order_fee = 2131099823;
    public static final int select_order_feerange = 2131099824;
    public static final int select_order_time = 2131099825;
    /**
     * send_iamge_code and send_sms_code are separate IDs, 2131099826 and 2131099827. Code must use
     * the exact field name to compile.
     */
    public static final int send_iamge_code = 2131099826;
    public static final int send_sms_code = 2131099827;
    public static final int share_code_message = 2131099828;
    public static final int share_code_subject = 2131099829;
    public static final int spin_no_select = 2131099830;
    public static final int start_cloudOrder_now = 2131099831;
    public static final int success_register = 2131099832;
    public static final int tab_cloudorders = 2131099833;
    public static final int tab_hospitals = 2131099834;
    public static final int tab_orders = 2131099835;
    public static final int tab_user = 2131099836;
    public static final int tickets_button = 2131099837;
    public static final int tickets_cancel = 2131099838;
    public static final int tickets_description = 2131099839;
    public static final int tickets_login = 2131099840;
    public static final int tickets_menu_cancel = 2131099841;
    public static final int tickets_none = 2131099842;
    /**
     * The title_ entries fill indices 195 to 231, from 2131099843 to 2131099879, which is 37
     * constants in a row.
     */
    public static final int title_activity_browser = 2131099843;
    public static final int title_activity_cloudorder_view = 2131099844;
    public static final int title_activity_order = 2131099845;
    public static final int title_activity_order_view = 2131099846;
    public static final int title_activity_ticket_view = 2131099847;
    public static final int title_activity_user = 2131099848;
    public static final int title_fragment_account = 2131099849;
    public static final int title_fragment_activate = 2131099850;
    public static final int title_fragment_appointments = 2131099851;
    public static final int title_fragment_bindcity = 2131099852;
    public static final int title_fragment_cloudorders = 2131099853;
    public static final int title_fragment_department = 2131099854;
    public static final int title_fragment_favorites = 2131099855;
    public static final int title_fragment_helps = 2131099856;
    public static final int title_fragment_hospitals = 2131099857;
    public static final int title_fragment_inviteCodes = 2131099858;
    public static final int title_fragment_login = 2131099859;
    public static final int title_fragment_mobile = 2131099860;
    /**
     * title_fragment_orderView sorts before title_fragment_order_instant because capital V has
     * character code 86 and the underscore has 95. The values are 2131099861 and 2131099862.
     */
    public static final int title_fragment_orderView = 2131099861;
    public static final int title_fragment_order_instant = 2131099862;
    public static final int title_fragment_order_monitor = 2131099863;
    public static final int title_fragment_order_normal = 2131099864;
    public static final int title_fragment_order_radar = 2131099865;
    public static final int title_fragment_orders = 2131099866;
    public static final int title_fragment_password = 2131099867;
    public static final int title_fragment_patient = 2131099868;
    public static final int title_fragment_patients = 2131099869;
    public static final int title_fragment_pointsChanges = 2131099870;
    public static final int title_fragment_quick_login = 2131099871;
    /**
     * title_fragment_regist and title_fragment_register are two distinct IDs, 2131099872 and
     * 2131099873. A caller must pick the intended one by its exact name.
     */
    public static final int title_fragment_regist = 2131099872;
    public static final int title_fragment_register = 2131099873;
    public static final int title_fragment_reset_password = 2131099874;
    public static final int title_fragment_user = 2131099875;
    public static final int title_fragment_user_name = 2131099876;
    public static final int title_history = 2131099877;
    public static final int title_menu_favorite = 2131099878;
    public static final int title_update_progress = 2131099879;
    public static final int try_order_now = 2131099880;
    public static final int user_logged_in = 2131099881;
    public static final int user_login_expired = 2131099882;
    public static final int user_not_logged_in = 2131099883;
    public static final int version = 2131099884;
    public static final int vip_level = 2131099885;
    /**
     * vip_level_0 and vip_level_1 are separate fields, and the class offers no lookup by number.
     * Code that shows a level must map each level value to one of these constants itself.
     */
    public static final int vip_level_0 = 2131099886;
    /**
     * This is the last string ID. 2131099887 minus 2131099648 is 239, so the class holds 240
     * constants at indices 0 to 239.
     */
    public static final int vip_level_1 = 2131099887;
}
