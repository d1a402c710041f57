// Stand-in for Firebase's com.google.firebase.FirebaseApp: only initializeApp, which the push
// token code calls. There is no Firebase server here, so it sets nothing up.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static final FirebaseApp INSTANCE = new FirebaseApp();

    /** Accepts any context, null included, and returns the one app object. */
    public static FirebaseApp initializeApp(Context context) {
        return INSTANCE;
    }
}
