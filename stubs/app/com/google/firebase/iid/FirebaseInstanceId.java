// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: getInstance and getToken.
// No token server can be reached, so getToken answers null, as on a device without the service.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
