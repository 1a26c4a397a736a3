/*
 * Builds the permission-check dialog without showing it; the caller calls show. Three permission
 * flags each pick the text and color of one status row. Two phrases in the title are colored, the
 * close icon dismisses the dialog, and the caller supplies the listener for the next button.
 */
package cn.dorvebex.cdm.dm.util;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.cdm.dm.R;

/**
 * 功能描述：app提示框封装
 */
public class AppDialogUtil {

    /**
     * 权限申请弹窗
     *
     * @param context            傻瓜上下文
     * @param bluetoothStatus    蓝牙状态
     * @param locationStatus     地理位置状态
     * @param acceessPermissions 文件储存状态
     * @param clickListener      下一步的点击事件
     * @return
     */
    public static Dialog appPermissionDialog(Context context,boolean bluetoothStatus, boolean locationStatus,boolean acceessPermissions,View.OnClickListener clickListener) {
        final Dialog dialog = DialogUtil.createDialog(context);
        dialog.setCanceledOnTouchOutside(false);//点击外部不允许消失
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_permission, null);
        TextView tvTile = (TextView) view.findViewById(R.id.tv_title);
        TextView tvBlue = (TextView) view.findViewById(R.id.tv_bluetooth_state);
        TextView tvLoc = (TextView) view.findViewById(R.id.tv_location_state);
        TextView storage = (TextView) view.findViewById(R.id.tv_save_state);
        TextView tvNext = (TextView) view.findViewById(R.id.tv_next);
        ImageView imgClose = (ImageView) view.findViewById(R.id.img_close);
        // The span offsets below count characters in this string. 15 to 19 covers the four
        // characters inside the first pair of quotation marks, "location information", and 22 to
        // 26 covers those inside the second pair, "nearby devices".
        String sb = "请检查APP的权限设置，确保“位置信息”和“附近设备”为允许状态，否则将无法正常连接探头传输血糖数据~";
        SpannableString msp = new SpannableString(sb);
        // The rows reported normal use this same color, so the highlighted names match them.
        int color = ContextCompat.getColor(context, R.color.color25C);
        msp.setSpan(new ForegroundColorSpan(color), 15, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
        msp.setSpan(new ForegroundColorSpan(color), 22, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
        tvTile.setText(msp);
        // true shows the normal-permission text in color25C and false the abnormal-permission text
        // in colorFFA8. The location and storage rows below follow the same rule.
        if (bluetoothStatus) {
            tvBlue.setText("权限正常");
            tvBlue.setTextColor(context.getResources().getColor(R.color.color25C));
        } else {
            tvBlue.setText("权限异常");
            tvBlue.setTextColor(context.getResources().getColor(R.color.colorFFA8));
        }
        if (locationStatus) {
            tvLoc.setText("权限正常");
            tvLoc.setTextColor(context.getResources().getColor(R.color.color25C));
        } else {
            tvLoc.setText("权限异常");
            tvLoc.setTextColor(context.getResources().getColor(R.color.colorFFA8));
        }
        if (acceessPermissions) {
            storage.setText("权限正常");
            storage.setTextColor(context.getResources().getColor(R.color.color25C));
        } else {
            storage.setText("权限异常");
            storage.setTextColor(context.getResources().getColor(R.color.colorFFA8));
        }
        // Only the close icon dismisses the dialog here, since touches outside are disabled above.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The caller's listener is attached as is and does not dismiss the dialog, so it must do
        // that itself if needed.
        tvNext.setOnClickListener(clickListener);
        dialog.setContentView(view);
        return dialog;
    }
}
