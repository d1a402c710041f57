package com.velvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvivia.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the start, from the launcher activity to Home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLoadsCountriesThenOpensHome() throws Exception {
        AppRun.server();
        ActivityHome home = AppRun.launch();
        AppRun.idleUntil(() -> AppController.getInstance().getCountries() != null);
        assertTrue(AppController.getInstance().getCountries().size() > 1);
        assertEquals(HomeFragment.class, AppRun.top(home).getClass());
    }
}
