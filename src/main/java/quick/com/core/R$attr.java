/*
 * Holds named int values, listed by name with values rising in that order, that R$styleable
 * gathers into its arrays. Each field here appears in exactly one of those arrays. The fields are
 * static but not final, so readers load the current value at run time instead of having it
 * inlined.
 */
package quick.com.core;

public abstract class R$attr {
    /**
     * actionSheetStyle sits among the ActionSheet entries but is the only member of ActionSheets,
     * while the other actionSheet fields go to ActionSheet.
     */
    public static int actionSheetBackground = 2130968612;
    public static int actionSheetPadding = 2130968613;
    public static int actionSheetStyle = 2130968614;
    public static int actionSheetTextSize = 2130968615;
    public static int animate = 2130968634;
    public static int backColor = 2130968655;
    public static int backWidth = 2130968656;
    public static int borderWidth = 2130968702;
    public static int cancelButtonBackground = 2130968741;
    public static int cancelButtonMarginTop = 2130968742;
    public static int cancelButtonTextColor = 2130968743;
    /**
     * loadingText and loadingTextAppearance belong to LoadingView, while loading_color and
     * loading_width go to RotateLoading together with shadow_position.
     */
    public static int loadingText = 2130969326;
    public static int loadingTextAppearance = 2130969327;
    public static int loading_color = 2130969328;
    public static int loading_width = 2130969329;
    public static int offBorderColor = 2130969466;
    public static int offColor = 2130969467;
    public static int onColor = 2130969469;
    public static int otherButtonBottomBackground = 2130969477;
    public static int otherButtonMiddleBackground = 2130969478;
    public static int otherButtonSingleBackground = 2130969479;
    public static int otherButtonSpacing = 2130969480;
    public static int otherButtonTextColor = 2130969481;
    public static int otherButtonTopBackground = 2130969482;
    public static int progColor = 2130969527;
    public static int progFirstColor = 2130969528;
    public static int progStartColor = 2130969529;
    public static int progWidth = 2130969530;
    public static int progress = 2130969531;
    public static int shadow_position = 2130969606;
    public static int spotColor = 2130969648;
}
