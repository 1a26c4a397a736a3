/*
 * Shows the about screen: a header with title and back button, the app version, and two tappable
 * labels. The customer service label dials whatever number it displays. The home page label opens
 * ViewWebActivity with its displayed text as the page address. onCreate sets the layout first and
 * wires the views after it, because every view lookup needs that layout.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.base.BaseActivity;
import cn.dorvebex.cdm.dm.util.AppUtil;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    public final void initExtras() {

    }

    public final void initAboutContent() {
        applyHeaderTopPadding();
        setHeaderTitle("关于我们");
        initHeaderBackButton();
        TextView tvVersion = findViewById(R.id.tv_version);
        final TextView pcHome = findViewById(R.id.tv_pc_home);
        final TextView customerService = findViewById(R.id.tv_customer_service);

        // The version name from AppUtil fills the about_app_version format string, so the string
        // resource controls the wording around the number.
        tvVersion.setText(getResources().getString(R.string.about_app_version, AppUtil.getVerName(this)));

        customerService.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The number is taken from the label's own text, so editing that text in the
                // layout changes what is dialled; ACTION_DIAL opens the dialer with the number
                // filled in but does not place the call.
                Uri uri = Uri.parse("tel:" + customerService.getText().toString());
                intent.setData(uri);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        pcHome.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                String url = pcHome.getText().toString();
                // ViewWebActivity is handed the address under the "url" key, taken from the label
                // text as shown.
                bundle.putString("url", url);
                Intent intent = new Intent(AboutUsActivity.this, ViewWebActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initAboutContent, whose findViewById calls would otherwise
        // find no views.
        setContentView(R.layout.about_us);
        initAboutContent();
        initExtras();
    }

}
