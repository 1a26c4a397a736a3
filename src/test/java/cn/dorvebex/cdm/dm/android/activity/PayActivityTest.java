/*
 * Tests PayActivity against an order placed on the local server, the Ping++ PaymentActivity and
 * the main-looper clock. open registers the order and builds the activity only up to create, so a
 * watcher sits on the countdown text before start and resume. It then waits for the order name to
 * show. payWithWeChat picks the channel, buys, runs PaymentActivity from the started Intent and
 * returns its result between a pause and a resume. seconds() moves the looper clock, so each
 * countdown tick is counted exactly.
 */
package cn.dorvebex.cdm.dm.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

import cn.dorvebex.cdm.dm.util.SharedManager;
import cn.dorvebex.cdm.dm.util.TimeUtil;

import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.Supplier;

import stubserver.StubServer;

/** The payment screen against the replacement server's order and the Ping++ stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    /**
     * The order's pages for a paid and for a cancelled payment; assertOpened compares the opened
     * page against them.
     */
    private static final String SUCCESS = "https://cdm.example/patient/pay/success?orderNo=77";
    private static final String CANCEL = "https://cdm.example/patient/pay/cancel?orderNo=77";
    private StubServer server;
    /**
     * The watcher sets this to a thread's name when tvTime changes off the main thread. It is
     * volatile because another thread may write it while the test thread reads it.
     */
    private volatile String countdownOffMainThread;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        server.start(0);
        System.setProperty("dm.hosts", "http://127.0.0.1:" + server.port());
        SharedManager.userConfig.edit().putString("user_token", server.signIn("13800000077")).commit();
    }

    @After
    public void tearDown() {
        // Clears the static test result so a paid outcome cannot leak into the next test.
        PaymentActivity.setTestResult(null);
        server.stop();
        System.clearProperty("dm.hosts");
    }

    /**
     * Unlike the base's waitFor, this one returns a value. It polls up to 1000 times, sleeping 10
     * ms each time, until the value is non-null and not Boolean.FALSE.
     */
    private static <T> T waitFor(String what, Supplier<T> value) throws InterruptedException {
        T got = value.get();
        for (int i = 0; i < 1000 && (got == null || Boolean.FALSE.equals(got)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            got = value.get();
        }
        assertTrue("no " + what, got != null && !Boolean.FALSE.equals(got));
        return got;
    }

    private static void seconds(int n) {
        // Advances the looper clock by n seconds and runs every post due in that span, so a
        // one-second countdown ticks n times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    private ActivityController<PayActivity> open(long remainingSeconds) throws InterruptedException {
        // Prices are in hundredths: 1990 shows as ￥19.9 and 2990 as ￥29.9.
        server.putOrder(3, "77", "年度会员", 1990, 2990, 15, remainingSeconds, SUCCESS, CANCEL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("businessType", 3).putExtra("businessPk", "77");
        // Stops after create so the watcher is on tvTime before the countdown first writes to it.
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, intent).create();
        PayActivity activity = controller.get();
        activity.binding.tvTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged runs on every change, so any write from another thread is
                // recorded.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    countdownOffMainThread = Thread.currentThread().getName();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The rest of the lifecycle follows, and the order must show before the tests act on it.
        controller.start().postCreate(null).resume().visible();
        waitFor("order", () -> activity.binding.tvName.getText().length() > 0);
        return controller;
    }

    /** Picks WeChat, buys, lets the payment screen answer and hands its answer back. */
    private PayActivity payWithWeChat(ActivityController<PayActivity> controller) throws Exception {
        PayActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        activity.binding.rlWeChatPay.performClick();
        activity.binding.tvBuy.performClick();
        // PaymentActivity is started for a result, with the charge JSON as an extra.
        ShadowActivity.IntentForResult started = waitFor("payment screen", shadow::getNextStartedActivityForResult);
        shadow.getNextStartedActivity(); // the same start, kept apart from the later ones
        assertEquals(Pingpp.REQUEST_CODE_PAYMENT, started.requestCode);
        // After WeChat is picked, the charge's channel must be wx.
        assertEquals("wx", new JSONObject(started.intent.getStringExtra("charge")).getString("channel"));

        // Pausing before the payment screen runs and resuming after it matches a real return; the
        // resume fetches the order again, as the countdown test shows.
        controller.pause();
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
        // PaymentActivity's result code and Intent are delivered to PayActivity as the answer to
        // the started Intent.
        shadow.receiveResult(started.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        controller.resume();
        return activity;
    }

    private static void assertOpened(PayActivity activity, String url) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Both outcomes open QuickWebLoader with the order's page in the bean and finish the pay
        // screen.
        assertEquals(QuickWebLoader.class.getName(), next.getComponent().getClassName());
        assertEquals(url, ((QuickBean) next.getSerializableExtra("bean")).pageUrl);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void orderShowsAndCountsDownOncePerSecondAlsoAfterReturning() throws Exception {
        ActivityController<PayActivity> controller = open(600);
        PayActivity activity = controller.get();
        assertEquals("年度会员", activity.binding.tvName.getText().toString());
        // 2990 hundredths give ￥29.9; the trailing zero is dropped.
        assertEquals("￥19.9", activity.binding.tvPrice.getText().toString());
        assertEquals("￥29.9", activity.binding.tvTopPrice.getText().toString());

        // One tick is checked before and one after a pause and resume. A second timer started on
        // resume would show as a drop of two in one second.
        ticksOnce(activity);
        // back on the screen (as after the payment screen) the order is asked for again
        server.putOrder(3, "77", "半年会员", 990, 990, 15, 300, SUCCESS, CANCEL);
        // The order is replaced with 300 seconds left, so the second tick counts from the
        // refetched time.
        controller.pause().resume();
        waitFor("order again", () -> "半年会员".contentEquals(activity.binding.tvName.getText()));
        ticksOnce(activity);
    }

    private void ticksOnce(PayActivity activity) {
        // Reads the count, advances one second, and expects exactly one less along with matching
        // formatted text.
        long left = activity.remainingTime;
        // Any earlier change to tvTime made off the main thread fails here, naming that thread.
        assertNull("countdown shown on " + countdownOffMainThread, countdownOffMainThread);
        seconds(1);
        assertEquals(left - 1, activity.remainingTime);
        assertEquals("支付剩余时间：" + TimeUtil.formatLongToTimeStr(left - 1), activity.binding.tvTime.getText().toString());
    }

    @Test
    public void unpaidPaymentKeepsTheScreen() throws Exception {
        PayActivity activity = payWithWeChat(open(600));
        // With no test result set, the screen stays open and starts nothing further.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void paidPaymentOpensTheSuccessPage() throws Exception {
        // Set before buying so PaymentActivity answers success.
        PaymentActivity.setTestResult("success");
        assertOpened(payWithWeChat(open(600)), SUCCESS);
    }

    @Test
    public void countdownEndOpensTheCancelPage() throws Exception {
        PayActivity activity = open(120).get();
        // Steps from remainingTime down to 2, so remainingTime - 1 seconds pass: 119 when the
        // order starts at 120.
        for (long left = activity.remainingTime; left > 1; left--) {
            seconds(1);
        }
        // One second still remains, so the screen is still open.
        assertFalse(activity.isFinishing());
        // The last second ends the countdown, which opens the cancel page and finishes the screen.
        seconds(1);
        assertOpened(activity, CANCEL);
    }
}
