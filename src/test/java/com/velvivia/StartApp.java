/*
 * Runs the whole app under Robolectric for a look rather than an assertion. It uses the API
 * address from the shop.api.url property, calling AppRun.server only when that is unset, then
 * launches Home and idles until the best-seller list has an adapter. It then idles six more
 * seconds of wall time, draws the window into a bitmap saved as target/app.png, and prints the
 * activity and fragment classes shown.
 */
package com.velvivia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as Android would (README: "Run the app"); not part of the
 * default test run. Uses the stand-in named by -Dshop.api.url, or starts one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+h1400dp")
public class StartApp {

    @Test
    public void run() throws Exception {
        if (System.getProperty("shop.api.url") == null) {
            AppRun.server();
        }
        System.out.println("Shop API: " + System.getProperty("shop.api.url"));
        ActivityHome home = AppRun.launch();
        AppRun.idleUntil(() -> home.findViewById(R.id.rvBestSellers) != null
                && ((androidx.recyclerview.widget.RecyclerView) home.findViewById(R.id.rvBestSellers)).getAdapter() != null);
        // A fixed six-second wait by the wall clock, with the main looper still idling, so
        // pictures loading after the list appears can arrive before the capture.
        long picturesDue = System.currentTimeMillis() + 6000;
        AppRun.idleUntil(() -> System.currentTimeMillis() > picturesDue);
        // The tall h1400dp qualifier gives a taller window, and NATIVE graphics mode makes draw
        // produce real pixels. createBitmap needs a laid-out decor view, because a zero width or
        // height throws.
        View root = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/app.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing: " + home.getClass().getSimpleName());
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            System.out.println("  fragment: " + fragment.getClass().getSimpleName());
        }
        System.out.println("Window saved to target/app.png");
    }
}
