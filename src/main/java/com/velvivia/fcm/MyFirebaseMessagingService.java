/*
 * Shows a push notification and toasts for each incoming FCM message and checks its data payload.
 * When a message arrives, a notification with a fixed text is posted on the "push" channel, two
 * toasts are queued on the UI thread, and the message is logged. The "AllBody" data entry is then
 * parsed as JSON and the result is discarded. Any exception along the way is printed, and the
 * callback returns normally.
 */
package com.velvivia.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.internal.zzahg;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velvivia.R;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TAG = "Velvivia -> " + MyFirebaseMessagingService.class.getSimpleName();


    JSONObject jsonObject;

    /**
     * Logs the id of an upstream message the SDK reports as sent, then lets the base class handle
     * it.
     */
    @Override
    public void onMessageSent(String s) {
        Log.d(TAG, "MyFirebaseMessagingService :: onMessageSent  " + s);
        super.onMessageSent(s);
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {

        try {
            Log.d(TAG, "Push Message Received");
            showPushNotification("Push Message Received");
            // FCM delivers messages on a background thread, so both toasts are posted to the main
            // thread through this runOnUiThread helper.
            zzahg.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "Push Message Received", Toast.LENGTH_SHORT).show();
                    Toast.makeText(getApplicationContext(), "Push Message : " + remoteMessage.toString(), Toast.LENGTH_SHORT).show();
                }
            });

            Log.d(TAG, "" + remoteMessage.toString());

            Map<String, String> mapData = remoteMessage.getData();

            // Parses the payload; a malformed body ends up in the catch below
            new JSONObject(mapData.get("AllBody"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a notification with the app name as its title, the default notification sound and
     * auto-cancel. It has no content intent, so tapping it only dismisses it.
     */
    public void showPushNotification(String message) {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "push")
                        .setSmallIcon(R.drawable.logo_text)
                        .setContentTitle(getApplicationContext().getResources().getString(R.string.app_name))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(alarmSound)
                        .setContentIntent(null);

        // Creating the channel on every call is harmless, because re-creating an existing channel
        // id keeps its user settings. The fixed notify id makes each new push replace the previous
        // notification instead of stacking.
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 on, a notification without a channel is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel("push",
                    getApplicationContext().getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        // mId allows you to update the notification later on.
        mNotificationManager.notify(151, mBuilder.build());
    }

}
