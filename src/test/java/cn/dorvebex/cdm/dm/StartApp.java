/*
 * Walks through the app's chain of screens without a display. Each activity is built with the
 * intent that started it, the main looper is drained, and its decor view is drawn to a PNG. The
 * next intent the app starts then becomes the next screen. The loop ends when nextScreen finds no
 * started activity within its polling window. The stub server's address is published as the
 * dm.hosts system property before the first activity is built.
 */
package cn.dorvebex.cdm.dm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * Starts the app: the replacement server, then the manifest's launcher in Robolectric with the
 * real AppApplication, which runs its own flow. Each screen the app brings up is printed and
 * pictured in -Dscreens.dir (default target/screens); the run ends when the app waits for the user.
 * Not one of the tests (its name is outside surefire's patterns):
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        server.start(Integer.getInteger("server.port", 0));
        // Set before any activity is built, so code that reads dm.hosts during startup sees the
        // stub's address.
        System.setProperty("dm.hosts", "http://127.0.0.1:" + server.port());
        System.out.println("replacement server on http://127.0.0.1:" + server.port());
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();

        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent starts the chain; a package without one ends the loop at once.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int n = 1; next != null; n++) {
            @SuppressWarnings("unchecked")
            Class<Activity> screen = (Class<Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            // Drains the work posted to the main thread, so the picture shows the screen after its
            // first layout and posted updates.
            shadowOf(Looper.getMainLooper()).idle();
            File picture = new File(dir, n + "-" + screen.getSimpleName() + ".png");
            save(activity.getWindow().getDecorView(), picture);
            System.out.println("screen " + n + ": " + screen.getName() + "  (" + picture.getPath() + ")");
            next = nextScreen();
        }
        System.out.println("the app waits for the user");
        server.stop();
    }

    /** The next screen the app starts within ten seconds of its clock, or null. */
    private static Intent nextScreen() throws InterruptedException {
        // 100 polls of 100 ms of looper time make up the ten seconds, and the real 20 ms sleep
        // gives background threads time between polls.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void save(View view, File file) throws Exception {
        // A view with zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
