// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService: a plain Service
// with the two callbacks subclasses override. There is no push server; a message is delivered by
// calling onMessageReceived with a RemoteMessage built from a data map.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onMessageSent(String msgId) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
