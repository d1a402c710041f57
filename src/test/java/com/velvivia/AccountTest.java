/*
 * Drives ActivityHome under Robolectric through the account screens: login, sign-up, forgot
 * password, My Account currency and sign-out, profile and photo, change password, contact,
 * language, the chat link and push messages. Each test launches through AppRun, taps and types
 * with its helpers, and waits with idleUntil for the asynchronous server answers before asserting
 * on both the UI and the ShopServer's stored customer records. The rule tests at the end check
 * AppSettings defaults and the login check. They also force login errors by swapping ApiClient's
 * service through reflection.
 */
package com.velvivia;

import static com.velvivia.AppRun.EMAIL;
import static com.velvivia.AppRun.click;
import static com.velvivia.AppRun.find;
import static com.velvivia.AppRun.idleUntil;
import static com.velvivia.AppRun.top;
import static com.velvivia.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.velvivia.api.ApiClient;
import com.velvivia.api.ApiInterface;
import com.velvivia.db.AppSettings;
import com.velvivia.fcm.MyFirebaseMessagingService;
import com.velvivia.fragments.ChangePasswordFragment;
import com.velvivia.fragments.ContactusFragment;
import com.velvivia.fragments.ForgotPasswordFragment;
import com.velvivia.fragments.LoginFragment;
import com.velvivia.fragments.MyAccountFragment;
import com.velvivia.fragments.ProfileFragment;
import com.velvivia.fragments.SignupFragment;
import com.velvivia.models.Currency;
import com.velvivia.stub.ShopServer;
import com.velvivia.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;

