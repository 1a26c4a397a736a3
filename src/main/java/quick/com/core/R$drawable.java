/*
 * Holds public static, non-final int fields whose values rise with the alphabetical order of their
 * names. Because none of them is final, each caller reads the value from this class at run time
 * instead of keeping a copy fixed when it was built.
 */
package quick.com.core;

public abstract class R$drawable {
    /**
     * The eight actionsheet_ values are consecutive and pair a normal with a pressed entry for
     * each of bottom, middle, single and top.
     */
    public static int actionsheet_bottom_normal = 2131230840;
    public static int actionsheet_bottom_pressed = 2131230841;
    public static int actionsheet_middle_normal = 2131230842;
    public static int actionsheet_middle_pressed = 2131230843;
    public static int actionsheet_single_normal = 2131230844;
    public static int actionsheet_single_pressed = 2131230845;
    public static int actionsheet_top_normal = 2131230846;
    public static int actionsheet_top_pressed = 2131230847;
    /**
     * From frm_as_ios7_cancel_bt through frm_nav_tab_btn_bg the values are consecutive, each
     * exactly one above the last, with no gaps.
     */
    public static int frm_as_ios7_cancel_bt = 2131230903;
    public static int frm_as_ios7_other_bt_bottom = 2131230904;
    public static int frm_as_ios7_other_bt_middle = 2131230905;
    public static int frm_as_ios7_other_bt_single = 2131230906;
    public static int frm_as_ios7_other_bt_top = 2131230907;
    public static int frm_blue_btn_bg = 2131230908;
    public static int frm_click_dialog_left_btn_bg = 2131230909;
    public static int frm_click_dialog_right_btn_bg = 2131230910;
    public static int frm_click_dialog_single_btn_bg = 2131230911;
    public static int frm_click_dialog_update_bg = 2131230912;
    public static int frm_dialog_bg = 2131230913;
    public static int frm_dialog_btn_bg = 2131230914;
    public static int frm_dialog_btn_press_bg = 2131230915;
    public static int frm_dialog_left_btn_bg = 2131230916;
    public static int frm_dialog_left_btn_press_bg = 2131230917;
    public static int frm_dialog_right_btn_bg = 2131230918;
    public static int frm_dialog_right_btn_press_bg = 2131230919;
    public static int frm_dialog_title_bg = 2131230920;
    public static int frm_dialog_updatebtn_bg = 2131230921;
    public static int frm_dialog_updatebtn_press_bg = 2131230922;
    public static int frm_edittext_bg = 2131230923;
    public static int frm_edittext_cursor_color = 2131230924;
    public static int frm_green_btn_bg = 2131230925;
    public static int frm_nav_tab_bg = 2131230926;
    public static int frm_nav_tab_btn_bg = 2131230927;
    /**
     * This field shares its name with R$mipmap.img_back_nav_btn but holds a different value, so
     * the class named at the call site decides which entry is meant.
     */
    public static int img_back_nav_btn = 2131230959;
    public static int img_close = 2131230960;
    /**
     * From here on the values are no longer contiguous and jump between entries.
     */
    public static int pb_loading_ring = 2131231049;
    public static int permission_dialog_shape = 2131231050;
    public static int shape_btn_circle_corner = 2131231061;
    public static int shape_white_dddddd_round0and30_bg = 2131231069;
}
