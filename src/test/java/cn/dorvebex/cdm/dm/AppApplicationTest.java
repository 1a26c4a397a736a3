/*
 * Robolectric checks that the manifest's application class starts and sets up its shared state:
 * the static app field, the user_config preferences behind SharedManager.userConfig, and the Logan
 * log store. A second test drives an activity through pause, stop and start to see the
 * background-return flag turn true.
 */
package cn.dorvebex.cdm.dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.dorvebex.cdm.dm.common.constant.AppConst;
import cn.dorvebex.cdm.dm.util.SharedManager;

import com.dianping.logan.Logan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    @Test
    public void startsThroughTheManifestAndOpensPreferencesAndLog() {
        assertSame(RuntimeEnvironment.getApplication(), AppApplication.app);
        SharedManager.userConfig.edit().putString("user_token", "t").commit();
        assertEquals("t", AppApplication.app.getSharedPreferences("user_config", 0).getString("user_token", ""));
        Logan.w("line", 2);
        // Flushing writes the logged line out, so a log file exists for the count below.
        Logan.f();
        assertTrue(Logan.getAllFilesInfo().size() == 1);
    }

    @Test
    public void marksTheReturnFromTheBackground() {
        // The flag is reset first, so the assertion after setup shows that a first start alone
        // leaves it false.
        AppConst.BACKSTAGE_TO_FOREGROUND = false;
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(AppConst.BACKSTAGE_TO_FOREGROUND);
        first.pause().stop();
        first.start();
        assertTrue(AppConst.BACKSTAGE_TO_FOREGROUND);
    }
}
