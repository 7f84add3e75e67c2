/*
 * Maps string-resource names to fixed int identifiers, one public static final int per name, so
 * other code can refer to a string by a constant instead of a literal number. The class only holds
 * values: it has no methods and no state beyond these constants, and nothing has to be called
 * before the fields are read. Names are declared in alphabetical order, their values rise strictly
 * in that same order, and no value is used twice.
 */
package com.qmuiteam.qmui.arch;

/**
 * Because the class is final and has only a private constructor, it can be neither subclassed nor
 * instantiated from outside, so its fields are reached only through the type name.
 */
public final class R$string {
    /**
     * The empty body exists only to block outside instantiation, and no code in this class calls
     * it.
     */
    private R$string(){

    }
    /**
     * Each field is a compile-time constant, so code compiled against this class embeds the number
     * directly. Changing a value here does not reach already-compiled callers until they are
     * rebuilt.
     */
    public static final int abc_action_bar_home_description = 2131689473;
    public static final int abc_action_bar_up_description = 2131689474;
    public static final int abc_action_menu_overflow_description = 2131689475;
    public static final int abc_action_mode_done = 2131689476;
    public static final int abc_activity_chooser_view_see_all = 2131689477;
    public static final int abc_activitychooserview_choose_application = 2131689478;
    public static final int abc_capital_off = 2131689479;
    public static final int abc_capital_on = 2131689480;
    public static final int abc_menu_alt_shortcut_label = 2131689481;
    public static final int abc_menu_ctrl_shortcut_label = 2131689482;
    public static final int abc_menu_delete_shortcut_label = 2131689483;
    public static final int abc_menu_enter_shortcut_label = 2131689484;
    public static final int abc_menu_function_shortcut_label = 2131689485;
    public static final int abc_menu_meta_shortcut_label = 2131689486;
    public static final int abc_menu_shift_shortcut_label = 2131689487;
    public static final int abc_menu_space_shortcut_label = 2131689488;
    public static final int abc_menu_sym_shortcut_label = 2131689489;
    public static final int abc_prepend_shortcut_label = 2131689490;
    public static final int abc_search_hint = 2131689491;
    public static final int abc_searchview_description_clear = 2131689492;
    public static final int abc_searchview_description_query = 2131689493;
    public static final int abc_searchview_description_search = 2131689494;
    public static final int abc_searchview_description_submit = 2131689495;
    public static final int abc_searchview_description_voice = 2131689496;
    public static final int abc_shareactionprovider_share_with = 2131689497;
    public static final int abc_shareactionprovider_share_with_application = 2131689498;
    public static final int abc_toolbar_collapse_description = 2131689499;
    public static final int app_name = 2131689500;
    public static final int appbar_scrolling_view_behavior = 2131689501;
    public static final int bottom_sheet_behavior = 2131689502;
    /**
     * The sequence jumps here from 2131689502 to 2131689509, so a value cannot be worked out from
     * a field's position in the list; look each one up by name.
     */
    public static final int character_counter_content_description = 2131689509;
    public static final int character_counter_overflowed_content_description = 2131689510;
    public static final int character_counter_pattern = 2131689511;
    public static final int chip_text = 2131689512;
    public static final int clear_text_end_icon_content_description = 2131689513;
    /**
     * Another jump, from 2131689513 to 2131689516; no field in this class is assigned the two
     * values in between.
     */
    public static final int error_icon_content_description = 2131689516;
    public static final int exposed_dropdown_menu_content_description = 2131689517;
    public static final int fab_transformation_scrim_behavior = 2131689518;
    public static final int fab_transformation_sheet_behavior = 2131689519;
    public static final int hide_bottom_view_on_scroll_behavior = 2131689520;
    public static final int icon_content_description = 2131689521;
    /**
     * The largest gap in the class, from 2131689521 to 2131689547, falls just before the fields
     * whose names start with mtrl_.
     */
    public static final int mtrl_badge_numberless_content_description = 2131689547;
    public static final int mtrl_chip_close_icon_content_description = 2131689548;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131689550;
    /**
     * From here to mtrl_picker_toggle_to_year_selection, the 31 fields sharing the mtrl_picker_
     * prefix take consecutive values, 2131689551 through 2131689581.
     */
    public static final int mtrl_picker_a11y_next_month = 2131689551;
    public static final int mtrl_picker_a11y_prev_month = 2131689552;
    public static final int mtrl_picker_announce_current_selection = 2131689553;
    public static final int mtrl_picker_cancel = 2131689554;
    public static final int mtrl_picker_confirm = 2131689555;
    public static final int mtrl_picker_date_header_selected = 2131689556;
    public static final int mtrl_picker_date_header_title = 2131689557;
    public static final int mtrl_picker_date_header_unselected = 2131689558;
    public static final int mtrl_picker_day_of_week_column_header = 2131689559;
    public static final int mtrl_picker_invalid_format = 2131689560;
    public static final int mtrl_picker_invalid_format_example = 2131689561;
    public static final int mtrl_picker_invalid_format_use = 2131689562;
    public static final int mtrl_picker_invalid_range = 2131689563;
    public static final int mtrl_picker_navigate_to_year_description = 2131689564;
    public static final int mtrl_picker_out_of_range = 2131689565;
    public static final int mtrl_picker_range_header_only_end_selected = 2131689566;
    public static final int mtrl_picker_range_header_only_start_selected = 2131689567;
    public static final int mtrl_picker_range_header_selected = 2131689568;
    public static final int mtrl_picker_range_header_title = 2131689569;
    public static final int mtrl_picker_range_header_unselected = 2131689570;
    public static final int mtrl_picker_save = 2131689571;
    public static final int mtrl_picker_text_input_date_hint = 2131689572;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131689573;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131689574;
    public static final int mtrl_picker_text_input_day_abbr = 2131689575;
    public static final int mtrl_picker_text_input_month_abbr = 2131689576;
    public static final int mtrl_picker_text_input_year_abbr = 2131689577;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131689578;
    public static final int mtrl_picker_toggle_to_day_selection = 2131689579;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131689580;
    public static final int mtrl_picker_toggle_to_year_selection = 2131689581;
    /**
     * Values resume at 2131689585 after three unused numbers, then run consecutively through the
     * path_ fields to 2131689589.
     */
    public static final int password_toggle_content_description = 2131689585;
    public static final int path_password_eye = 2131689586;
    public static final int path_password_eye_mask_strike_through = 2131689587;
    public static final int path_password_eye_mask_visible = 2131689588;
    public static final int path_password_strike_through = 2131689589;
    /**
     * The two qmui_ fields follow a four-value gap and sit next to each other at 2131689594 and
     * 2131689595.
     */
    public static final int qmui_cancel = 2131689594;
    public static final int qmui_tool_fixellipsize = 2131689595;
    public static final int search_menu_title = 2131689597;
    /**
     * The final field holds the largest value, 2131689598; search_menu_title before it skips
     * 2131689596, which no field uses.
     */
    public static final int status_bar_notification_info_overflow = 2131689598;
}
