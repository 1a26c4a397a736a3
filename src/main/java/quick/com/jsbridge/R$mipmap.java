/*
 * Holds the integer ids of mipmap image resources, which callers pass to calls such as
 * ImageView.setImageResource. As in the other R classes here, the fields are static and not final,
 * so each read fetches the field at run time, and the values are distinct and rise in name order.
 */
package quick.com.jsbridge;

public abstract class R$mipmap {
    public static int img_arrow_black_down = 2131624023;
    public static int img_arrow_black_up = 2131624024;
    public static int img_arrow_blue_down = 2131624025;
    public static int img_arrow_blue_up = 2131624026;
    public static int img_back_nav_btn = 2131624027;
    public static int img_back_nav_btn_white = 2131624028;
    public static int img_checked_btn = 2131624030;
    public static int img_default = 2131624031;
    public static int img_exit_btn = 2131624032;
    public static int img_fc_back = 2131624033;
    public static int img_fc_sdcard = 2131624034;
    public static int img_file = 2131624035;
    public static int img_net_none_bg = 2131624047;
    public static int img_net_none_new = 2131624048;
    public static int img_net_wrong_bg = 2131624049;
    public static int img_server_wrong_bg = 2131624053;
    public static int img_unchecked_btn = 2131624061;
    public static int new_audio_icon = 2131624066;
    public static int new_audio_icon_close = 2131624067;
    public static int new_audio_icon_left = 2131624068;
    public static int new_audio_icon_pause = 2131624069;
    public static int new_audio_icon_play = 2131624070;
}
