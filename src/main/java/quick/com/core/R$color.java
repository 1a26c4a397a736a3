/*
 * Holds public static, non-final int fields whose values rise in the same order as their names, so
 * each is read at run time.
 */
package quick.com.core;

public abstract class R$color {
    public static int black = 2131099684;
    public static int black_transparent = 2131099687;
    /**
     * Reading this field yields the int on the right, not the hex value spelled in its name.
     */
    public static int c_4D94FF = 2131099702;
    public static int grey_a5a5a5 = 2131099825;
    public static int grey_f6f6f6 = 2131099826;
    public static int header_tab_text_color_s = 2131099828;
    public static int line = 2131099833;
    public static int nbbar_bg = 2131100458;
    public static int nbbar_bg_blue = 2131100459;
    public static int nbbar_text_color = 2131100460;
    public static int status_bar_color_5 = 2131100487;
    public static int text_black = 2131100498;
    public static int text_blue = 2131100499;
    public static int text_green = 2131100504;
    public static int text_grey = 2131100505;
    public static int text_lightgrey = 2131100509;
    public static int touch_bg_grey = 2131100515;
    public static int transparent = 2131100516;
    public static int white = 2131100517;
}
