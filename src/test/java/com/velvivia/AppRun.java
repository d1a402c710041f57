package com.velvivia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.velvivia.db.AppSettings;
import com.velvivia.fragments.LoginFragment;
import com.velvivia.stub.ShopServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as Android would: the manifest's launcher activity, then what it starts, against
 * the shop API stand-in.
 */
public final class AppRun {

    public static final String EMAIL = "demo@velvivia.test";
    public static final String PASSWORD = "demo1234";

    static ShopServer server;

    static {
        // The host is an Android device: Retrofit then hands its answers to the main looper.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private AppRun() {
    }

    /**
     * The stand-in, as the seed has it: started once per sandbox, pointing ApiClient at it before
     * ApiClient loads, and reset for each later test.
     */
    public static ShopServer server() throws ReflectiveOperationException {
        // Each test is a fresh process: AppSettings must not keep an earlier test's preferences.
        Field settings = AppSettings.class.getDeclaredField("appSettings");
        settings.setAccessible(true);
        // The field is static, so the target is null; clearing it makes getInstance build a new
        // instance.
        settings.set(null, null);
        // The server lives in a static field for the whole sandbox; later tests only reset it to
        // the seed.
        if (server == null) {
            // Port 0 lets the system pick a free port.
            server = ShopServer.start(0);
            System.setProperty("shop.api.url", server.baseUrl());
        } else {
            server.reset();
        }
        return server;
    }

    /** Launches the LAUNCHER activity and follows it to the activity it starts. */
    public static ActivityHome launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The first activity comes from the manifest's launcher entry, not a fixed class.
        Class<?> splash = Class.forName(launcher.getComponent().getClassName());
        Robolectric.buildActivity(splash.asSubclass(Activity.class), launcher).setup();
        Intent[] next = new Intent[1];
        // getNextStartedActivity hands each intent out once, so it is kept as soon as it is
        // non-null; the array lets the lambda store it.
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Building from the started intent passes along whatever it carries.
        return Robolectric.buildActivity(ActivityHome.class, next[0]).setup().get();
    }

    /** Runs the main looper until the condition holds, as the answers of the stand-in come in. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // idle runs only what is already queued; the sleep below gives the server's threads
            // time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen");
            }
            Thread.sleep(50);
        }
    }

    /** A view of the top fragment, else of the activity (the bottom menu). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(ActivityHome home, int id) {
        // An id found in both the top fragment and the activity resolves to the fragment's view.
        View view = top(home).getView() == null ? null : top(home).getView().findViewById(id);
        return (T) (view != null ? view : home.findViewById(id));
    }

    /** Taps a view as a user does, and lets the screen react. */
    public static void click(ActivityHome home, int id) {
        find(home, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view and runs only the screen change, so what the tap asks of the stand-in is still on its way. */
    public static void tapOnly(ActivityHome home, int id) {
        find(home, id).performClick();
        // This runs the fragment change without idling the looper, so the answers stay queued.
        home.getSupportFragmentManager().executePendingTransactions();
    }

    /** Back at once, before the answers to what the top screen asked for come in; then lets them come in. */
    public static void backBeforeAnswers(ActivityHome home) throws InterruptedException {
        home.onBackPressed();
        home.getSupportFragmentManager().executePendingTransactions();
        // The wait lets the answers be posted before idle delivers them to the screen that was
        // left.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(ActivityHome home, int id, String text) {
        ((EditText) find(home, id)).setText(text);
    }

    /** Signs in with the seed account through My Account and Login, as a user does. */
    public static void signIn(ActivityHome home) throws InterruptedException {
        click(home, R.id.llMyAccount);
        click(home, R.id.llLogin);
        type(home, R.id.edtTxtEmail, EMAIL);
        type(home, R.id.edtTxtPassword, PASSWORD);
        click(home, R.id.btnLogin);
        // Signing in is done only when a user is set and the login screen has been left.
        idleUntil(() -> AppController.getInstance().getLoggedInUser() != null && !(top(home) instanceof LoginFragment));
    }

    /** The fragment on top of ActivityHome's content view. */
    public static Fragment top(ActivityHome home) {
        java.util.List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        // The last fragment listed is taken as the top; an empty list throws.
        return fragments.get(fragments.size() - 1);
    }
}
