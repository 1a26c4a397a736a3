/*
 * Walks each way of connecting the simulated transmitter. It goes from ChoiceWayActivity, through
 * a typed or scanned serial handed to EmitterNumberActivity, to the hand-off to MainTabActivity.
 * Robolectric does not launch started activities, so each test takes the started Intent with
 * nextStarted and builds the next screen from it. Permission explanations appear the first time
 * and must be accepted with R.id.positive before pairing goes on. assertPairedAndOnDataTab is the
 * shared end check, while the refusal test reads the server's recorded attempts through
 * reflection.
 */
package cn.dorvebex.cdm.dm.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.util.SharedManager;
import cn.dorvebex.cdm.dm.widget.VerificationCodeView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/**
 * Connecting a transmitter: ChoiceWayActivity fetches the SDK key and starts the SDK; the number is
 * typed (EmitterNumberActivity from=1) or scanned (ScanActivity, then from=3); the SDK pairs the
 * simulated transmitter, the server records it, and the data tab opens with the pairing result.
 */
@RunWith(RobolectricTestRunner.class)
public class PairingTest extends PairingTestBase {

    private ChoiceWayActivity openChoiceWay() {
        ChoiceWayActivity choice = Robolectric.buildActivity(ChoiceWayActivity.class,
                new Intent(app, ChoiceWayActivity.class).putExtra("deviceType", "zenlator2")).setup().get();
        // The screen stores the SDK key in cgm_app_key, so a non-empty value is the signal that
        // fetching it finished.
        waitFor("the SDK key", () -> !TextUtils.isEmpty(SharedManager.userConfig.getString("cgm_app_key", "")));
        // The latest dialog is dismissed before the choice buttons are used; it must exist, or
        // this throws.
        ShadowDialog.getLatestDialog().dismiss();
        return choice;
    }

