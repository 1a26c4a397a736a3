/*
 * Displays a PDF from the public Downloads directory, named by the "fileName" extra, and offers a
 * share button for the same file. onCreate resolves the file, keeps its path in a field for the
 * share listener, loads it into the viewer from the first page, and wires the back and share
 * buttons.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.android.bean.ShareBean;
import cn.dorvebex.cdm.dm.base.BaseActivity;
import cn.dorvebex.cdm.dm.util.MShareUtil;

import com.github.barteksc.pdfviewer.PDFView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

public class PDFActivity extends BaseActivity {

    /**
     * Set in onCreate and read when the share button is clicked, so the shared file is the one on
     * screen.
     */
    public String filePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        applyHeaderTopPadding();

        String fileName = getIntent().getStringExtra("fileName");
        // The file is resolved against the public Downloads directory, so the extra is expected to
        // be a bare name inside that directory.
        File pdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
        filePath = pdfFile.getPath();

        PDFView pdfView = findViewById(R.id.pdfView);
        ImageView img_back = findViewById(R.id.img_back);
        TextView tv_title = findViewById(R.id.tv_title);
        ImageView img_right = findViewById(R.id.img_right);

        // The header's right icon is hidden by default in this layout use; here it is turned into
        // the share button.
        img_right.setVisibility(View.VISIBLE);
        img_right.setImageResource(R.mipmap.ic_knowledge_share);
        // The viewer starts at page 0, renders annotations and shows no scroll handle.
        pdfView.fromFile(pdfFile)
                .defaultPage(0)
                .enableAnnotationRendering(true)
                .scrollHandle(null)
                .load();
        tv_title.setText("PDF");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                PDFActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The bean holds the file path plus a title, the app name and a site URL taken
                // from resources.
                ShareBean shareBean = new ShareBean();
                shareBean.filePath = filePath;
                shareBean.title = "AGP报告";
                shareBean.site = getString(R.string.app_name);
                shareBean.siteUrl = getString(R.string.site_url);
                // The share result is shown on this screen.
                new MShareUtil(PDFActivity.this);
                MShareUtil.shareFileWechat(shareBean);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
