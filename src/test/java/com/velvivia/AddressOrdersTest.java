/*
 * Robolectric tests that drive the signed-in My Orders, Order Details and My Addresses screens of
 * ActivityHome against a ShopServer. Each test checks what the screen shows and the customer JSON
 * the server keeps. Every test starts through start, which resets the server, launches the app and
 * signs in, so each one begins from the same seed data. Taps go through the AppRun helpers, and
 * idleUntil runs the main looper until the server's answers have changed the screen. PointGeocoder
 * replaces the device geocoder for the one test that reads a position.
 */
package com.velvivia;

import static com.velvivia.AppRun.EMAIL;
import static com.velvivia.AppRun.click;
import static com.velvivia.AppRun.find;
import static com.velvivia.AppRun.idleUntil;
import static com.velvivia.AppRun.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvivia.db.AppSettings;
import com.velvivia.dialogs.AddAddressDialog;
import com.velvivia.fragments.MyAddressFragment;
import com.velvivia.fragments.MyOrdersFragment;
import com.velvivia.fragments.OrderDetailsFragment;
import com.velvivia.models.State;
import com.velvivia.stub.ShopServer;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** J33 my orders and an order's details; J34 my addresses. */
@RunWith(RobolectricTestRunner.class)
public class AddressOrdersTest {

    /**
     * Shared with every test, and reset by AppRun.server before each one, so address and order
     * counts begin from the seed again.
     */
    ShopServer server;
    ActivityHome home;

    @Before
    public void start() throws Exception {
        // This call must come before launch: it clears the AppSettings singleton and sets the API
        // url the app reads when it first loads its client.
        server = AppRun.server();
        home = AppRun.launch();
        AppRun.signIn(home);
    }

