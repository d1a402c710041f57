package com.velvivia.fcm;

import android.content.Context;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.velvivia.db.AppSettings;
import com.velvivia.db.PrefKeys;

/**
 * Service created by the framework through the no-argument constructor; then the service itself is
 * the context the token is saved with.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    public static final String TAG = "Velvivia -> " + MyFirebaseInstanceIDService.class.getSimpleName();

    Context context;

    public MyFirebaseInstanceIDService() {

    }

    /**
     * Lets app code trigger a token read and save right away.
     */
    public MyFirebaseInstanceIDService(Context context) {
        this.context = context;

        onTokenRefresh();
    }

    @Override
    public void onTokenRefresh() {
        if (context == null) {
            context = this;
        }

        FirebaseApp.initializeApp(context);
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "MyFirebaseInstanceIDService: Refreshed token: " + refreshedToken);

        // The token is stored only when both a context and a token exist.
        if (context != null && refreshedToken != null) {

            AppSettings.getInstance(context).save(PrefKeys.pushToken, refreshedToken);
        }

    }


}
