package quick.com.core;

/**
 * Holds seven int fields whose values rise by exactly one in field order, from frm_nb_bg_height to
 * frm_nb_title_size.
 */
public abstract class R$dimen {
    public static int frm_nb_bg_height = 2131165725;
    public static int frm_nb_ico_size = 2131165726;
    public static int frm_nb_ico_width = 2131165727;
    public static int frm_nb_tab_height = 2131165728;
    public static int frm_nb_tab_width = 2131165729;
    public static int frm_nb_title2_size = 2131165730;
    public static int frm_nb_title_size = 2131165731;
}
