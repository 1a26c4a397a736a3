/*
 * Lists calibration records in a RecyclerView, one row per CalibrateBean.DataBean, showing a
 * formatted time, the glucose value and the device serial. setData replaces the backing list and
 * redraws every row. The list starts empty, so getItemCount is 0 until setData is called.
 */
package cn.dorvebex.cdm.dm.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.android.bean.CalibrateBean;
import cn.dorvebex.cdm.dm.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class CalibrateAdapter extends RecyclerView.Adapter<CalibrateAdapter.ViewHolder> {
    /**
     * Holds rows in display order, and position in onBindViewHolder indexes straight into it.
     */
    public List<CalibrateBean.DataBean> data = new ArrayList<>();
    public Context context;

    public CalibrateAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(List<CalibrateBean.DataBean> data){
        // The caller's list is stored as is, not copied, and must be non-null because getItemCount
        // calls size() on it.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        CalibrateBean.DataBean dataBean = data.get(position);
        // The epoch value from getTime is formatted by TimeUtil.longToString before display.
        holder.timeText.setText(TimeUtil.longToString(dataBean.getTime()));
        holder.glucoseText.setText(dataBean.getGlucose());
        holder.deviceSnText.setText(dataBean.getDeviceSn());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's layout_* attributes are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_calibrate_records, null);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView glucoseText;
        public TextView deviceSnText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
            glucoseText = itemView.findViewById(R.id.tv_glucose);
            deviceSnText = itemView.findViewById(R.id.tv_device_type);
        }
    }
}
