/*
 * Holds fifteen int fields with values rising by name; frm_base through frm_status_green are
 * consecutive, while float_player_view and permission_dialog_layout sit apart from them.
 */
package quick.com.core;

public abstract class R$layout {
    public static int float_player_view = 2131492950;
    public static int frm_base = 2131492954;
    public static int frm_dialog = 2131492955;
    public static int frm_image_dialog = 2131492956;
    public static int frm_list_pop_adapter = 2131492957;
    public static int frm_localfilelist_activity = 2131492958;
    public static int frm_localfilelist_adapter = 2131492959;
    public static int frm_nb_style1 = 2131492960;
    public static int frm_prompt = 2131492961;
    public static int frm_scan_activity = 2131492962;
    public static int frm_select_adapter = 2131492963;
    public static int frm_simple_adapter = 2131492964;
    /**
     * frm_status and frm_status_green are separate entries whose values are one apart.
     */
    public static int frm_status = 2131492965;
    public static int frm_status_green = 2131492966;
    public static int permission_dialog_layout = 2131493063;
}
