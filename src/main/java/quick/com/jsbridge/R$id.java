/*
 * Holds the integer view ids that layouts assign and that lookups such as
 * ViewBindings.findChildViewById take. Each field is public static but not final, so it is not a
 * compile-time constant: callers read the field at run time instead of having the number copied
 * into their own class. The values are all distinct and rise in the same order as the names, so no
 * two listed views share an id.
 */
package quick.com.jsbridge;

/**
 * Abstract, with nothing besides the fields, so it cannot be instantiated and only groups the
 * constants.
 */
public abstract class R$id {
    public static int baseContent = 2131296362;
    public static int btn = 2131296376;
    public static int btnRefresh = 2131296380;
    public static int btn_error = 2131296383;
    public static int btn_negative = 2131296385;
    public static int btn_positive = 2131296389;
    /**
     * column_line, image, message, negtive, positive, positive_btn and title match the names
     * PermissionDialogLayoutBinding.bind looks up, but bind reads them from quick.com.core.R$id,
     * so changing these fields does not change its lookups.
     */
    public static int column_line = 2131296430;
    public static int csRootFloatPlayer = 2131296448;
    public static int et = 2131296503;
    public static int fc_img = 2131296511;
    public static int fc_title = 2131296512;
    public static int flAudio = 2131296526;
    public static int frgContent = 2131296533;
    public static int image = 2131296564;
    public static int iv = 2131296598;
    public static int ivExpansion = 2131296606;
    public static int ivIcon = 2131296607;
    public static int ivPlayerClose = 2131296615;
    public static int ivPlayerControl = 2131296616;
    public static int ivStatus = 2131296619;
    public static int iv_arrow = 2131296622;
    public static int iv_back = 2131296623;
    public static int iv_cancel = 2131296624;
    public static int iv_selected = 2131296629;
    public static int line = 2131296697;
    public static int llTitle = 2131296707;
    public static int ll_bg = 2131296708;
    public static int ll_content = 2131296710;
    public static int ll_negative = 2131296711;
    public static int ll_title = 2131296712;
    public static int lv = 2131296713;
    public static int message = 2131296743;
    public static int nbCustomTitleLayout = 2131296790;
    public static int nbLeftIv1 = 2131296791;
    public static int nbLeftIv2 = 2131296792;
    public static int nbLeftTv1 = 2131296793;
    public static int nbLeftTv2 = 2131296794;
    public static int nbRightIv1 = 2131296795;
    public static int nbRightIv2 = 2131296796;
    public static int nbRightIv3 = 2131296797;
    public static int nbRightIv4 = 2131296798;
    public static int nbRightTv1 = 2131296799;
    public static int nbRightTv2 = 2131296800;
    public static int nbRoot = 2131296801;
    public static int nbTitle = 2131296802;
    public static int nbTitle2 = 2131296803;
    public static int negtive = 2131296804;
    public static int pb = 2131296834;
    public static int positive = 2131296853;
    public static int positive_btn = 2131296854;
    public static int progressPlay = 2131296859;
    public static int progressPrepared = 2131296860;
    public static int rl_title = 2131296883;
    public static int root_layout = 2131296887;
    public static int sivPlayerCover = 2131296966;
    public static int statusItem = 2131297010;
    public static int sv = 2131297017;
    public static int swipe_refresh_layout = 2131297018;
    public static int title = 2131297061;
    public static int tv = 2131297079;
    public static int tvAudioProgress = 2131297083;
    public static int tvAudioTitle = 2131297084;
    public static int tvIcon = 2131297113;
    public static int tvStatus = 2131297121;
    public static int tv_error = 2131297148;
    public static int tv_message = 2131297156;
    public static int tv_title = 2131297198;
    public static int wv = 2131297237;
    /**
     * Last and largest value in the list, keeping the rule that values rise with the names.
     */
    public static int zxing_barcode_scanner = 2131297243;
}
