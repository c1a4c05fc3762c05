/*
 * Each test stores a user or none, opens the splash screen, waits out its two-second delay, and
 * checks which screen it starts and that the splash then finishes.
 */
package com.welsadex;

import static org.junit.Assert.assertEquals;

import com.welsadex.activities.SplashActivity;
import com.welsadex.activities.TutorialActivity;
import com.welsadex.customer.activities.HomeActivity;
import com.welsadex.runner.activity.RunnerMapActivity;

import org.junit.Test;

/** The splash waits 2 s and routes by the stored user. */
public class StartTest extends AppTest {

    private void assertRoutes(Class<?> expected) {
        SplashActivity splash = launch(SplashActivity.class);
        sleep(2000);
        awaitStarted(splash, expected);
        assertEquals(true, splash.isFinishing());
    }

    @Test
    public void noUserSeesTheTutorial() {
        assertRoutes(TutorialActivity.class);
    }

    @Test
    public void customerGoesHome() {
        storeUser(1, "customer");
        assertRoutes(HomeActivity.class);
    }

    @Test
    public void runnerGoesToTheMap() {
        storeUser(2, "runner");
        assertRoutes(RunnerMapActivity.class);
    }

    @Test
    public void userWithIdZeroSeesTheTutorial() {
        // A stored id of 0 is routed like no user at all, even though a role is stored with it.
        storeUser(0, "customer");
        assertRoutes(TutorialActivity.class);
    }
}
