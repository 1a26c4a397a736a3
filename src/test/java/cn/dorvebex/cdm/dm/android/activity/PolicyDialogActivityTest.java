/*
 * Drives the consent screen under Robolectric. A tap on agree while the read box is unchecked must
 * leave the activity open and store nothing. The same tap after checking the box must finish it
 * with RESULT_OK and record, in SharedManager.appConfig, both the consent flag and the privacy
 * policy URL string.
 */
package cn.dorvebex.cdm.dm.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.util.SharedManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PolicyDialogActivityTest {

    @Test
    public void consentIsRefusedUntilReadThenStored() {
        PolicyDialogActivity activity = Robolectric.setupActivity(PolicyDialogActivity.class);
        activity.findViewById(R.id.agree).performClick();
        // Asserted before the box is ticked, so the refusal and the acceptance are both proven on
        // one activity instance.
        assertFalse(activity.isFinishing());
        assertFalse(SharedManager.appConfig.getBoolean("is_agreed_privacy", false));

        ((CheckBox) activity.findViewById(R.id.rb_read_type)).setChecked(true);
        activity.findViewById(R.id.agree).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertTrue(SharedManager.appConfig.getBoolean("is_agreed_privacy", false));
        assertEquals(activity.getString(R.string.url_privacy_policy), SharedManager.appConfig.getString("privacy_url", ""));
    }
}