/** J24-J32, J35: the account screens, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * ShopServer the app talks to; its customer records are read back to prove what the screens
     * sent.
     */
    ShopServer server;
    /**
     * Set by each test from AppRun.launch and used by the helpers below.
     */
    ActivityHome home;

    @Before
    public void start() throws Exception {
        // Taken before every test, ahead of any launch in the test body.
        server = AppRun.server();
    }

    /**
     * Resolves in the current app locale, so expected texts follow whichever language is active.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Shares the settings the app reads, which the expired-token step relies on.
     */
    private static AppSettings settings() {
        return AppSettings.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Waits until the app's latest dialog shows this message. */
    private static void awaitDialog(String message) throws InterruptedException {
        // A wait, not a single check, since the message only appears once the server answer lands.
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView text = d == null ? null : d.findViewById(R.id.txtMessage);
            // A dialog of another layout may lack txtMessage, hence the null check before
            // comparing.
            return d != null && d.isShowing() && text != null && message.equals(text.getText().toString());
        });
        // Dismissing after the match, together with the isShowing test, keeps a repeated identical
        // message, as in the two Server_Error waits, from matching the old dialog.
        ShadowDialog.getLatestDialog().dismiss();
    }

    private void openAccount(int entry) {
        // Every account entry is reached from the My Account tab first.
        click(home, R.id.llMyAccount);
        click(home, entry);
    }

    @Test
    public void logInAnswersUnknownEmailWrongPasswordThenSignsIn() throws Exception {
        home = AppRun.launch();
        openAccount(R.id.llLogin);
        // An address the server has no customer for, so the answer is the not-exist message.
        type(home, R.id.edtTxtEmail, "nobody@velvivia.test");
        type(home, R.id.edtTxtPassword, "whatever");
        click(home, R.id.btnLogin);
        awaitDialog(string(R.string.User_Not_Exist));
        // Only the email changes; the wrong password typed before stays, giving the
        // incorrect-password answer.
        type(home, R.id.edtTxtEmail, EMAIL);
        click(home, R.id.btnLogin);
        awaitDialog(string(R.string.Incorrect_Username_Password));
        // Neither failed attempt may leave the app logged in.
        assertFalse(AppController.getInstance().checkLoginStatus(home));

        type(home, R.id.edtTxtPassword, AppRun.PASSWORD);
        click(home, R.id.btnLogin);
        idleUntil(() -> top(home) instanceof MyAccountFragment
                && "Demo Customer".equals(((TextView) find(home, R.id.txtName)).getText().toString()));
        assertEquals(View.VISIBLE, find(home, R.id.llProfileView).getVisibility());
        assertEquals(View.GONE, find(home, R.id.llLoginView).getVisibility());
        assertEquals(EMAIL, AppController.getInstance().getLoggedInUser().getEmail());
        // The login also sent a push token, which the server stored on the customer.
        assertEquals("test", server.customer(EMAIL).get("push_token").getAsString());
        // The password must not be kept in settings after login.
        assertNull(settings().getStringValue("UserPassword"));
    }

    @Test
    public void signUpFromMyAccountAndFromLogin() throws Exception {
        home = AppRun.launch();
        openAccount(R.id.llSignUp);
        assertTrue(top(home) instanceof SignupFragment);
        // Empty form: validation stops at its first failing check, the first name.
        click(home, R.id.btnSignUp);
        awaitDialog(string(R.string.First_Name_Error));
        home.onBackPressed();
        // Runs the pending back-stack pop so the Login entry is on screen before the click.
        shadowOf(Looper.getMainLooper()).idle();

        click(home, R.id.llLogin);
        click(home, R.id.txtSignUp);
        assertTrue(top(home) instanceof SignupFragment);
        type(home, R.id.edtTxtFirstName, "Lina");
        type(home, R.id.edtTxtLastName, "Haddad");
        type(home, R.id.edtTxtEmail, "lina@velvivia.test");
        type(home, R.id.edtTxtPhone, "512345678");
        type(home, R.id.edtTxtPassword, "lina5678");
        click(home, R.id.btnSignUp);
        idleUntil(() -> top(home) instanceof MyAccountFragment
                && "Lina Haddad".equals(((TextView) find(home, R.id.txtName)).getText().toString()));
        JsonObject lina = server.customer("lina@velvivia.test");
        assertEquals("lina5678", lina.get("password").getAsString());
        // No country code was typed, yet the server received +966, so sign-up sends that default
        // code.
        assertEquals("+966", lina.get("phone_country_code").getAsString());
        // Sign-up also leaves the user logged in.
        assertTrue(AppController.getInstance().checkLoginStatus(home));
    }

    /** Back before the answer of Login, Forgot Password or My Account (an expired session): the late answer is let go. */
    @Test
    public void leavingBeforeTheAnswerComes() throws Exception {
        home = AppRun.launch();
        openAccount(R.id.llLogin);
        type(home, R.id.edtTxtEmail, EMAIL);
        type(home, R.id.edtTxtPassword, "not-mine");
        // The login call is started but not waited on, so the screen is left while it is still
        // out.
        AppRun.tapOnly(home, R.id.btnLogin);
        AppRun.backBeforeAnswers(home);
        click(home, R.id.llLogin);
        click(home, R.id.txtForgotPassword);
        type(home, R.id.edtTxtEmail, EMAIL);
        AppRun.tapOnly(home, R.id.btnSubmit);
        AppRun.backBeforeAnswers(home);
        // The late answers must not move the stack off Login.
        assertTrue(top(home) instanceof LoginFragment);

        AppRun.signIn(home);
        // A token the server treats as an expired session, so opening My Account gets that answer.
        settings().save("UserToken", "expired");
        AppRun.tapOnly(home, R.id.llMyAccount);
        AppRun.backBeforeAnswers(home);
        // The expired-session answer, arriving late, must not move the stack off My Account.
        assertTrue(top(home) instanceof MyAccountFragment);
    }

    @Test
    public void forgotPasswordAsksTheServer() throws Exception {
        home = AppRun.launch();
        openAccount(R.id.llLogin);
        click(home, R.id.txtForgotPassword);
        assertTrue(top(home) instanceof ForgotPasswordFragment);
        type(home, R.id.edtTxtEmail, EMAIL);
        click(home, R.id.btnSubmit);
        awaitDialog(string(R.string.ForgotPassword_Success_Message));
        // The server records when recovery was asked for; a non-null value proves the request
        // reached it.
        assertFalse(server.customer(EMAIL).get("recovery_requested_on").isJsonNull());
    }

    private Currency shownCurrency() throws InterruptedException {
        Spinner spinner = find(home, R.id.spnrCurrency);
        // The spinner fills asynchronously, so it is read only once its adapter holds the three
        // currencies the server offers.
        idleUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 3);
        return (Currency) spinner.getSelectedItem();
    }

    @Test
    public void myAccountCurrencySurvivesRevisitThenSignOut() throws Exception {
        home = AppRun.launch();
        click(home, R.id.llMyAccount);
        assertEquals(View.VISIBLE, find(home, R.id.llLoginView).getVisibility());
        // 12 is the currency shown before any choice, matching AppSettings' default checked in the
        // rule test below.
        assertEquals(12, shownCurrency().getId());
        Spinner spinner = find(home, R.id.spnrCurrency);
        // Position 1 should store currency id 1, which is awaited before leaving the screen.
        spinner.setSelection(1);
        idleUntil(() -> settings().getCurrencyId() == 1);
        home.onBackPressed();
        click(home, R.id.llMyAccount);
        // Revisiting shows the saved choice rather than the default.
        assertEquals(1, shownCurrency().getId());

        AppRun.signIn(home);
        home.onBackPressed();
        click(home, R.id.llMyAccount);
        // Once signed in, the currency comes from the customer's server record instead of the
        // local choice.
        assertEquals(server.customer(EMAIL).get("currency_id").getAsInt(), shownCurrency().getId());
        // Sign Out is waited for before the tap, since it is not asserted visible up front.
        idleUntil(() -> find(home, R.id.llSignOut).getVisibility() == View.VISIBLE);

        click(home, R.id.llSignOut);
        assertEquals(View.VISIBLE, find(home, R.id.llLoginView).getVisibility());
        assertEquals(View.GONE, find(home, R.id.llProfileView).getVisibility());
        // Sign-out removes the token from settings.
        assertNull(settings().getStringValue("UserToken"));
    }

    @Test
    public void editProfileThenPhotoFromCameraAndGallery() throws Exception {
        home = AppRun.launch();
        AppRun.signIn(home);
        click(home, R.id.llProfile);
        assertTrue(top(home) instanceof ProfileFragment);
        // The form is pre-filled from the logged-in profile.
        assertEquals("Demo", ((EditText) find(home, R.id.edtTxtFirstName)).getText().toString());
        type(home, R.id.edtTxtFirstName, "Dana");
        type(home, R.id.edtTxtPhone, "509999999");
        click(home, R.id.btnSave);
        awaitDialog(string(R.string.Profile_Update_Success));
        assertEquals("Dana", server.customer(EMAIL).get("first_name").getAsString());
        assertEquals("509999999", server.customer(EMAIL).get("phone").getAsString());

        click(home, R.id.btnCamera);
        // No camera runs: the test writes the photo to the path the app put in
        // Constants.imagePath, then delivers RESULT_OK, so the file must exist before the result.
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        writePhoto(new File(Constants.imagePath), Bitmap.Config.ARGB_8888);
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        awaitDialog(string(R.string.Profile_Image_Update_Success));
        String cameraUrl = server.customer(EMAIL).get("profile_image_url").getAsString();
        // The server stores the upload under a .jpg URL even though a PNG was written.
        assertTrue(cameraUrl.endsWith(".jpg"));

        click(home, R.id.btnGallery);
        Intent gallery = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = new File(home.getCacheDir(), "picked.png");
        writePhoto(picked, Bitmap.Config.RGB_565);
        // The gallery result carries the picked file as a file Uri in its data.
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        awaitDialog(string(R.string.Profile_Image_Update_Success));
        // A second upload must replace the stored URL rather than keep the camera one.
        assertFalse(cameraUrl.equals(server.customer(EMAIL).get("profile_image_url").getAsString()));
    }

    private static void writePhoto(File file, Bitmap.Config config) throws IOException {
        // The folder of the camera path may not exist yet.
        file.getParentFile().mkdirs();
        // A small solid-colour bitmap, PNG-encoded at full quality; the content only has to be a
        // valid image.
        Bitmap bitmap = Bitmap.createBitmap(24, 24, config);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void changePasswordRefusesWrongOldThenChanges() throws Exception {
        home = AppRun.launch();
        AppRun.signIn(home);
        click(home, R.id.llChangePassword);
        assertTrue(top(home) instanceof ChangePasswordFragment);
        type(home, R.id.edtTxtOldPassword, "not-mine");
        type(home, R.id.edtTxtNewPassword, "fresh123");
        type(home, R.id.edtTxtConfirmPassword, "fresh123");
        click(home, R.id.btnChangePassword);
        // This text comes from the server as it is, not from a string resource.
        awaitDialog("Old password is wrong.");
        // The refused change leaves the stored password untouched.
        assertEquals(AppRun.PASSWORD, server.customer(EMAIL).get("password").getAsString());

        type(home, R.id.edtTxtOldPassword, AppRun.PASSWORD);
        click(home, R.id.btnChangePassword);
        awaitDialog(string(R.string.Password_Change_Success));
        assertEquals("fresh123", server.customer(EMAIL).get("password").getAsString());
        // The new password is not kept in settings either.
        assertNull(settings().getStringValue("UserPassword"));
        // A successful change returns to My Account.
        assertTrue(top(home) instanceof MyAccountFragment);
    }

    @Test
    public void contactUsSendsTheMessage() throws Exception {
        home = AppRun.launch();
        openAccount(R.id.llContactUs);
        assertTrue(top(home) instanceof ContactusFragment);
        type(home, R.id.edtTxtName, "Omar");
        type(home, R.id.edtTxtEmail, "omar@example.test");
        type(home, R.id.edtTxtPhone, "555123");
        type(home, R.id.edtTxtSubject, "Sizes");
        type(home, R.id.edtTxtEnquiry, "Do you have the dress in XL?");
        click(home, R.id.btnSubmit);
        awaitDialog(string(R.string.Contactus_Success));
        // Exactly one message reached the server, with the typed fields under its own keys.
        assertEquals(1, server.contactMessages().size());
        JsonObject message = server.contactMessages().get(0).getAsJsonObject();
        assertEquals("omar@example.test", message.get("customer_email").getAsString());
        assertEquals("Do you have the dress in XL?", message.get("enquiry").getAsString());
        // The form clears the enquiry after success.
        assertEquals("", ((EditText) find(home, R.id.edtTxtEnquiry)).getText().toString());
    }

    /** The text of the first child of a menu row. */
    private static String label(ActivityHome home, int row) {
        return ((TextView) ((ViewGroup) find(home, row)).getChildAt(0)).getText().toString();
    }

    /** Taps Language and Yes; returns the ActivityHome the dialog starts. */
    private ActivityHome switchLanguage(ActivityHome from) {
        click(from, R.id.llLanguage);
        // Yes on the language dialog finishes this activity and starts a new ActivityHome.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
        Intent restart = shadowOf(from).getNextStartedActivity();
        assertTrue(from.isFinishing());
        // The restart intent carries FromMyAccount so the new activity opens on My Account.
        assertTrue(restart.getBooleanExtra("FromMyAccount", false));
        // Robolectric does not launch started activities itself, so the restarted one is built
        // from the captured intent.
        return Robolectric.buildActivity(ActivityHome.class, restart).setup().get();
    }

    @Test
    public void languageSwitchRestartsOnMyAccount() throws Exception {
        home = AppRun.launch();
        click(home, R.id.llMyAccount);
        ActivityHome arabic = switchLanguage(home);
        assertEquals("ar", settings().getLanguage());
        assertTrue(top(arabic) instanceof MyAccountFragment);
        assertEquals("ar", arabic.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Switching to Arabic must flip the layout direction as well as the words.
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getResources().getConfiguration().getLayoutDirection());
        // The app's own words, on My Account and the bottom menu, and the screen's direction.
        assertEquals("تسجيل الدخول", label(arabic, R.id.llLogin));
        assertEquals("الرئيسية", ((TextView) arabic.findViewById(R.id.txtHome)).getText().toString());
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getWindow().getDecorView().getLayoutDirection());

        ActivityHome english = switchLanguage(arabic);
        // The dialog just used on the Arabic activity shows its Yes label in Arabic, so the dialog
        // follows the current language.
        assertEquals("نعم", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtYes)).getText().toString());
        assertEquals("en", settings().getLanguage());
        assertTrue(top(english) instanceof MyAccountFragment);
        assertEquals("en", english.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Login", label(english, R.id.llLogin));
        // Back in English, the screen lays out left to right again.
        assertEquals(View.LAYOUT_DIRECTION_LTR, english.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void whatsappInstallPromptThenChat() throws Exception {
        home = AppRun.launch();
        Application app = RuntimeEnvironment.getApplication();
        // Makes Robolectric refuse intents that no registered activity handles, so the first tap
        // finds the chat app missing and gets the install prompt.
        shadowOf(app).checkActivities(true);
        click(home, R.id.llMyAccount);
        click(home, R.id.llWhatsapp);
        awaitDialog(string(R.string.Install_Whatsapp));

        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Conversation");
        // Registers the chat app's activity with a VIEW filter for its https links, so the second
        // tap resolves.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        filter.addDataAuthority("api.whatsapp.com", null);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
        click(home, R.id.llWhatsapp);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals("com.whatsapp", chat.getPackage());
        // The text parameter is empty, so the chat opens with no prefilled message.
        assertEquals("https://api.whatsapp.com/send?phone=" + string(R.string.Whatsapp_No) + "&text=",
                chat.getData().toString());
        // Activity checking is turned back off after use.
        shadowOf(app).checkActivities(false);
    }

    @Test
    public void pushMessageShowsNotificationAndToasts() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A data-only message whose AllBody entry holds JSON.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("AllBody", "{\"title\":\"Sale\"}")));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts its notification under id 151.
        assertEquals("Push Message Received",
                shadowOf(shadowOf(manager).getNotification(151)).getContentText().toString());
        // A notification channel must exist for the notification to show on Android 8 and later.
        assertNotNull(manager.getNotificationChannel(shadowOf(manager).getNotification(151).getChannelId()));
        // Two toasts per message; the latest carries the whole RemoteMessage's toString.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Push Message : RemoteMessage{data={AllBody={\"title\":\"Sale\"}}}", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ rules

    /** Answers the login call with the interceptor (or through it); null puts the real client back. */
    private static void interceptLogin(Interceptor interceptor) throws Exception {
        // Each call builds on the unchanged retrofit field, so interceptors never stack and null
        // restores plain behaviour.
        Field retrofitField = ApiClient.class.getDeclaredField("retrofit");
        Field serviceField = ApiClient.class.getDeclaredField("apiService");
        retrofitField.setAccessible(true);
        serviceField.setAccessible(true);
        Retrofit retrofit = (Retrofit) retrofitField.get(null);
        // Only paths ending in customers/login are diverted; every other call proceeds to the
        // server.
        OkHttpClient client = ((OkHttpClient) retrofit.callFactory()).newBuilder().addInterceptor(chain ->
                chain.request().url().encodedPath().endsWith("customers/login") && interceptor != null
                        ? interceptor.intercept(chain) : chain.proceed(chain.request())).build();
        // Only the service field is replaced, so screens calling ApiClient pick up the diverted
        // client.
        serviceField.set(null, retrofit.newBuilder().client(client).build().create(ApiInterface.class));
    }

    @Test
    public void loginOtherCodeAndFailureShowServerError() throws Exception {
        home = AppRun.launch();
        openAccount(R.id.llLogin);
        type(home, R.id.edtTxtEmail, EMAIL);
        type(home, R.id.edtTxtPassword, AppRun.PASSWORD);
        try {
            // A 200 carrying the unknown code 4 must still be shown as a server error.
            interceptLogin(chain -> new okhttp3.Response.Builder().request(chain.request())
                    .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("application/json"), "{\"code\":4,\"message\":\"Busy.\"}"))
                    .build());
            click(home, R.id.btnLogin);
            awaitDialog(string(R.string.Server_Error));
            // A transport failure: the IOException makes the call fail instead of answering.
            interceptLogin(chain -> {
                throw new IOException("no network");
            });
            click(home, R.id.btnLogin);
            awaitDialog(string(R.string.Server_Error));
        } finally {
            // In finally, so a failed assertion does not leave later tests with the diverted
            // client.
            interceptLogin(null);
        }
        assertTrue(top(home) instanceof LoginFragment);
        assertFalse(AppController.getInstance().checkLoginStatus(home));
        // The progress overlay must be hidden after both failures.
        assertEquals(View.GONE, find(home, R.id.progressLayout).getVisibility());
    }

    @Test
    public void appSettingsDefaultsSavesAndRemoveLogin() {
        AppSettings settings = settings();
        assertEquals(12, settings.getCurrencyId());
        assertEquals("en", settings.getLanguage());
        // getCurrencyId falls back to 12 while the raw Currency key reads -1, so -1 marks it
        // unset.
        assertEquals(-1, settings.getIntValue("Currency"));
        assertFalse(settings.getBooleanValue("LoginStatus"));
        assertNull(settings.getStringValue("UserToken"));

        settings.save("Currency", 5);
        settings.save("LoginStatus", true);
        settings.save("UserToken", "abc");
        settings.save("Language", "ar");
        assertEquals(5, settings.getCurrencyId());
        assertTrue(settings.getBooleanValue("LoginStatus"));
        assertEquals("abc", settings.getStringValue("UserToken"));

        // removeLogin clears login, token and currency (5 back to 12) but keeps the language.
        settings.removeLogin();
        assertEquals("ar", settings.getLanguage());
        assertEquals(12, settings.getCurrencyId());
        assertFalse(settings.getBooleanValue("LoginStatus"));
        assertNull(settings.getStringValue("UserToken"));
    }

    @Test
    public void checkLoginStatusNeedsFlagAndToken() {
        Context app = RuntimeEnvironment.getApplication();
        AppController controller = AppController.getInstance();
        settings().save("LoginStatus", true);
        // The flag alone is not enough; a token is needed too.
        assertFalse(controller.checkLoginStatus(app));
        settings().save("UserToken", "   ");
        // A blank token counts as missing.
        assertFalse(controller.checkLoginStatus(app));
        settings().save("UserToken", "abc");
        assertTrue(controller.checkLoginStatus(app));
        settings().save("LoginStatus", false);
        // A token without the flag is not enough either.
        assertFalse(controller.checkLoginStatus(app));
    }
}