    /** The list's row once it has been laid out. */
    private View row(int position) {
        // Robolectric does not lay views out by itself, and before a layout
        // findViewHolderForAdapterPosition returns null. The explicit measure and layout bind the
        // visible rows so their holders can be read; a position outside the laid-out area still
        // gives null and throws here.
        RecyclerView list = find(home, R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        // Throws if the id is missing or is not a TextView, which fails the test at that point.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void myOrdersThenOrderDetails() throws Exception {
        click(home, R.id.llOrders);
        assertTrue(top(home) instanceof MyOrdersFragment);
        // The expected count and id come from the server's own record rather than fixed numbers,
        // and index 0 of that array must be the first row on screen.
        JsonArray orders = server.customer(EMAIL).getAsJsonArray("orders");
        RecyclerView list = find(home, R.id.recyclerView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == orders.size());
        JsonObject newest = orders.get(0).getAsJsonObject();
        View first = row(0);
        assertEquals(newest.get("id").getAsString(), text(first, R.id.txtOrderID));
        assertEquals("Processing", text(first, R.id.txtOrderStatus));
        assertEquals(text(row(1), R.id.txtOrderStatus), "Complete");

        // The details screen opens only after its own answer arrives, so the test waits on the top
        // fragment instead of idling once.
        first.findViewById(R.id.btnViewDetails).performClick();
        idleUntil(() -> top(home) instanceof OrderDetailsFragment);
        View details = top(home).getView();
        assertEquals(newest.get("id").getAsString(), text(details, R.id.txtOrderID));
        assertEquals("Next Day Air", text(details, R.id.txtShippingMethod));
        assertTrue(text(details, R.id.txtShippingAddress).contains("8 Marina Walk"));
        assertTrue(text(details, R.id.txtBillingAddress).contains("12 King Fahd Road"));
        // find searches the top fragment before the activity, so this is the details screen's
        // list, not the orders list behind it.
        assertEquals(2, ((RecyclerView) find(home, R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** Back before the answers of My Addresses and My Orders, here refusals of an expired session: they are let go. */
    @Test
    public void leavingBeforeTheListsLoad() throws Exception {
        // Replacing the saved token makes the server refuse the list requests that the next taps
        // send.
        AppSettings.getInstance(home).save("UserToken", "expired");
        // tapOnly runs the fragment change but not the looper, so the request is still pending
        // when back is pressed.
        AppRun.tapOnly(home, R.id.llAddress);
        assertTrue(top(home) instanceof MyAddressFragment);
        AppRun.backBeforeAnswers(home);
        AppRun.tapOnly(home, R.id.llOrders);
        assertTrue(top(home) instanceof MyOrdersFragment);
        AppRun.backBeforeAnswers(home);
        // Reaching My Account after both pending refusals arrive shows that the late answers did
        // not crash the app or change the screen.
        assertTrue(top(home) instanceof com.velvivia.fragments.MyAccountFragment);
    }

    private AddAddressDialog addressDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog returns the most recently shown dialog, so it must be called right after
        // the tap that opens the form.
        assertTrue(dialog instanceof AddAddressDialog && dialog.isShowing());
        return (AddAddressDialog) dialog;
    }

    private JsonArray addresses() {
        return server.customer(EMAIL).getAsJsonArray("addresses");
    }

    @Test
    public void myAddressesListAddEditDelete() throws Exception {
        click(home, R.id.llAddress);
        assertTrue(top(home) instanceof MyAddressFragment);
        RecyclerView list = find(home, R.id.recyclerView);
        // The seed account starts with two addresses.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("12 King Fahd Road, Apartment 4, Saudi Arabia, Riyadh, Riyadh, 11564",
                text(row(0), R.id.txtAddressLine));

        // Add: the form starts from the profile; the map is a device service and stays blank.
        click(home, R.id.btnAddNew);
        AddAddressDialog add = addressDialog();
        assertEquals("Demo", ((EditText) add.findViewById(R.id.edtTxtFirstName)).getText().toString());
        ((EditText) add.findViewById(R.id.edtTxtAddressLine1)).setText("5 Olaya Street");
        // Position 1 of the state spinner is stored as state_province_id 2 and shows as Makkah, as
        // the later assertions check.
        states(add).setSelection(1);
        // Idling lets the spinner's selection reach the form before it is submitted.
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.btnAddAddress).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        // A new address is appended, so it is the third entry, at index 2.
        JsonObject added = addresses().get(2).getAsJsonObject();
        assertEquals("5 Olaya Street", added.get("address1").getAsString());
        assertEquals(2, added.get("state_province_id").getAsInt());
        // The country code was never typed, so the form fills it in by itself.
        assertEquals("+966", added.get("phone_country_code").getAsString());

        // Edit: the form starts from the address.
        row(2).findViewById(R.id.txtEdit).performClick();
        AddAddressDialog edit = addressDialog();
        EditText line1 = edit.findViewById(R.id.edtTxtAddressLine1);
        assertEquals("5 Olaya Street", line1.getText().toString());
        // The edit form selects the state from the saved id 2, which gives Makkah again.
        assertEquals("Makkah", ((State) states(edit).getSelectedItem()).getName());
        line1.setText("7 Tahlia Street");
        edit.findViewById(R.id.btnAddAddress).performClick();
        // The count stays at 3 after an edit, so the wait is on the row's text instead.
        idleUntil(() -> text(row(2), R.id.txtAddressLine).startsWith("7 Tahlia Street"));
        assertEquals("7 Tahlia Street", addresses().get(2).getAsJsonObject().get("address1").getAsString());
        // An unchanged id shows that the edit updated the address instead of adding one.
        assertEquals(added.get("id"), addresses().get(2).getAsJsonObject().get("id"));

        // Deleting row 0, the King Fahd Road address, leaves Marina Walk first on the server.
        row(0).findViewById(R.id.txtDelete).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, addresses().size());
        assertEquals("8 Marina Walk", addresses().get(0).getAsJsonObject().get("address1").getAsString());
    }

    /** The device's geocoder, here naming the point it is given. */
    @Implements(Geocoder.class)
    public static class PointGeocoder {
        @Implementation
        protected List<android.location.Address> getFromLocation(double latitude, double longitude, int max) {
            android.location.Address found = new android.location.Address(Locale.ENGLISH);
            found.setAddressLine(0, latitude + ", " + longitude);
            return Collections.singletonList(found);
        }
    }

    /** A new address far south and west of 0, 0 takes its first line from the position too. */
    @Test
    @Config(shadows = PointGeocoder.class)
    public void newAddressLineComesFromAPositionSouthAndWest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission, an enabled GPS provider and a last known fix let the form read a
        // position at once, without waiting for location updates.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location rio = new Location(LocationManager.GPS_PROVIDER);
        rio.setLatitude(-22.97);
        rio.setLongitude(-43.18);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, rio);
        click(home, R.id.llAddress);
        click(home, R.id.btnAddNew);
        // With both coordinates negative, this checks that the signs pass from the position into
        // the first line unchanged.
        assertEquals("-22.97, -43.18",
                ((EditText) addressDialog().findViewById(R.id.edtTxtAddressLine1)).getText().toString());
    }

    private static Spinner states(Dialog dialog) {
        return dialog.findViewById(R.id.spnrState);
    }

    /** An order keeps the currency it was placed in after the currency setting changes. */
    @Test
    public void ordersKeepTheirCurrencyAfterTheSettingChanges() throws Exception {
        Spinner currencies = find(home, R.id.spnrCurrency);
        // The currency spinner is filled by an answer from the server; three entries mean it has
        // loaded.
        idleUntil(() -> currencies.getAdapter() != null && currencies.getAdapter().getCount() == 3);
        currencies.setSelection(1);
        // Waiting for the saved id confirms that the selection reached AppSettings before the
        // orders are opened.
        idleUntil(() -> AppSettings.getInstance(home).getCurrencyId() == 1);
        click(home, R.id.llOrders);
        RecyclerView list = find(home, R.id.recyclerView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The row shows the currency the order was placed in, not the one selected at index 1.
        assertEquals("SAR", text(row(0), R.id.txtCurrency));
    }

    /** A second tap on delete that lands once its row is gone deletes nothing more and does not crash. */
    @Test
    public void secondTapOnADeletedAddressIsIgnored() throws Exception {
        click(home, R.id.llAddress);
        RecyclerView list = find(home, R.id.recyclerView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The view is kept from before the delete, so after the row is removed it belongs to a row
        // that no longer exists.
        View delete = row(0).findViewById(R.id.txtDelete);
        delete.performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        delete.performClick();
        // Idling lets any request sent by the second tap finish before the server and the list are
        // both checked for a single address.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, addresses().size());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
