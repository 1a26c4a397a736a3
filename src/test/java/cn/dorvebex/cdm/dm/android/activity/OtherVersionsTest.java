/*
 * Opens three activities straight from an Intent and checks that each inflates its layout without
 * another screen starting it. Two helpers build the Intent and run the full setup lifecycle. The
 * two web screens, both QuickWebLoader subclasses, also receive a QuickBean and are checked for
 * the page URL they keep and the bridge script their WebView loads.
 */
package cn.dorvebex.cdm.dm.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.dorvebex.cdm.dm.R;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The screens from other versions that nothing opens: each opens from an Intent with its layout. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsTest {

    private <T extends Activity> T open(Class<T> screen) {
        // A plain Intent with no extras, for screens that need none.
        return open(new Intent(RuntimeEnvironment.getApplication(), screen), screen);
    }

    private <T extends Activity> T open(Intent intent, Class<T> screen) {
        // setup() runs create through visible, so findViewById works on the activity returned.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        return controller.get();
    }

    @Test
    public void captureScreenOpensWithItsScannerView() {
        CaptureActivity activity = open(CaptureActivity.class);
        assertNotNull(activity.findViewById(R.id.dbv_custom));
        // The capture screen must not finish itself during setup.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void olderWebDataPagesOpenTheirWebPage() {
        for (Class<? extends QuickWebLoader> screen : Arrays.asList(QuickWebActivity.class, MainDataActivity.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("bean", new QuickBean("https://cdm.example/patient/index"));
            QuickWebLoader activity = open(intent, screen);
            // Runs the work posted to the main looper so the fragment's WebView has received its
            // loads before they are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("https://cdm.example/patient/index", activity.bean.pageUrl);
            // the page is in the WebView and the screen tells it the app's state
            assertTrue(shadowOf(activity.fragment.getQuickWebView()).getLastLoadedUrl()
                    .startsWith("javascript:JSBridge._handleMessageFromNative"));
        }
    }

    @Test
    public void chartPrototypeShowsItsChart() {
        LineChartActivity activity = open(LineChartActivity.class);
        assertNotNull(activity.findViewById(R.id.lineChart));
    }
}
