/*
 * Robolectric tests of what the app does off-screen once a transmitter is paired. Each test builds
 * MainTabActivity, lets the simulated transmitter feed readings, then checks one of three things:
 * the job scheduler, the notification manager, or the StubServer's recorded log uploads. Before
 * every test, freshProcess clears statics that outlive a test in one JVM. It also reconfigures the
 * transmitter with 90 minutes of flat 144 mg/dL history, so shown values are fixed. The tests rely
 * on members inherited from PairingTestBase (server, app, SN, waitFor, pairInSdk, nextStarted) and
 * use reflection to reach private state.
 */
package cn.dorvebex.cdm.dm.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.servic.MyJobService;
import cn.dorvebex.cdm.dm.util.CGMUtil;
import cn.dorvebex.cdm.dm.util.NotificationSetUtil;
import cn.dorvebex.cdm.dm.util.SharedManager;
import cn.dorvebex.cdm.dm.util.TimeUtil;
import cn.dorvebex.cdm.dm.util.TimepieceUtil;
import cn.dorvebex.cdm.dm.util.UserUtil;
import cn.dorvebex.cdm.dm.widget.VerificationCodeView;

import com.talmeria.xlib.ble.device.TransmitterManager;
import com.talmeria.xlib.state.StatesManager;
import com.zenlator.blecomm.SimulatedTransmitter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * What runs with no screen in front after pairing: the keep-alive job, the glucose notification,
 * the signal-loss push and the day's log upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabShadows.FrameworkTabActivity.class, TabShadows.FrameworkTabHost.class,
        TabShadows.FrameworkTabSpec.class, TabShadows.TabContent.class})
public class BackgroundWorkTest extends PairingTestBase {

    /** A static field as a new process finds it. */
    private static void fresh(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // Passing null as the target works only for a static field, and setting null on a
        // primitive static would throw IllegalArgumentException; reference statics go back to null
        // so their owners rebuild them.
        field.set(null, null);
    }

