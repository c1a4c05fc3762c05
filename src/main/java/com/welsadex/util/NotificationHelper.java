/*
 * Posts one high-importance notification per call, titled with the channel name and showing the
 * message both collapsed and expanded. The role picks which activity a tap opens. The channel is
 * registered again on every call before posting, so callers need no setup step.
 */
package com.welsadex.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.welsadex.R;
import com.welsadex.customer.activities.HomeActivity;
import com.welsadex.runner.activity.NotificationActivity;

/**
 * Shows a push message on a notification channel (Android O and later). Tapping it opens
 * NotificationActivity for a runner and HomeActivity for anyone else.
 */
public class NotificationHelper {

    /**
     * The channel is registered under this id and the builder posts to it, so both must use the
     * same string.
     */
    private static final String CHANNEL_ID = "10001";
    private static final String CHANNEL_NAME = "RUR Notification";

    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void showNotification(String role, String msg) {
        Intent intent;
        // A null or unknown role falls through to the home screen, because equalsIgnoreCase
        // returns false for null.
        if ("runner".equalsIgnoreCase(role)) {
            intent = new Intent(context, NotificationActivity.class);
        } else {
            intent = new Intent(context, HomeActivity.class);
        }
        // NEW_TASK is needed because the context may not be an activity. CLEAR_TASK makes the
        // opened screen the only one in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH);
        manager.createNotificationChannel(channel);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setAutoCancel(true)
                .setContentTitle(CHANNEL_NAME)
                .setContentText(msg)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent);
        // The id is fixed at 0, so a new message replaces the one still shown instead of stacking
        // beside it.
        manager.notify(0, builder.build());
    }
}
