/*
 * Firebase messaging service that turns data messages into notifications and stores refreshed
 * device tokens on the application object. onMessageReceived logs each message and, when its data
 * map is non-empty, passes the "msg" entry to showNotification. showNotification reads the saved
 * user JSON from Prefs to choose by role: on Android O and later it hands role and message to
 * NotificationHelper; on earlier versions it builds the notification itself, opening
 * NotificationActivity for role "runner" in any letter case and HomeActivity otherwise.
 */
package com.welsadex.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.welsadex.R;
import com.welsadex.RUR;
import com.welsadex.model.User;
import com.welsadex.customer.activities.HomeActivity;
import com.welsadex.util.NotificationHelper;
import com.welsadex.util.CommonMethods;
import com.welsadex.util.Prefs;
import com.welsadex.runner.activity.NotificationActivity;

public class FireMsgService extends FirebaseMessagingService {
    private String channelId = "10001";

    private void sendRegistrationToServer(String refreshedToken) {

    }

    private static final String TAG = "MyFirebaseMsgService";

    private void showNotification(String msg) {


        CommonMethods.logDebug(TAG, "push Message  : " + msg);

        // An empty saved value makes Gson return null, which is replaced by a new User so getRole
        // can still be called.
        User u =new Gson().fromJson(Prefs.getString(this,"user",""), User.class);
        if (u == null) {
            u = new User();
        }

        CommonMethods.logDebug(TAG, "push type  : " + u.getRole());


        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper notificationHelper = new NotificationHelper(this);
            notificationHelper.showNotification(u.getRole(), msg);

        } else {


        Intent intent ;
            if("runner".equalsIgnoreCase(u.getRole())) {
                  intent = new Intent(this, NotificationActivity.class);
            }else{
                intent = new Intent(this, HomeActivity.class);
            }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TASK with NEW_TASK clears the existing task, so the opened screen becomes the only
        // activity in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,channelId)
                .setAutoCancel(true)
                .setContentTitle("RUR Notification")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo))

                .setPriority(3)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(pendingIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        mNotificationManager.notify(0, notificationBuilder.build());
    }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "Message received [" + remoteMessage + "]");

            Log.d(TAG, "From: " + remoteMessage.getFrom());
            Log.d(TAG, "Get Data : " + remoteMessage.getData());
            // Messages with no data entries show nothing here; a data map without "msg" passes
            // null as the text.
            if (remoteMessage.getData().size() > 0) {
                Log.d(TAG, "Message data Body: " + remoteMessage.getData());

                showNotification(remoteMessage.getData().get("msg"));
            }
    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token: " + token);
        ((RUR)this.getApplication()).setDeviceToken(token);
        sendRegistrationToServer(token);
    }

}
