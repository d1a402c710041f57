// Stand-in for com.google.android.gms.internal.zzahg, of which the app uses only
// runOnUiThread: it runs the Runnable on the main thread.
package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

public final class zzahg {

    /** Runs at once when already on the main thread, otherwise posts to the main Looper. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
