/*
 * Builds and shows a full-width dialog anchored to the bottom as soon as it is constructed. It
 * holds a grid of share items and a cancel text. Items come from the parallel icons and labels
 * arrays, which are matched by index, so positions 0 to 2 follow their order. Callers attach
 * behavior through setOnItemClickListener and may replace the default cancel action, which only
 * dismisses.
 */
package cn.dorvebex.cdm.dm.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.cdm.dm.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareDialog {
    public Dialog dialog;
    public GridView gridView;
    public TextView cancelView;
    public ShareGridAdapter adapter;

    /**
     * 图标
     */
    public final int[] icons = {R.mipmap.share_wechat,R.mipmap.share_wechatmoments,R.mipmap.share_copy_link};
    /**
     * 描述
     */
    public final String[] labels = {"微信","朋友圈","复制链接"};

    public ShareDialog(Context context) {
        initView(context,0,null);
    }

    public ShareDialog(Context context,int mode) {
        initView(context,mode,null);
    }

    public ShareDialog(Context context,int mode,String itemDrawable) {
        initView(context,mode,itemDrawable);
    }

    /**
     * Runs from every constructor, so creating a ShareDialog always shows it; the mode is passed
     * on to the adapter.
     */
    public final void initView(Context context,int mode,String itemDrawable) {
        // 获取数据源
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < icons.length; i++) {
            Map<String, Object> map = new HashMap<>();
            // The keys ItemImage and ItemText must match the casts in getView, which expect an
            // Integer resource id and a String.
            map.put("ItemImage", icons[i]);// 添加图像资源的ID
            map.put("ItemText", labels[i]);// 按序号做ItemText
            list.add(map);
        }

        // 创建布局
        View root = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);
        gridView = root.findViewById(R.id.gv_share);
        cancelView = root.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Refers to the field assigned later in this method; it is set before any click
                // can happen.
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        adapter = new ShareGridAdapter(context, list,mode);
        gridView.setAdapter(adapter);

        // 创建对话框
        dialog = new Dialog(context, R.style.dialog_translucent);
        // Shown before the window's content, width, gravity and animation are set, so those
        // settings apply to the dialog that is already visible.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(root);
        WindowManager.LayoutParams wl = window.getAttributes();
        // MATCH_PARENT width, with bottom gravity set below, makes the dialog span the screen
        // along its lower edge.
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_animation);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Replaces the default listener, so a replacement that should close the dialog must call
     * dismiss itself.
     */
    public void setCancelButtonOnClickListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

    /**
     * getItem returns null, so listeners must work from the position argument.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }

    /**
     * Inner class, so each instance belongs to a ShareDialog; it renders one grid cell per map in
     * list.
     */
    public class ShareGridAdapter extends BaseAdapter {
        public Context context;
        public LayoutInflater inflater;
        public ArrayList list;
        public int mode;

        public ShareGridAdapter(Context context, ArrayList<Map<String, Object>> list, int mode) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.list = list;
            this.mode = mode;
        }

        @Override
        public int getCount() {
            // A null list yields zero cells rather than an exception.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String, Object> map = (Map<String, Object>) list.get(position);

            View root = inflater.inflate(R.layout.app_share_grid_item, parent, false);
            ImageView imageView = root.findViewById(R.id.iv_icon);
            TextView textView = root.findViewById(R.id.tv_name);
            imageView.setImageResource((Integer) map.get("ItemImage"));// 添加图像资源
            textView.setText((String) map.get("ItemText"));
            // Only in mode 1 is the extra iv_icon_event view shown, and only on the second item;
            // every other cell hides it explicitly.
            if (mode == 1 && position == 1){
                root.findViewById(R.id.iv_icon_event).setVisibility(View.VISIBLE);
            }else {
                root.findViewById(R.id.iv_icon_event).setVisibility(View.GONE);
            }
            return root;
        }
    }
}
