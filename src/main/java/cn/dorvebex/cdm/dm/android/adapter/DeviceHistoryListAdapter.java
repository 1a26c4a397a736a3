/*
 * Lists a user's past sensor bindings. Each HisListBean row shows the binding period, the device
 * serial, a brand label mapped from the device type code, three glucose measures against their
 * targets, and a report link. setData replaces the list and redraws. Clicks go to the one
 * OnItemClickListener given through setOnItemClickListener, which must be set before rows are
 * tapped. The report link shows "read" or "download" depending on whether a file named after the
 * part of pdfUrl following "pdf/" already exists in the public Downloads folder.
 */
package cn.dorvebex.cdm.dm.android.adapter;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.android.bean.UserHistoryBean;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeviceHistoryListAdapter extends RecyclerView.Adapter<DeviceHistoryListAdapter.ViewHolder> {
    public List<UserHistoryBean.DataBean.HisListBean> data = new ArrayList<>();
    public Context context;
    /**
     * One listener shared by all rows, replaced on each setOnItemClickListener call.
     */
    public OnItemClickListener listener;

    public DeviceHistoryListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(List<UserHistoryBean.DataBean.HisListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener{
        /**
         * Called with the row's item when its detail text is tapped.
         */
        void onToDetailClick(UserHistoryBean.DataBean.HisListBean item);

        /**
         * isDownload is true when the row's link offered a download, and false when it offered
         * reading an existing file.
         */
        void onToDownloadClick(UserHistoryBean.DataBean.HisListBean item,boolean isDownload);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        listener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final UserHistoryBean.DataBean.HisListBean item = data.get(position);

        // 绑定时间
        holder.timeText.setText("绑定时间："+item.getStartTimeStr()+"-"+item.getEndTimeStr());
        // 设备ID
        holder.deviceIdText.setText("设备ID："+item.getDeviceSn());
        // 设备品牌
        String sn = item.getDeviceType();
        // An empty type or a code not listed here shows no brand.
        holder.deviceNameText.setText("");
        if(!TextUtils.isEmpty(sn)){
            if(sn.equals("zenlator")){
                holder.deviceNameText.setText("设备品牌：微泰一代");
            }else if(sn.equals("zenlator2")){
                holder.deviceNameText.setText("设备品牌：微泰二代");
            }else if(sn.equals("sisensing")){
                holder.deviceNameText.setText("设备品牌：硅基动感");
            }else if(sn.equals("sinocare")){
                holder.deviceNameText.setText("设备品牌：三诺");
            } else if(sn.equals("sibionicsgs1")){
                holder.deviceNameText.setText("设备品牌：硅基动态一体式");
            }else if(sn.equals("sibionicsgs1p2")){
                holder.deviceNameText.setText("设备品牌：硅基轻享分体式");
            }else if(sn.equals("unknown")){
                holder.deviceNameText.setText("设备品牌：未知");
            }
        }

        // Any of these three measures may be null, and a null measure blanks its pair of views in
        // the branches below.
        UserHistoryBean.DataBean.HisListBean.TirBean tir = item.getTir();
        UserHistoryBean.DataBean.HisListBean.AverageBean hBA1C = item.geteHbA1c();
        UserHistoryBean.DataBean.HisListBean.AverageBean average = item.getAverage();

        // The in-range measure shows a target to exceed (">"), while the other two show a target
        // to stay under ("<"). Values that meet the standard use color222; the rest use colorFA5.
        // A null measure clears its views.
        if(tir!=null){
            holder.dabiaoText.setText("建议>"+tir.getTarget()+"%");
            // Appending "" turns the number into text, so setText shows the value instead of
            // taking it as a resource id; for example, a ratio of 85 shows "85".
            holder.dabiaoRatioText.setText(tir.getNumParcent()+"");
            if(tir.isIsStandard()){
                holder.dabiaoRatioText.setTextColor(context.getResources().getColor(R.color.color222));
            }else {
                holder.dabiaoRatioText.setTextColor(context.getResources().getColor(R.color.colorFA5));
            }
        }else {
            holder.dabiaoText.setText("");
            holder.dabiaoRatioText.setText("");
        }

        if(hBA1C!=null){
            holder.tanghuaText.setText("建议<"+hBA1C.getTarget()+"%");
            holder.tanghuaRatioText.setText(hBA1C.getValue()+"");
            if(hBA1C.isIsStandard()){
                holder.tanghuaRatioText.setTextColor(context.getResources().getColor(R.color.color222));
            }else {
                holder.tanghuaRatioText.setTextColor(context.getResources().getColor(R.color.colorFA5));
            }
        }else {
            holder.tanghuaText.setText("");
            holder.tanghuaRatioText.setText("");
        }

        if(average!=null){
            holder.xuetangText.setText("建议<"+average.getTarget()+"mmol/L");
            holder.xuetangRatioText.setText(average.getValue()+"");
            if(average.isIsStandard()){
                holder.xuetangRatioText.setTextColor(context.getResources().getColor(R.color.color222));
            }else {
                holder.xuetangRatioText.setTextColor(context.getResources().getColor(R.color.colorFA5));
            }
        }else {
            holder.xuetangText.setText("");
            holder.xuetangRatioText.setText("");
        }

        // isHasDown only decides whether the report link is visible, and its label is still set
        // below even when hidden.
        if(item.isHasDown()){
            holder.downloadReportText.setVisibility(View.VISIBLE);
        }else {
            holder.downloadReportText.setVisibility(View.GONE);
        }

        //报告已下载
        if(TextUtils.isEmpty(item.getPdfUrl())){
            holder.downloadReportText.setText("下载报告");
        }else {
            // The local file name is the second piece after splitting on "pdf/". For example,
            // "a/pdf/r1.pdf" gives "r1.pdf", which is then looked up in the public Downloads
            // directory.
            String[] split = item.getPdfUrl().split("pdf/");
            String pdfUrl = split[1];
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), pdfUrl);
            if (file.exists()){
                holder.downloadReportText.setText("阅读报告");
            } else {
                holder.downloadReportText.setText("下载报告");
            }
        }

        // Listeners are set again on each bind and capture the final item, so a recycled holder
        // reports the item bound to it now.
        holder.downloadReportText.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The mode comes from the current label, so any text other than "阅读报告" counts as a
                // download request.
                boolean isDownload = !holder.downloadReportText.getText().toString().equals("阅读报告");
                listener.onToDownloadClick(item,isDownload);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        holder.detailText.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                listener.onToDetailClick(item);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // As in the item inflation of other lists, a null parent leaves the row root's layout_*
        // attributes unresolved against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_device_history, null);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView deviceIdText;
        public TextView deviceNameText;
        public TextView downloadReportText;
        public TextView detailText;
        public TextView dabiaoText;
        public TextView tanghuaText;
        public TextView xuetangText;
        public TextView dabiaoRatioText;
        public TextView tanghuaRatioText;
        public TextView xuetangRatioText;

        /**
         * All eleven views are looked up once per holder and reused on every bind.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
            deviceIdText = itemView.findViewById(R.id.tv_device_id);
            deviceNameText = itemView.findViewById(R.id.tv_device_name);
            downloadReportText = itemView.findViewById(R.id.tv_download_report);
            detailText = itemView.findViewById(R.id.tv_detail);
            dabiaoText = itemView.findViewById(R.id.tv_dabiao);
            tanghuaText = itemView.findViewById(R.id.tv_tanghua);
            xuetangText = itemView.findViewById(R.id.tv_xuetang);
            dabiaoRatioText = itemView.findViewById(R.id.tv_dabiao_ratio);
            tanghuaRatioText = itemView.findViewById(R.id.tv_tanghua_ratio);
            xuetangRatioText = itemView.findViewById(R.id.tv_xuetang_ratio);
        }
    }
}
