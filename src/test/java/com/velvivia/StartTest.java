/*
 * Exercises the app's start path with the Robolectric runner. One test launches the app through
 * AppRun, waits until AppController holds the country list, and expects HomeFragment on top. The
 * other drives the activity lifecycle by hand to show that the splash screen starts the next
 * activity once, that a refused location request is not repeated, and that recreating Home keeps
 * its screens.
 */
package com.velvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import com.velvivia.fragments.DealsFragment;
import com.velvivia.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** J1: the start, from the launcher activity to Home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLoadsCountriesThenOpensHome() throws Exception {
        AppRun.server();
        ActivityHome home = AppRun.launch();
        // The splash screen's country load is asynchronous, so this idles until AppController has
        // the list before the asserts run.
        AppRun.idleUntil(() -> AppController.getInstance().getCountries() != null);
        assertTrue(AppController.getInstance().getCountries().size() > 1);
        assertEquals(HomeFragment.class, AppRun.top(home).getClass());
    }

    /**
     * Resumed again, the splash still opens Home once; a refused location is not asked for again on
     * the next resume; Home recreated from its saved state keeps its screens and one Home.
     */
    @Test
    public void splashAndHomeDoTheirStartOnce() throws Exception {
        AppRun.server();
        Application app = RuntimeEnvironment.getApplication();
        // The extra pause and resume make a second onResume, which must not start another
        // activity.
        Robolectric.buildActivity(ActivitySplash.class).setup().pause().resume();
        // Real time passes here, not looper time, before the started activities are checked.
        Thread.sleep(5000);
        assertNotNull(shadowOf(app).getNextStartedActivity());
        // getNextStartedActivity consumes each entry, so one non-null result followed by null
        // means exactly one activity was started.
        assertNull(shadowOf(app).getNextStartedActivity());

        ActivityController<ActivityHome> home = Robolectric.buildActivity(ActivityHome.class).setup();
        // The permission request that Home made during setup, kept so later requests can be
        // compared by identity.
        ShadowActivity.PermissionsRequest asked = shadowOf(home.get()).getLastRequestedPermission();
        // Answers request code 4505 with two denials, one for each requested permission.
        home.get().onRequestPermissionsResult(4505, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        home.pause().resume();
        // The same request object means the resume asked for nothing new.
        assertSame(asked, shadowOf(home.get()).getLastRequestedPermission());
        AppRun.click(home.get(), R.id.llDeals);
        // recreate saves and restores Home's state, including its fragments.
        home.recreate();
        // Exactly one HomeFragment after restore, so Home did not add a second one on top of the
        // restored one.
        assertEquals(1, home.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).count());
        assertTrue(AppRun.top(home.get()) instanceof DealsFragment);
    }
}