    /**
     * Fills the boxes one character per child tv_code and blanks any box past the text's end. A
     * nine-character string fills the first nine boxes and empties the rest; characters beyond the
     * box count are dropped.
     */
    private static void type(VerificationCodeView boxes, String text) {
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((TextView) boxes.getChildAt(i).findViewById(R.id.tv_code)).setText(i < text.length() ? text.substring(i, i + 1) : "");
        }
    }

    /** Waits for the pairing to land on the data tab and checks what it carries and leaves. */
    private void assertPairedAndOnDataTab(Activity emitter) throws Exception {
        // The start of the main tab is the first visible end of pairing, so it is awaited before
        // the stored and server state are checked.
        Intent main = nextStarted(emitter);
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("message", false));
        assertEquals("zenlator2", main.getStringExtra("deviceType"));
        // FLAG_ACTIVITY_CLEAR_TOP must be set, so the screens above an existing main tab are
        // closed on arrival.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(SN, SharedManager.userConfig.getString("deviceSn", ""));
        waitFor("the server's pairing record", () -> {
            try {
                JsonObject period = latestPeriod();
                // The newest period must belong to SN and still carry the open endTimeStr that
                // assertUnpaired waits to see change.
                return SN.equals(period.get("deviceSn").getAsString()) && "至今".equals(period.get("endTimeStr").getAsString());
            } catch (Exception e) {
                return false;
            }
        });
        // A non-empty deviceEndTime shows the app has gone on to set up its next history fetch
        // after pairing.
        waitFor("the start of the next history fetch", () -> !SharedManager.userConfig.getString("deviceEndTime", "").isEmpty());
    }

    @Test
    public void typedNumberPairsAfterAWrongLengthIsRefused() throws Exception {
        ChoiceWayActivity choice = openChoiceWay();
        choice.binding.tvToInput.performClick();
        Intent typing = nextStarted(choice);
        // The typing entry starts EmitterNumberActivity with from=1.
        assertEquals(1, typing.getIntExtra("from", 0));
        EmitterNumberActivity emitter = Robolectric.buildActivity(EmitterNumberActivity.class, typing).setup().get();

        // Nine characters, one short of SN's ten, must be refused with an alert before any loading
        // dialog exists.
        type(emitter.binding.etNumber2, SN.substring(1));
        emitter.binding.tvNext.performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("SN号格式输入有误，请检查重新输入", ((TextView) alert.findViewById(R.id.tv_message)).getText().toString());
        assertNull(emitter.loadingDialog);
        alert.dismiss();

        // Lower-case input is accepted, and the title then shows SN, so the screen upper-cases
        // what was typed.
        type(emitter.binding.etNumber2, SN.toLowerCase());
        emitter.binding.tvNext.performClick();
        // the file-permission explanation, the first time
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals(SN, emitter.binding.header.tvTitle.getText().toString());
        assertPairedAndOnDataTab(emitter);
    }

    @Test
    public void numberTypedWithoutADeviceTypeOpensThePairPage() {
        EmitterNumberActivity emitter = Robolectric.buildActivity(EmitterNumberActivity.class,
                new Intent(app, EmitterNumberActivity.class).putExtra("from", 1)).setup().get();
        // Six characters in etNumber, not etNumber2, are accepted when no deviceType is given.
        type(emitter.binding.etNumber, "ab1234");
        emitter.binding.tvNext.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // inputSn holds the typed text upper-cased.
        assertEquals("AB1234", emitter.inputSn);
        assertEquals(View.VISIBLE, emitter.binding.layoutPair.getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void refusedPairingReportsTheTypedNumber() throws Exception {
        ChoiceWayActivity choice = openChoiceWay();
        choice.binding.tvToInput.performClick();
        EmitterNumberActivity emitter = Robolectric.buildActivity(EmitterNumberActivity.class, nextStarted(choice)).setup().get();
        // the SDK's account check not passed: the SDK refuses at once (116), the screen retries once
        app.getSharedPreferences("xlib", Context.MODE_PRIVATE).edit().remove("author.token").commit();
        type(emitter.binding.etNumber2, SN);
        emitter.binding.tvNext.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // After the refusals, the screen shows a hint dialog that names the typed serial.
        TextView hint = ShadowDialog.getLatestDialog().findViewById(R.id.tv_sn);
        assertEquals("打开手机蓝牙设置，看能否找到设备：" + SN, hint.getText().toString());
        // Reads the server's per-user pairing attempts by reflection on its store, looking up the
        // user by this test's token.
        Object user = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(server, "store"), "userOf",
                ReflectionHelpers.ClassParameter.from(String.class, token));
        // Two attempts for SN means the first refusal plus the single retry. The base resets
        // pairRetryCount, so an earlier test cannot lower this count.
        waitFor("the refusals on the server", () -> ((List<Map<String, Object>>) ReflectionHelpers.getField(user, "pairAttempts"))
                .stream().filter(a -> SN.equals(a.get("deviceSn"))).count() == 2);
    }

    @Test
    public void scannedCodePairs() throws Exception {
        ChoiceWayActivity choice = openChoiceWay();
        choice.binding.tvToScan.performClick();
        // the camera explanation, the first time
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // The scanner is started for a result, and its Intent is kept so it can be answered later.
        ShadowActivity.IntentForResult scan = shadowOf(choice).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // started for a result, it stays among the started screens too (the newest comes first)
        shadowOf(choice).clearNextStartedActivities();

        // the scanner's answer for a code whose text ends with the serial number
        Result code = new Result("https://code.example/cgm?type=2&sn=" + SN, null, null, BarcodeFormat.QR_CODE);
        // CaptureManager.resultIntent builds the result Intent the scanner returns for this code.
        Intent answer = CaptureManager.resultIntent(new BarcodeResult(code, null), null);
        // Delivering RESULT_OK makes the choice screen take the serial from the end of the code
        // text and start EmitterNumberActivity with from=3.
        shadowOf(choice).receiveResult(scan.intent, Activity.RESULT_OK, answer);
        Intent scanned = nextStarted(choice);
        assertEquals(3, scanned.getIntExtra("from", 0));
        // Only the serial is passed on, not the whole code text.
        assertEquals(SN, scanned.getStringExtra("result"));

        EmitterNumberActivity emitter = Robolectric.buildActivity(EmitterNumberActivity.class, scanned).setup().get();
        // No button is pressed here: with from=3 the screen pairs as soon as it is set up.
        assertPairedAndOnDataTab(emitter);
    }

    @Test
    public void scanScreenNextSwitchesToTyping() {
        // ScanActivity is built without an Intent, so the deviceType it passes on comes from this
        // stored value.
        SharedManager.userConfig.edit().putString("deviceType", "zenlator2").commit();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        assertEquals("连接传感器", scan.titleView.getText().toString());
        scan.nextButton.performClick();
        Intent typing = shadowOf(scan).getNextStartedActivity();
        assertEquals(EmitterNumberActivity.class.getName(), typing.getComponent().getClassName());
        assertEquals(1, typing.getIntExtra("from", 0));
        assertEquals("zenlator2", typing.getStringExtra("deviceType"));
        // The scan screen finishes as it hands over to typing.
        assertTrue(scan.isFinishing());
    }
}
