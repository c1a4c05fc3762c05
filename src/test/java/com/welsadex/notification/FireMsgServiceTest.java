/*
 * Tests feed FireMsgService a push message and a new token through Robolectric. push builds the
 * message data, checks that exactly one notification carries its text, and opens reads the
 * activity its content intent would start, which depends on the role stored for the current user.
 */
package com.welsadex.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.welsadex.AppTest;
import com.welsadex.customer.activities.HomeActivity;
import com.welsadex.runner.activity.NotificationActivity;
import com.welsadex.util.Prefs;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** A push message becomes a notification that opens the stored role's screen; a new token reaches RUR. */
public class FireMsgServiceTest extends AppTest {

    private static Notification push(String msg) {
        Bundle data = new Bundle();
        data.putString("from", "push-server");
        data.putString("msg", msg);
        // The service is created fresh for each message, so any choice of screen comes from the
        // stored user and not from the service object.
        Robolectric.setupService(FireMsgService.class).onMessageReceived(new RemoteMessage(data));
        List<Notification> shown = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
        // One notification is expected even after a second push in the same test, so a later
        // message replaces the earlier one.
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals(msg, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return notification;
    }

    private static String opens(Notification notification) {
        // The PendingIntent's shadow keeps the intent it was built from, and its component names
        // the screen the notification opens.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void messageOpensTheScreenOfTheStoredRole() {
        storeUser(2, "runner");
        assertEquals(NotificationActivity.class.getName(), opens(push("New request near you")));
        storeUser(1, "customer");
        assertEquals(HomeActivity.class.getName(), opens(push("Your runner is on the way")));
    }

    @Test
    public void messageAfterLogoutOpensHome() {
        // An empty stored user stands for being logged out, and such a message opens HomeActivity.
        Prefs.putString(app(), "user", "");
        assertEquals(HomeActivity.class.getName(), opens(push("Welcome back")));
    }

    @Test
    public void newTokenReachesTheApp() {
        Robolectric.setupService(FireMsgService.class).onNewToken("token-42");
        // The token is read back from the app's private deviceToken field by reflection.
        assertEquals("token-42", ReflectionHelpers.getField(app(), "deviceToken"));
    }
}
