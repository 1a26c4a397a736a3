/*
 * Holds the integer ids of style and theme resources, such as those passed to Dialog constructors
 * or setTheme; the fields are static and not final and rise in name order.
 */
package quick.com.jsbridge;

public abstract class R$style {
    public static int ActionSheetStyleIOS7 = 2131886080;
    public static int AlertDialogCustom = 2131886085;
    public static int CustomDialog = 2131886371;
    public static int FrmNbBarImageBg = 2131886372;
    public static int FrmNbBarTextBg = 2131886373;
    public static int Line_Horizontal = 2131886376;
    public static int Line_Vertical = 2131886377;
    public static int MyTranslucentTheme = 2131886401;
    public static int imgStyleCircle = 2131887217;
    public static int quick_dialog = 2131887220;
}