    /** The log files the replacement server's log-upload hosts took. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> loganUploads() {
        try {
            Field field = StubServer.class.getDeclaredField("store");
            field.setAccessible(true);
            Object store = field.get(server);
            Field uploads = store.getClass().getDeclaredField("loganUploads");
            uploads.setAccessible(true);
            // The list is copied while holding the store's monitor, so a server thread adding an
            // upload mid-read does not disturb the copy that waitFor polls repeatedly.
            synchronized (store) {
                return new ArrayList<>((List<Map<String, Object>>) uploads.get(store));
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field surfaces as a test failure instead of a checked exception
            // the lambda in waitFor could not throw.
            throw new AssertionError(e);
        }
    }

    @Before
    public void freshProcess() throws ReflectiveOperationException {
        // the data tab keeps the first NotificationManager it gets, an earlier test's here
        fresh(HomeDataActivity.class, "notificationManager");
        // Called before each test so TimepieceUtil's timer state does not carry over; the
        // lost-signal test later waits for keepTimer to become non-null again.
        TimepieceUtil.signalCancelKeepTime();
        // 144 mg/dL: 8.0 mmol/L
        SimulatedTransmitter.configure(SN, System.currentTimeMillis() - 90 * 60_000L, minute -> 144, 200);
    }

    private void pairedAsTheNumberScreenLeavesIt() {
        pairInSdk();
        // commit rather than apply writes the serial and device type synchronously, so the
        // activity built next already reads them.
        SharedManager.userConfig.edit().putString("deviceSn", SN).putString("deviceType", "zenlator2").commit();
    }

    @Test
    public void pairingUploadsTheDaysLogAndSchedulesTheKeepAliveJob() {
        // The main screen is built first because the number screen's result intent is later
        // delivered to it with newIntent.
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        CGMUtil.cgmInit2("project-secret", app);
        EmitterNumberActivity emitter = Robolectric.buildActivity(EmitterNumberActivity.class,
                new Intent(app, EmitterNumberActivity.class).putExtra("from", 1).putExtra("deviceType", "zenlator2")).setup().get();
        // Types SN one character per box of the code view, so the serial must have at least as
        // many characters as the view has children.
        VerificationCodeView boxes = emitter.binding.etNumber2;
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((TextView) boxes.getChildAt(i).findViewById(R.id.tv_code)).setText(SN.substring(i, i + 1));
        }
        // Next raises a confirmation dialog; its positive button completes pairing, and the intent
        // the screen then starts is kept as back.
        emitter.binding.tvNext.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        Intent back = nextStarted(emitter);

        // Polls the server until an upload arrives for this serial, dated today, with a non-empty
        // file; size is read through Number because the map may hold any numeric type.
        waitFor("the day's log on the server", () -> loganUploads().stream().anyMatch(upload ->
                SN.equals(upload.get("deviceSn")) && TimeUtil.getTodayDate().equals(upload.get("fileDate"))
                        && ((Number) upload.get("size")).intValue() > 0));

        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        // No job is pending yet, which shows the job below is scheduled when the main screen
        // receives the pairing result, not by pairing itself.
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        main.newIntent(back);
        // The job is looked up by the fixed id 8; isPersisted means the scheduler keeps it across
        // device reboots.
        JobInfo job = jobs.getPendingJob(8);
        assertNotNull("the keep-alive job", job);
        assertEquals(MyJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPersisted());
    }

    @Test
    public void readingPostsTheGlucoseNotificationWhichOpensTheDataTab() throws Exception {
        pairedAsTheNumberScreenLeavesIt();
        Robolectric.buildActivity(MainTabActivity.class).setup();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The notification appears only after a reading comes through, hence the wait instead of
        // an immediate lookup.
        waitFor("the glucose notification", () -> shadowOf(notifications).getNotification(NotificationSetUtil.notificationId) != null);
        Notification shown = shadowOf(notifications).getNotification(NotificationSetUtil.notificationId);
        // Inflates the notification's RemoteViews to read the shown value: 144 mg/dL divided by 18
        // is 8.0 mmol/L to one decimal.
        assertEquals("8.0", ((TextView) shown.contentView.apply(app, null).findViewById(R.id.tv_glucose)).getText().toString());

        // Sending the content intent only records the launch in the shadow application, so the
        // recorded intent is then built into a fresh MainTabActivity to prove it selects the data
        // tab.
        shown.contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), tapped.getComponent().getClassName());
        MainTabActivity opened = Robolectric.buildActivity(MainTabActivity.class, tapped).setup().get();
        assertEquals(MainTabActivity.TAB_DATA, opened.tabHost.getCurrentTabTag());
        assertTrue(opened.getLocalActivityManager().getActivity(MainTabActivity.TAB_DATA) instanceof HomeDataActivity);
    }

    @Test
    public void lostSignalPushNamesTheLastMessageTimeAndOpensTheLossAlert() throws Exception {
        pairedAsTheNumberScreenLeavesIt();
        // as the app's start sets it after consent
        CGMUtil.cgmLogListener2();
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        // The timer starts once the main screen runs; its no-status branch is what later posts the
        // signal-loss push.
        waitFor("the signal timer", () -> TimepieceUtil.keepTimer != null);

        // the transmitter goes out of reach; the SDK keeps its last status for the life of the
        // process, so the timer's no-status branch is set up as a process without one finds it
        TransmitterManager.Companion.instance().getDefault().getController().unregister();
        // analysis_last_time is written when a message arrives, so waiting for it yields the time
        // the push text must quote.
        waitFor("the last message", () -> !UserUtil.getUserString("analysis_last_time").isEmpty());
        // A short real pause and a looper drain let callbacks still in flight from the
        // unregistered controller settle before the SDK's status is cleared.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        fresh(StatesManager.class, "currentStates");
        // Read after the status is cleared so it equals the value the timer will use.
        String lastMessage = UserUtil.getUserString("analysis_last_time");

        // Advancing the main looper thirty minutes of virtual time fires the timer's delayed work
        // with no real wait.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.MINUTES);
        Notification push = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(lastMessage + " 信号丢失，建议打开医糖通APP查明原因", push.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // getSavedIntent reads the intent the PendingIntent wraps without sending it.
        Intent tapped = shadowOf(push.contentIntent).getSavedIntent();
        assertEquals(MainTabActivity.class.getName(), tapped.getComponent().getClassName());
        // Delivered to the already open main screen, which must answer with the loss alert whose
        // message starts with the same last-message time.
        main.newIntent(tapped);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertTrue(message.getText().toString(), message.getText().toString().startsWith(lastMessage + " 探头信息丢失"));
    }
}
