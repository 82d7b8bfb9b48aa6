/*
 * Holds the integer IDs of the app's layout resources, one public static final int per layout, so
 * that code can name a layout by constant instead of by a raw number. The values run without gaps
 * from 2130903040 to 2130903154, and each field is exactly one greater than the field above it.
 * There are no methods and no mutable state, so other classes can only read these values. Because
 * each field is a compile-time constant, javac copies its value into every class that uses it, so
 * a changed value reaches those classes only after they are recompiled.
 */
package com.privovo.health;

public final class R$layout {
    /**
     * 2130903040 is 0x7F030000 in hex. Under the Android resource ID scheme, the top byte 0x7F
     * marks the app's own package and the next byte, 0x03, is the resource type that every field
     * in this class shares. The low 16 bits are the entry index, here 0, and each later field adds
     * one to that index.
     */
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_include = 2130903048;
    public static final int abc_activity_chooser_view_list_item = 2130903049;
    public static final int abc_expanded_menu_layout = 2130903050;
    public static final int abc_list_menu_item_checkbox = 2130903051;
    public static final int abc_list_menu_item_icon = 2130903052;
    public static final int abc_list_menu_item_layout = 2130903053;
    public static final int abc_list_menu_item_radio = 2130903054;
    public static final int abc_popup_menu_item_layout = 2130903055;
    public static final int abc_screen_content_include = 2130903056;
    public static final int abc_screen_simple = 2130903057;
    public static final int abc_screen_simple_overlay_action_mode = 2130903058;
    public static final int abc_screen_toolbar = 2130903059;
    public static final int abc_search_dropdown_item_icons_2line = 2130903060;
    public static final int abc_search_view = 2130903061;
    public static final int abc_simple_dropdown_hint = 2130903062;
    /**
     * From the abc_ entries down through tab_indicator, the names are in alphabetical order.
     * Lookups never depend on that order, because callers name a layout by its constant. Only the
     * values must stay unique.
     */
    public static final int activity_appointment = 2130903063;
    public static final int activity_browser = 2130903064;
    public static final int activity_cloudorder_view = 2130903065;
    public static final int activity_main = 2130903066;
    public static final int activity_order = 2130903067;
    public static final int activity_splash = 2130903068;
    public static final int activity_ticket_view = 2130903069;
    public static final int activity_user = 2130903070;
    public static final int alert_dialog_progress_view = 2130903071;
    /**
     * fragment_account sits at entry index 32, since 2130903072 minus 2130903040 is 32, or 0x20.
     */
    public static final int fragment_account = 2130903072;
    public static final int fragment_activate = 2130903073;
    public static final int fragment_agenda_appoint = 2130903074;
    public static final int fragment_appointments_list = 2130903075;
    public static final int fragment_async_task = 2130903076;
    public static final int fragment_bindcity_h5_list = 2130903077;
    public static final int fragment_bindcity_list = 2130903078;
    public static final int fragment_bindinfo = 2130903079;
    public static final int fragment_bottom = 2130903080;
    public static final int fragment_browser = 2130903081;
    public static final int fragment_cloudorder_view = 2130903082;
    public static final int fragment_cloudorders = 2130903083;
    public static final int fragment_departments_list = 2130903084;
    public static final int fragment_favorites_list = 2130903085;
    public static final int fragment_helps = 2130903086;
    /**
     * fragment_hospitals_list, fragment_hosptials here and fragment_hospitals further down are
     * three separate IDs. They are 2130903087, 2130903088 and 2130903149. A near match in a caller
     * resolves to a different layout, so each reference must use the exact field name.
     */
    public static final int fragment_hospitals_list = 2130903087;
    public static final int fragment_hosptials = 2130903088;
    public static final int fragment_invite_codes = 2130903089;
    public static final int fragment_login = 2130903090;
    public static final int fragment_mobile = 2130903091;
    public static final int fragment_password = 2130903092;
    public static final int fragment_patient = 2130903093;
    public static final int fragment_patients_list = 2130903094;
    public static final int fragment_points = 2130903095;
    public static final int fragment_quick_login = 2130903096;
    public static final int fragment_register = 2130903097;
    public static final int fragment_registlogin_list = 2130903098;
    public static final int fragment_reset_password = 2130903099;
    public static final int fragment_ticket_submit = 2130903100;
    public static final int fragment_tickets = 2130903101;
    public static final int fragment_ticketview = 2130903102;
    public static final int fragment_user = 2130903103;
    public static final int fragment_user_name = 2130903104;
    public static final int list_appointment = 2130903105;
    public static final int list_cloudorders = 2130903106;
    public static final int list_department_name = 2130903107;
    public static final int list_department_type = 2130903108;
    public static final int list_favorite = 2130903109;
    public static final int list_help = 2130903110;
    public static final int list_hospital = 2130903111;
    public static final int list_image_captcha = 2130903112;
    public static final int list_invite_codes = 2130903113;
    public static final int list_key_value = 2130903114;
    public static final int list_key_value_dropdown = 2130903115;
    public static final int list_link = 2130903116;
    public static final int list_multi_select = 2130903117;
    public static final int list_order_static = 2130903118;
    public static final int list_order_tips = 2130903119;
    public static final int list_orderfound = 2130903120;
    public static final int list_orders = 2130903121;
    public static final int list_partneraccount = 2130903122;
    public static final int list_patient = 2130903123;
    public static final int list_points = 2130903124;
    public static final int list_priortyswitch = 2130903125;
    public static final int list_register_fee = 2130903126;
    public static final int list_separator = 2130903127;
    public static final int list_single_select = 2130903128;
    public static final int list_smscode_mobile = 2130903129;
    public static final int list_smscode_nomobile = 2130903130;
    public static final int list_textfield = 2130903131;
    public static final int list_tickets = 2130903132;
    public static final int list_user_banner = 2130903133;
    public static final int list_user_item = 2130903134;
    public static final int listview = 2130903135;
    /**
     * listview and listviewe_item are two distinct constants, 2130903135 and 2130903136. Neither
     * one refers to the other.
     */
    public static final int listviewe_item = 2130903136;
    public static final int load_agenda = 2130903137;
    /**
     * The three pull_to_refresh_header_ variants and the pull_to_refresh_progress_google_style
     * layout below them each have their own consecutive ID, from 2130903138 to 2130903141.
     */
    public static final int pull_to_refresh_header_google_style = 2130903138;
    public static final int pull_to_refresh_header_horizontal = 2130903139;
    public static final int pull_to_refresh_header_vertical = 2130903140;
    public static final int pull_to_refresh_progress_google_style = 2130903141;
    public static final int pulling_progress_layout = 2130903142;
    public static final int support_simple_spinner_dropdown_item = 2130903143;
    public static final int tab_indicator = 2130903144;
    /**
     * From here to the end the names no longer follow alphabetical order, but the values keep
     * counting up by one from tab_indicator's 2130903144, so fragment_appointments gets
     * 2130903145. Any new entry needs a value that no field above already uses.
     */
    public static final int fragment_appointments = 2130903145;
    public static final int fragment_bindcitys = 2130903146;
    public static final int fragment_departments = 2130903147;
    public static final int fragment_favorites = 2130903148;
    public static final int fragment_hospitals = 2130903149;
    public static final int fragment_patients = 2130903150;
    /**
     * fragment_agendaT, with its capital T, is separate from fragment_agenda_appoint, which holds
     * 2130903074. Code that picks one of them must name it exactly.
     */
    public static final int fragment_agendaT = 2130903151;
    public static final int fragment_bindcitys_h5 = 2130903152;
    public static final int fragment_registlogin = 2130903153;
    /**
     * This is the last layout ID. 2130903154 minus the first value, 2130903040, is 114, so the
     * class holds 115 layout constants at indices 0 to 114 with no gaps.
     */
    public static final int fragment_ticketsubmit = 2130903154;
}
