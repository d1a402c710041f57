/*
 * Robolectric tests that drive the signed-in home activity through checkout, order placement and
 * card payment against the in-process shop server, then check both the screen text and the
 * server's customer JSON. Each test takes the server from AppRun.server(), signs in, puts lines in
 * the cart directly on the server with addToCart, and only then opens the cart in the UI. The
 * helpers checkout, choose and pickAddress each end by waiting with idleUntil until the expected
 * fragment or amount is shown, so later assertions read settled values. newestOrder reads the
 * order the app has just placed.
 */
package com.velvivia;

import static com.velvivia.AppRun.EMAIL;
import static com.velvivia.AppRun.click;
import static com.velvivia.AppRun.find;
import static com.velvivia.AppRun.idleUntil;
import static com.velvivia.AppRun.top;
import static com.velvivia.CartTest.addToCart;
import static com.velvivia.CartTest.api;
import static com.velvivia.CartTest.cart;
import static com.velvivia.CartTest.count;
import static com.velvivia.CartTest.message;
import static com.velvivia.CartTest.openCart;
import static com.velvivia.CartTest.row;
import static com.velvivia.CartTest.signedIn;
import static com.velvivia.CartTest.string;
import static com.velvivia.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.cardpayment.stub.CardPaymentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvivia.dialogs.AddAddressDialog;
import com.velvivia.fragments.CartFragment;
import com.velvivia.fragments.CheckoutFragment;
import com.velvivia.fragments.HomeFragment;
import com.velvivia.fragments.MyAddressFragment;
import com.velvivia.fragments.ThankyouFragment;
import com.velvivia.stub.ShopServer;
import com.velvivia.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J21 to J23: checkout, placing the order, paying by card; then the rules checkout rests on. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /** From the cart's Place Order to a checkout whose amount payable reads `amount`. */
    private static void checkout(ActivityHome home, String amount) throws InterruptedException {
        // Passes the number of lines the server's cart holds, read from AppRun.server rather than
        // a test's local server reference.
        openCart(home, cart(AppRun.server).size());
        click(home, R.id.btnPlaceOrder);
        // Waiting on the amount as well as the fragment keeps the callers' assertions from reading
        // totals before the expected figure is displayed.
        idleUntil(() -> top(home) instanceof CheckoutFragment && text(home, R.id.txtAmountPayable).equals(amount));
    }

    /**
     * Sets a spinner position and waits for the total to become `amount`; for example, payment
     * mode 1 turns 300.0 into 295.0, because the payment fee drops from 5.0 to 0.0.
     */
    private static void choose(ActivityHome home, int spinner, int position, String amount) throws InterruptedException {
        ((Spinner) find(home, spinner)).setSelection(position);
        idleUntil(() -> text(home, R.id.txtAmountPayable).equals(amount));
    }

    private static JsonObject newestOrder(ShopServer server) {
        // Takes element 0 of the customer's orders array, so it relies on the server listing the
        // order just placed first.
        return server.customer(EMAIL).getAsJsonArray("orders").get(0).getAsJsonObject();
    }

    // ------------------------------------------------------------ J21

    @Test
    public void checkoutTakesTheDefaultAddressThenAPickedOne() throws Exception {
        // 300.0 is the subtotal of 280.0 plus the default shipping of 15.0 plus the payment fee of
        // 5.0.
        ShopServer server = AppRun.server();
        ActivityHome home = signedIn();
        addToCart(server, 105, 1);
        checkout(home, "300.0");
        assertTrue(text(home, R.id.txtShippingAddress).contains("12 King Fahd Road"));
        assertEquals("280.0", text(home, R.id.txtSubTotal));
        assertEquals("15.0", text(home, R.id.txtShippingCost));
        assertEquals("5.0", text(home, R.id.txtPaymentModeCost));
        assertEquals(string(R.string.PLACE_ORDER), text(home, R.id.btnProceedToPay));
        pickAddress(home, R.id.btnChangeShippingAddress);
        // Picking the second address raises the total from 300.0 to 325.0 while the subtotal and
        // fee stay the same.
        idleUntil(() -> top(home) instanceof CheckoutFragment && text(home, R.id.txtAmountPayable).equals("325.0"));
        assertTrue(text(home, R.id.txtShippingAddress).contains("8 Marina Walk"));
        // Each CHANGE button changes its own address only; billing shows its own city.
        assertTrue(text(home, R.id.txtBillingAddress).contains("12 King Fahd Road"));
        assertTrue(text(home, R.id.txtBillingAddress).contains("Riyadh, 11564"));
        // Shipping option 1 costs 90.0, so 280.0 + 90.0 + 5.0 gives 375.0.
        choose(home, R.id.spnrShipping, 1, "375.0");
        pickAddress(home, R.id.btnChangeBillingAddress);
        idleUntil(() -> top(home) instanceof CheckoutFragment && text(home, R.id.txtBillingAddress).contains("8 Marina Walk"));
        assertTrue(text(home, R.id.txtShippingAddress).contains("8 Marina Walk"));
        // Changing the billing address must leave the shipping choice and the 375.0 total as they
        // were.
        idleUntil(() -> text(home, R.id.txtAmountPayable).equals("375.0"));
        assertEquals("90.0", text(home, R.id.txtShippingCost));
        assertEquals("5.0", text(home, R.id.txtPaymentModeCost));
        // Picking addresses at checkout neither adds nor removes server addresses, and it leaves
        // the cart alone.
        assertEquals(2, server.customer(EMAIL).getAsJsonArray("addresses").size());
        assertEquals(1, cart(server).size());
    }

    /** CHANGE opens the addresses; the second one is picked. */
    private static void pickAddress(ActivityHome home, int change) throws InterruptedException {
        // The same helper serves both CHANGE buttons; which address the pick sets depends only on
        // which button opened the list.
        click(home, change);
        idleUntil(() -> top(home) instanceof MyAddressFragment);
        RecyclerView addresses = find(home, R.id.recyclerView);
        idleUntil(() -> count(addresses) == 2);
        // Row 1 is the second address; the caller waits for checkout to come back, because the
        // click only starts the return.
        row(addresses, 1).findViewById(R.id.txtSelect).performClick();
    }

    @Test
    public void checkoutMovesALineToTheWishList() throws Exception {
        ShopServer server = AppRun.server();
        ActivityHome home = signedIn();
        addToCart(server, 105, 1);
        addToCart(server, 106, 1);
        // 530.0 with both lines against 300.0 with one means the line for product 106 adds 230.0
        // to the total.
        checkout(home, "530.0");
        RecyclerView rv = find(home, R.id.recyclerView);
        row(rv, R.id.txtProductName, "Rose Eau de Parfum").findViewById(R.id.llMoveToWishList).performClick();
        idleUntil(() -> count(rv) == 1 && text(home, R.id.txtAmountPayable).equals("300.0"));
        assertEquals("280.0", text(home, R.id.txtSubTotal));
        assertEquals(1, cart(server).size());
        JsonArray wish = server.customer(EMAIL).getAsJsonArray("wishlist");
        // The moved product is expected as the last wishlist entry, so moving a line appends to
        // the wishlist.
        assertEquals(106, wish.get(wish.size() - 1).getAsJsonObject().get("product_id").getAsInt());
    }

    // ------------------------------------------------------------ J22

    @Test
    public void cashOnDeliveryPlacesTheOrderThenThanks() throws Exception {
        ShopServer server = AppRun.server();
        ActivityHome home = signedIn();
        addToCart(server, 105, 1);
        checkout(home, "300.0");
        click(home, R.id.btnProceedToPay);
        // The order id text is filled after the thank-you fragment appears, so the wait also
        // requires it to be non-empty.
        idleUntil(() -> top(home) instanceof ThankyouFragment && !text(home, R.id.txtOrderId).isEmpty());
        JsonObject order = newestOrder(server);
        // The screen shows the order's server id through the Thankyou_Order_Id format string.
        assertEquals(home.getString(R.string.Thankyou_Order_Id, order.get("id").getAsString()), text(home, R.id.txtOrderId));
        assertEquals("Payments.CashOnDelivery", order.get("payment_method_system_name").getAsString());
        assertEquals(300.0, order.get("order_total").getAsDouble(), 0.001);
        assertEquals(0, cart(server).size());
        assertEquals("0", text(home, R.id.txtCartCount));
        // The complete-checkout flag is set while the thank-you page shows, and going back to home
        // clears it.
        assertTrue(AppController.getInstance().isCompleteCheckout());
        home.onBackPressed();
        idleUntil(() -> top(home) instanceof HomeFragment);
        assertFalse(AppController.getInstance().isCompleteCheckout());
    }

    // ------------------------------------------------------------ J23

    @Test
    public void cardPaymentIsConfirmedOnTheOrder() throws Exception {
        // Switched on for this test only; the finally block turns it off again whether the
        // assertions pass or fail.
        CardPaymentActivity.answerPaidForTests(true);
        try {
            ShopServer server = AppRun.server();
            ActivityHome home = signedIn();
            addToCart(server, 105, 1);
            checkout(home, "300.0");
            choose(home, R.id.spnrPaymentMode, 1, "295.0");
            click(home, R.id.btnProceedToPay);
            // A one-element array carries the result out of the lambda, which may only capture
            // effectively final locals.
            ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
            // Each poll takes the next started-for-result intent off the shadow's queue, so the
            // loop skips any start whose request code is not the payment one.
            idleUntil(() -> (started[0] = shadowOf(home).getNextStartedActivityForResult()) != null
                    && started[0].requestCode == Constants.PAYMENT_REQUEST_CODE);
            assertEquals(CardPaymentActivity.class.getName(), started[0].intent.getComponent().getClassName());
            // Builds and runs the payment activity from the exact intent the app sent, so it reads
            // the same extras.
            CardPaymentActivity page = Robolectric.buildActivity(CardPaymentActivity.class, started[0].intent).setup().get();
            // Hands that activity's result code and data back to home as if it had finished, which
            // resumes the app's payment handling.
            shadowOf(home).receiveResult(started[0].intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
            idleUntil(() -> top(home) instanceof ThankyouFragment && !text(home, R.id.txtOrderId).isEmpty());
            JsonObject order = newestOrder(server);
            assertEquals(home.getString(R.string.Thankyou_Order_Id, order.get("id").getAsString()), text(home, R.id.txtOrderId));
            assertEquals("Paid", order.get("payment_status").getAsString());
            // The capture transaction id is built from the order id, which ties the recorded
            // payment to this order.
            assertEquals("capture-" + order.get("id").getAsInt(),
                    order.getAsJsonObject("payment_result").get("capture_transaction_id").getAsString());
            // The card total is 295.0 because card payment carries no 5.0 fee.
            assertEquals(295.0, order.get("order_total").getAsDouble(), 0.001);
            assertEquals("0", text(home, R.id.txtCartCount));
        } finally {
            CardPaymentActivity.answerPaidForTests(false);
        }
    }

    // ------------------------------------------------------------ rules

    /** Subtotal, coupon discount, shipping rate and payment fee, each as shown, and their total. */
    @Test
    public void priceBreakdownFollowsEachChoice() throws Exception {
        ShopServer server = AppRun.server();
        ActivityHome home = signedIn();
        // Two units give a subtotal of 560.0.
        addToCart(server, 105, 2);
        // The coupon is applied on the server before checkout opens, so the first total shown
        // already includes the discount.
        api(server, "customer/promotions/discounts?discountCouponCode=VELVIVIA10", "{}");
        // 560.0 - 56.0 + 15.0 + 5.0 = 524.0; the discount is a tenth of the subtotal.
        checkout(home, "524.0");
        assertEquals("560.0", text(home, R.id.txtSubTotal));
        assertEquals("56.0", text(home, R.id.txtDiscount));
        assertEquals("15.0", text(home, R.id.txtShippingCost));
        assertEquals("5.0", text(home, R.id.txtPaymentModeCost));
        choose(home, R.id.spnrPaymentMode, 1, "519.0");
        assertEquals("0.0", text(home, R.id.txtPaymentModeCost));
        // The button reads PROCEED_TO_PAY under payment mode 1, where under mode 0 it read
        // PLACE_ORDER.
        assertEquals(string(R.string.PROCEED_TO_PAY), text(home, R.id.btnProceedToPay));
        // Shipping option 1 here costs 35.0, so 560.0 - 56.0 + 35.0 + 0.0 = 539.0.
        choose(home, R.id.spnrShipping, 1, "539.0");
        assertEquals("35.0", text(home, R.id.txtShippingCost));
    }

    /**
     * With no address the add-address dialog opens and Proceed asks for an address first; the
     * address added in the dialog becomes the default; a fresh pick asks for shipping before
     * payment; a method the app does not take is refused without an order.
     */
    @Test
    public void validationAsksForAddressThenShippingThenASupportedPayment() throws Exception {
        ShopServer server = AppRun.server();
        ActivityHome home = signedIn();
        // Deletes every stored address, so Place Order reaches checkout with none.
        for (JsonElement a : server.customer(EMAIL).getAsJsonArray("addresses")) {
            api(server, "customers/addresses/delete/" + a.getAsJsonObject().get("id").getAsInt(), "{}");
        }
        addToCart(server, 105, 1);
        openCart(home, 1);
        click(home, R.id.btnPlaceOrder);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AddAddressDialog);
        Dialog add = ShadowDialog.getLatestDialog();
        // Proceed is pressed while the dialog is still open and no address exists.
        click(home, R.id.btnProceedToPay);
        assertEquals(string(R.string.Shipping_Address_Error), message());
        ((EditText) add.findViewById(R.id.edtTxtAddressLine1)).setText("1 Olaya Street");
        add.findViewById(R.id.btnAddAddress).performClick();
        // The total appears only once the new address is saved and checkout reloads with it.
        idleUntil(() -> text(home, R.id.txtAmountPayable).equals("300.0"));
        assertTrue(text(home, R.id.txtShippingAddress).contains("1 Olaya Street"));
        assertEquals("1 Olaya Street", server.customer(EMAIL).getAsJsonArray("addresses").get(0)
                .getAsJsonObject().get("address1").getAsString());

        // The button is held before leaving checkout, so it can be clicked right after the pick
        // without waiting for checkout to show again.
        View proceed = find(home, R.id.btnProceedToPay);
        click(home, R.id.btnChangeShippingAddress);
        RecyclerView addresses = find(home, R.id.recyclerView);
        idleUntil(() -> top(home) instanceof MyAddressFragment && count(addresses) == 1);
        row(addresses, 0).findViewById(R.id.txtSelect).performClick();
        proceed.performClick();
        // Selecting an address afresh leaves no shipping option chosen, so Proceed asks for one
        // first.
        assertEquals(string(R.string.Shipping_Option_Error), message());

        idleUntil(() -> top(home) instanceof CheckoutFragment && text(home, R.id.txtAmountPayable).equals("300.0"));
        // Payment mode 2 is one the app refuses, even though the total changes to 295.0.
        choose(home, R.id.spnrPaymentMode, 2, "295.0");
        click(home, R.id.btnProceedToPay);
        assertEquals(string(R.string.Payment_Method_Not_Supported), message());
        // The order count is unchanged at 2, so the refused method created no order.
        assertEquals(2, server.customer(EMAIL).getAsJsonArray("orders").size());
    }

    /** Removing the last line brings back the empty-cart text in place of the content. */
    @Test
    public void cartEmptiedShowsTheEmptyText() throws Exception {
        ShopServer server = AppRun.server();
        ActivityHome home = signedIn();
        addToCart(server, 113, 1);
        RecyclerView rv = openCart(home, 1);
        // With a line in the cart, the empty-cart text is hidden.
        assertEquals(View.GONE, find(home, R.id.txtEmptyCart).getVisibility());
        row(rv, 0).findViewById(R.id.llDelete).performClick();
        // Deleting the only line swaps the content for the empty text without leaving the cart
        // screen.
        idleUntil(() -> find(home, R.id.txtEmptyCart).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, find(home, R.id.llCartContent).getVisibility());
        assertTrue(top(home) instanceof CartFragment);
        assertEquals(0, cart(server).size());
    }
}
