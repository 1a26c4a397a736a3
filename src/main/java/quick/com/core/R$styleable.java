/*
 * Groups R$attr values into int arrays, one per named set, and pairs each array with int fields
 * that give the position of each member within it. A field named Set_member holds the index at
 * which R$attr.member sits in Set, so an array and its index fields must change together. Each
 * array lists its entries in ascending R$attr value order.
 */
package quick.com.core;

public abstract class R$styleable {
    /**
     * The array initializers copy the R$attr values when this class is initialized, so a later
     * write to an R$attr field does not change these arrays.
     */
    public static int[] ActionSheet = {R$attr.actionSheetBackground, R$attr.actionSheetPadding, R$attr.actionSheetTextSize, R$attr.cancelButtonBackground, R$attr.cancelButtonMarginTop, R$attr.cancelButtonTextColor, R$attr.otherButtonBottomBackground, R$attr.otherButtonMiddleBackground, R$attr.otherButtonSingleBackground, R$attr.otherButtonSpacing, R$attr.otherButtonTextColor, R$attr.otherButtonTopBackground};
    /**
     * For example, ActionSheet_cancelButtonBackground is 3 because ActionSheet[3] is
     * R$attr.cancelButtonBackground; across the twelve entries the indexes run from 0 to 11.
     */
    public static int ActionSheet_actionSheetBackground = 0;
    public static int ActionSheet_actionSheetPadding = 1;
    public static int ActionSheet_actionSheetTextSize = 2;
    public static int ActionSheet_cancelButtonBackground = 3;
    public static int ActionSheet_cancelButtonMarginTop = 4;
    public static int ActionSheet_cancelButtonTextColor = 5;
    public static int ActionSheet_otherButtonBottomBackground = 6;
    public static int ActionSheet_otherButtonMiddleBackground = 7;
    public static int ActionSheet_otherButtonSingleBackground = 8;
    public static int ActionSheet_otherButtonSpacing = 9;
    public static int ActionSheet_otherButtonTextColor = 10;
    public static int ActionSheet_otherButtonTopBackground = 11;
    /**
     * ActionSheets has a single entry, so its only index is 0.
     */
    public static int[] ActionSheets = {R$attr.actionSheetStyle};
    public static int ActionSheets_actionSheetStyle = 0;
    /**
     * CircularProgressView[5] is R$attr.progWidth, which matches CircularProgressView_progWidth
     * being 5.
     */
    public static int[] CircularProgressView = {R$attr.backColor, R$attr.backWidth, R$attr.progColor, R$attr.progFirstColor, R$attr.progStartColor, R$attr.progWidth, R$attr.progress};
    public static int CircularProgressView_backColor = 0;
    public static int CircularProgressView_backWidth = 1;
    public static int CircularProgressView_progColor = 2;
    public static int CircularProgressView_progFirstColor = 3;
    public static int CircularProgressView_progStartColor = 4;
    public static int CircularProgressView_progWidth = 5;
    public static int CircularProgressView_progress = 6;
    public static int[] LoadingView = {R$attr.loadingText, R$attr.loadingTextAppearance};
    public static int LoadingView_loadingText = 0;
    public static int LoadingView_loadingTextAppearance = 1;
    public static int[] RotateLoading = {R$attr.loading_color, R$attr.loading_width, R$attr.shadow_position};
    public static int RotateLoading_loading_color = 0;
    public static int RotateLoading_loading_width = 1;
    public static int RotateLoading_shadow_position = 2;
    /**
     * ToggleButton's six indexes, 0 to 5, follow array order; for example, ToggleButton_spotColor
     * is 5 and picks R$attr.spotColor, the last entry.
     */
    public static int[] ToggleButton = {R$attr.animate, R$attr.borderWidth, R$attr.offBorderColor, R$attr.offColor, R$attr.onColor, R$attr.spotColor};
    public static int ToggleButton_animate = 0;
    public static int ToggleButton_borderWidth = 1;
    public static int ToggleButton_offBorderColor = 2;
    public static int ToggleButton_offColor = 3;
    public static int ToggleButton_onColor = 4;
    public static int ToggleButton_spotColor = 5;
}
