/*
 * Lists past calibration records. onCreate builds the header, and its setup also creates the
 * vertical RecyclerView with its CalibrateAdapter. initData then asks a CalibratePresenter for the
 * list, and the presenter answers through getCalibratList. Only a response with code 0 is shown:
 * its entries are added to records, and the whole list goes to the adapter.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.cdm.dm.android.adapter.CalibrateAdapter;
import cn.dorvebex.cdm.dm.android.bean.CalibrateBean;
import cn.dorvebex.cdm.dm.android.presenter.CalibratePresenter;
import cn.dorvebex.cdm.dm.android.view.CalibrateView;
import cn.dorvebex.cdm.dm.base.BaseActivity;
import cn.dorvebex.cdm.dm.common.bean.CommonBean;
import cn.dorvebex.cdm.dm.databinding.ActivityCalibrateRecordsBinding;
import cn.dorvebex.cdm.dm.util.ToastUtil;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class CalibrateRecordsActivity extends BaseActivity implements CalibrateView {

    public ActivityCalibrateRecordsBinding binding;
    public CalibrateAdapter adapter;
    /**
     * Grows with each successful response and is not cleared in this class, so the adapter gets
     * every entry received so far.
     */
    public List<CalibrateBean.DataBean> records = new ArrayList<>();

    private void initData() {
        // A local presenter is enough because this screen makes a single list request and keeps no
        // other use for it.
        CalibratePresenter presenter = new CalibratePresenter(this);
        presenter.getCalibratList();

    }

    private void initHeader() {
        binding.header.tvTitle.setText("血糖数据");

        binding.header.imgBack.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                CalibrateRecordsActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The adapter is created here, before initData requests the list, so getCalibratList
        // always has an adapter to fill.
        initRecyclerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCalibrateRecordsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        applyHeaderTopPadding();
        initHeader();
        initData();

    }

    @Override
    public void getCalibratList(CalibrateBean bean) {
        // Any other code leaves the list and adapter unchanged, with no message shown from this
        // method.
        if (bean.getCode() == 0) {
            List<CalibrateBean.DataBean> data = bean.getData();
            records.addAll(data);
            adapter.setData(records);

        }
    }

    @Override
    public void saveCalibrate(CommonBean bean) {

    }

    @Override
    public void toError(String error) {
        ToastUtil.showTextShort(error);
    }

    public final void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerview.setLayoutManager(layoutManager);

        adapter = new CalibrateAdapter(this);
        binding.recyclerview.setAdapter(adapter);
    }
}
