package cn.dorvebex.cdm.dm.android.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.dorvebex.cdm.dm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The screens from other versions that nothing opens: each opens from an Intent with its layout. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsTest {

    private <T extends Activity> T open(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        return controller.get();
    }

    @Test
    public void captureScreenOpensWithItsScannerView() {
        CaptureActivity activity = open(CaptureActivity.class);
        assertNotNull(activity.findViewById(R.id.dbv_custom));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void chartPrototypeShowsItsChart() {
        LineChartActivity activity = open(LineChartActivity.class);
        assertNotNull(activity.findViewById(R.id.lineChart));
    }
}
