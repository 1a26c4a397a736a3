/*
 * Checks that QuickWebLoader loads the bean's page with its scheme, host and port taken from the
 * dm.hosts system property, while the path and query are kept. The property is read when the
 * activity starts, so it is set first, and clearHosts removes it after each test.
 */
package com.quick.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuickWebLoaderTest {
    @After
    public void clearHosts() {
        System.clearProperty("dm.hosts");
    }

    @Test
    public void showsTheBeanPageThroughTheHostsSetting() {
        System.setProperty("dm.hosts", "http://127.0.0.1:8123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickWebLoader.class)
                .putExtra("bean", new QuickBean("https://portal.example/patient/index?token=t1"));

        QuickWebLoader activity = Robolectric.buildActivity(QuickWebLoader.class, intent).setup().get();

        assertEquals("http://127.0.0.1:8123/patient/index?token=t1",
                shadowOf(activity.fragment.getQuickWebView()).getLastLoadedUrl());
    }
}
