package com.welsadex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.welsadex.util.Prefs;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import servers.Servers;

/**
 * Runs the app under Robolectric against the replacement servers on this machine, as its host would:
 * the servers start before the application object, so RUR's socket and every request reach them.
 * Retrofit hands replies to the main thread only on a VM named Dalvik, as on a device; its own copy in
 * this sandbox is made to see that name once, when it picks its platform.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public abstract class AppTest {

    protected static Servers servers;

    @BeforeClass
    public static void startServers() throws ClassNotFoundException {
        // Retrofit picks its platform once, when its Platform class initializes. Loading the class
        // here under the name Dalvik makes replies arrive on the main thread.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } finally {
            // The name is restored in finally, so the rest of the sandbox sees the real VM name
            // even if loading fails.
            System.setProperty("java.vm.name", vm);
        }
        // The servers start here, before any test creates the application object, so its socket
        // and requests find them.
        servers = Servers.start();
    }

    @Before
    public void grantLocation() {
        // Both permissions are granted before each test, so location checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Each test's app opens its own tracking socket; closing it keeps the socket client's per-host slots free. */
    @After
    public void closeSocket() {
        app().getSocket().close();
    }

    protected static RUR app() {
        return (RUR) RuntimeEnvironment.getApplication();
    }

    /** Stores a user as login does: 1 is the seeded customer, 2 the seeded runner. */
    protected static void storeUser(int id, String role) {
        // The user is stored under "user" as one JSON string. The id also goes into the email, so
        // each user's email is distinct.
        Prefs.putString(app(), "user", "{\"user_id\":" + id + ",\"user_name\":\"Test User\",\"user_email\":\"user"
                + id + "@example.com\",\"user_phn\":\"2025550100\",\"role\":\"" + role + "\"}");
    }

    protected static <T extends Activity> T launch(Class<T> activityClass) {
        return launch(activityClass, new Intent(app(), activityClass));
    }

    protected static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        // setup() runs the activity through create, start and resume, and idle() then runs
        // whatever those steps posted.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; replies arrive on OkHttp's and socket.io's threads. */
    protected static void await(BooleanSupplier condition) {
        // The wait has a 10-second wall-clock limit, and the 20 ms sleep gives other threads time
        // to post.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled first, so replies posted from other threads run before the
            // condition is checked.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen the activity started last, or fails after waiting for it. */
    protected static Intent awaitStarted(Activity activity, Class<?> expected) {
        // This is a one-element array because the lambda can only capture effectively final
        // locals.
        Intent[] next = new Intent[1];
        await(() -> {
            // Each call consumes one started intent, so intents for other screens are dropped
            // while waiting.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(expected.getName())) {
                next[0] = intent;
                return true;
            }
            return false;
        });
        return next[0];
    }

    protected static void sleep(long millis) {
        // This advances the looper's clock instead of waiting, running any tasks due within
        // millis.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }
}
