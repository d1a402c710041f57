/*
 * Robolectric tests that drive ActivityHome against a ShopServer to check adding to the cart, the
 * wish list, reviews and the cart screen, and reading back what the server holds after each tap.
 * Every test starts a server, launches the app and usually signs in, then taps views and waits
 * through AppRun.idleUntil for the expected fragment, list count or text. Setup goes straight to
 * the server through api(), so a test can fill the cart without the screens. The last test reaches
 * into ApiClient's OkHttp dispatcher and the server's HttpServer to leave screens while their
 * calls are still running.
 */
package com.velvivia;

import static com.velvivia.AppRun.EMAIL;
import static com.velvivia.AppRun.click;
import static com.velvivia.AppRun.find;
import static com.velvivia.AppRun.idleUntil;
import static com.velvivia.AppRun.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.velvivia.api.ApiClient;
import com.velvivia.db.AppSettings;
import com.velvivia.dialogs.AddReviewDialog;
import com.velvivia.dialogs.ChooseAttributeDialog;
import com.velvivia.fragments.CartFragment;
import com.velvivia.fragments.DealsFragment;
import com.velvivia.fragments.OrderDetailsFragment;
import com.velvivia.fragments.ProductDetailsFragment;
import com.velvivia.fragments.ProductsByBrandFragment;
import com.velvivia.fragments.ProductsByCategoryFragment;
import com.velvivia.fragments.ReviewsFragment;
import com.velvivia.stub.ShopServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** J13 to J20: adding to the cart from lists and product details, wish list, reviews, the cart. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    // ------------------------------------------------------------ helpers (CheckoutTest uses them)

    /** Row i of a list, laid out large enough that every row is bound. */
    static View row(RecyclerView rv, int i) {
        // The list is measured and laid out at 3000 by 9000 px, exactly, so that every row is
        // bound.
        int w = View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY);
        rv.measure(w, h);
        rv.layout(0, 0, 3000, 9000);
        // findViewHolderForAdapterPosition only finds rows the layout has bound, so a list taller
        // than 9000 px would throw here for its lower rows.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The row whose view `id` reads `text`. */
    static View row(RecyclerView rv, int id, String text) {
        // Every pass lays the list out again through row(rv, i). A list without an adapter has no
        // rows and falls straight through to the error.
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            View v = row(rv, i);
            if (text.equals(((TextView) v.findViewById(id)).getText().toString())) {
                return v;
            }
        }
        // The error names the text sought, so a failing lookup shows which row was missing.
        throw new AssertionError("no row " + text);
    }

    /**
     * A list that is hidden or has no adapter counts as 0, so waits such as count(rv) == lines
     * only pass once the list is both shown and filled.
     */
    static int count(RecyclerView rv) {
        return rv.getAdapter() == null || rv.getVisibility() != View.VISIBLE ? 0 : rv.getAdapter().getItemCount();
    }

    /**
     * The view under `id` must be a TextView. Unlike CatalogTest's text, a missing view throws
     * here rather than reading as an empty string.
     */
    static String text(ActivityHome home, int id) {
        return ((TextView) find(home, id)).getText().toString();
    }

    /** Waits for the message of the app's OK dialog, then closes it. */
    static String message() throws InterruptedException {
        // The wait needs a dialog that is showing and has a txtMessage view, so a dialog without
        // that view, such as the attribute chooser, does not end it.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        String m = ((TextView) d.findViewById(R.id.txtMessage)).getText().toString();
        // Dismissing matters: the next call to message() waits for a showing dialog, so the one
        // read here can never answer that call a second time.
        d.dismiss();
        return m;
    }

    /**
     * Reads a string resource from the Robolectric application, for comparing against the app's
     * dialog messages.
     */
    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Calls the stand-in as the signed-in customer, to set up what the server holds. */
    static JsonObject api(ShopServer server, String path, String json) throws Exception {
        // A plain HttpURLConnection POST that bypasses the app's own client, so the data is set up
        // without any screen taking part.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        // The bearer token is read from AppSettings under "UserToken", the same key that
        // cartTappedOfflineAndLeftBeforeItLoads overwrites to expire the session, so the request
        // acts as the signed-in customer.
        String token = AppSettings.getInstance(RuntimeEnvironment.getApplication()).getStringValue("UserToken");
        c.setRequestProperty("Authorization", "Bearer " + token);
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException for an error status, so a refused setup call fails
        // the test here. A successful answer must be a JSON object.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static void addToCart(ShopServer server, int product, int quantity) throws Exception {
        // The body is built by concatenation; product 105 with quantity 2 gives
        // {"product_id":105,"quantity":2}.
        api(server, "shoppingcarts", "{\"product_id\":" + product + ",\"quantity\":" + quantity + "}");
    }

    static JsonArray cart(ShopServer server) {
        // The cart as the server holds it for the signed-in EMAIL, independent of what any screen
        // shows.
        return server.customer(EMAIL).getAsJsonArray("cart");
    }

    /** Opens the cart from the bottom menu and waits for its lines. */
    static RecyclerView openCart(ActivityHome home, int lines) throws InterruptedException {
        click(home, R.id.llCart);
        RecyclerView rv = find(home, R.id.rvProducts);
        // Both conditions are needed: the cart must be on top, and it must show exactly `lines`
        // lines, which count() only reports once the list is visible.
        idleUntil(() -> top(home) instanceof CartFragment && count(rv) == lines);
        return rv;
    }

    static ActivityHome signedIn() throws Exception {
        // The sign-in happens on the launched activity, so the token used by api() exists before
        // any test calls it.
        ActivityHome home = AppRun.launch();
        AppRun.signIn(home);
        return home;
    }

    private static RecyclerView homeDeals(ActivityHome home) throws InterruptedException {
        // Tapping llHome reopens Home, and the wait ends once its best-deals list has at least one
        // row.
        click(home, R.id.llHome);
        RecyclerView rv = find(home, R.id.rvBestDeals);
        idleUntil(() -> count(rv) > 0);
        return rv;
    }

    /** Taps value `value` of attribute `attribute` in an attribute list (dialog or details). */
    private static void chooseValue(RecyclerView attributes, int attribute, int value) {
        // `attribute` and `value` are adapter positions from 0. The value list is nested inside
        // the attribute's row, and each lookup lays its own list out first.
        RecyclerView values = row(attributes, attribute).findViewById(R.id.rvAttributeValues);
        row(values, value).performClick();
    }

    /**
     * Renders a cart line's attributes as "id=value" pairs, in the server's order and joined by
     * spaces; a line without attributes gives "" once trimmed.
     */
    private static String attributesOf(JsonObject line) {
        StringBuilder s = new StringBuilder();
        line.getAsJsonArray("product_attributes").forEach(a -> s.append(a.getAsJsonObject().get("id").getAsInt())
                .append('=').append(a.getAsJsonObject().get("value").getAsString()).append(' '));
        return s.toString().trim();
    }

    // ------------------------------------------------------------ J13

    @Test
    public void homeDealWithoutAttributesGoesStraightToTheCart() throws Exception {
        // The server is started before launch so the app's first calls reach it.
        ShopServer server = AppRun.server();
        ActivityHome home = signedIn();
        row(homeDeals(home), R.id.txtProductName, "Oud Perfume 100 ml").findViewById(R.id.btnAddToCart).performClick();
        assertEquals(string(R.string.Product_Added_To_Cart), message());
        idleUntil(() -> AppController.getInstance().getCartCount() == 1);
        // 105 is the Oud Perfume; with no attributes to choose, the add needs no dialog.
        assertEquals(105, cart(server).get(0).getAsJsonObject().get("product_id").getAsInt());
        // An empty string here means the server stored no product_attributes for this line.
        assertEquals("", attributesOf(cart(server).get(0).getAsJsonObject()));
        // From a category's list (Bags) too, the badge follows the cart read after the add.
        row(find(home, R.id.rvCategories), R.id.txtCategoryName, "Bags").findViewById(R.id.txtCategoryName).performClick();
        // Bags lists two products; the row lookup below needs both of them bound.
        idleUntil(() -> top(home) instanceof ProductsByCategoryFragment && count(find(home, R.id.rvProducts)) == 2);
        row(find(home, R.id.rvProducts), R.id.txtProductName, "Mini Crossbody Bag").findViewById(R.id.btnAddToCart).performClick();
        assertEquals(string(R.string.Product_Added_To_Cart), message());
        // Two distinct products make two lines, so the badge reads "2".
        idleUntil(() -> text(home, R.id.txtCartCount).equals("2"));
    }

    @Test
    public void dealWithAttributesAsksForThemFirst() throws Exception {
        // This time the Deals screen from the bottom menu is used instead of Home's best deals.
        ShopServer server = AppRun.server();
        ActivityHome home = signedIn();
        click(home, R.id.llDeals);
        RecyclerView deals = find(home, R.id.rvProducts);
        idleUntil(() -> count(deals) > 0);
        row(deals, R.id.txtProductName, "Floral Summer Dress").findViewById(R.id.btnAddToCart).performClick();
        // A product with attributes opens ChooseAttributeDialog instead of adding at once.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ChooseAttributeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView attributes = dialog.findViewById(R.id.rvAttributes);
        assertEquals(2, attributes.getAdapter().getItemCount());
        // The value at position 2 of the first attribute row is chosen; the other attribute is
        // left as the dialog presents it.
        chooseValue(attributes, 0, 2);
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals(string(R.string.Product_Added_To_Cart), message());
        assertFalse(dialog.isShowing());
        JsonObject line = cart(server).get(0).getAsJsonObject();
        assertEquals(101, line.get("product_id").getAsInt());
        // Both attributes are stored with product 101, in the server's order, even though only one
        // value was tapped.
        assertEquals("2=21 1=13", attributesOf(line));
        // The same choices again join that line: the badge counts the one line.
        row(deals, R.id.txtProductName, "Floral Summer Dress").findViewById(R.id.btnAddToCart).performClick();
        // The wait compares against the first dialog, so it only ends when a second
        // ChooseAttributeDialog has opened.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ChooseAttributeDialog && ShadowDialog.getLatestDialog() != dialog);
        Dialog again = ShadowDialog.getLatestDialog();
        chooseValue(again.findViewById(R.id.rvAttributes), 0, 2);
        again.findViewById(R.id.btnSubmit).performClick();
        assertEquals(string(R.string.Product_Added_To_Cart), message());
        // Same product and same attribute values: the server merges them into the existing line
        // instead of adding one.
        assertEquals(1, cart(server).size());
        idleUntil(() -> text(home, R.id.txtCartCount).equals("1"));
    }

    // ------------------------------------------------------------ J14, J15

    private static ActivityHome details(ActivityHome home, String name) throws InterruptedException {
        // Only products in Home's best deals can be opened this way; the wait also checks the name
        // so that an earlier details screen does not satisfy it.
        row(homeDeals(home), R.id.txtProductName, name).performClick();
        idleUntil(() -> top(home) instanceof ProductDetailsFragment && text(home, R.id.txtProductName).equals(name));
        return home;
    }

    @Test
    public void productDetailsAddsTheChosenAttributes() throws Exception {
        ShopServer server = AppRun.server();
        // The shirt (108) is one of Home's best deals, so details() can reach it.
        ActivityHome home = details(signedIn(), "Classic Oxford Shirt");
        // On the details screen, attributes are chosen in place from rvAttributes rather than
        // through a dialog.
        chooseValue(find(home, R.id.rvAttributes), 0, 1);
        click(home, R.id.btnAddToCart);
        assertEquals(string(R.string.Product_Added_To_Cart), message());
        idleUntil(() -> text(home, R.id.txtCartCount).equals("1"));
        JsonObject line = cart(server).get(0).getAsJsonObject();
        assertEquals(108, line.get("product_id").getAsInt());
        // As in the dialog, both attributes are stored, here 7 with 71 and 6 with 62, though only
        // the first row was tapped.
        assertEquals("7=71 6=62", attributesOf(line));
    }

    @Test
    public void heartAddsThenRemovesTheProductFromTheWishList() throws Exception {
        ShopServer server = AppRun.server();
        ActivityHome home = details(signedIn(), "Oud Perfume 100 ml");
        ImageView heart = find(home, R.id.imgFavourite);
        // getCreatedFromResId identifies which drawable the heart shows: favourite before the tap,
        // favourite_active after it.
        assertEquals(R.drawable.favourite, shadowOf(heart.getDrawable()).getCreatedFromResId());
        click(home, R.id.imgFavourite);
        idleUntil(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.favourite_active);
        // The customer's wish list starts with two products, so adding the Oud makes 3 and
        // removing it brings it back to 2.
        assertEquals(3, server.customer(EMAIL).getAsJsonArray("wishlist").size());
        click(home, R.id.imgFavourite);
        idleUntil(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.favourite);
        assertEquals(2, server.customer(EMAIL).getAsJsonArray("wishlist").size());
    }

    // ------------------------------------------------------------ J16

    @Test
    public void wishListAddsToCartAndOpensAProduct() throws Exception {
        ShopServer server = AppRun.server();
        ActivityHome home = signedIn();
        click(home, R.id.llWishList);
        RecyclerView rv = find(home, R.id.rvProducts);
        // The wish list opens with two products: the watch and the tote bag.
        idleUntil(() -> count(rv) == 2);
        row(rv, R.id.txtProductName, "Steel Chronograph Watch").findViewById(R.id.btnAddToCart).performClick();
        assertEquals(string(R.string.Product_Added_To_Cart), message());
        // 109 is the Steel Chronograph Watch, added straight from the wish-list row.
        assertEquals(109, cart(server).get(0).getAsJsonObject().get("product_id").getAsInt());
        row(rv, R.id.txtProductName, "Leather Tote Bag").performClick();
        idleUntil(() -> top(home) instanceof ProductDetailsFragment && text(home, R.id.txtProductName).equals("Leather Tote Bag"));
    }

    // ------------------------------------------------------------ J17

    private static void writeReview(String comment) {
        // The latest dialog must be the AddReviewDialog opened by the tap just before; otherwise
        // the cast fails. Each review is given a rating of 4.
        AddReviewDialog dialog = (AddReviewDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtTxtComment)).setText(comment);
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        dialog.findViewById(R.id.btnSubmit).performClick();
    }

    /**
     * Reads the approved review count with a plain GET of products/{id}, independent of the app;
     * the answer must hold data.approved_total_reviews.
     */
    private static int reviews(ShopServer server, int product) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "products/" + product).openConnection();
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("approved_total_reviews").getAsInt();
    }

    @Test
    public void reviewsAreReadAndOneIsWritten() throws Exception {
        ShopServer server = AppRun.server();
        ActivityHome home = details(signedIn(), "Floral Summer Dress");
        click(home, R.id.txtReviews);
        RecyclerView rv = find(home, R.id.recyclerView);
        // Two reviews are listed for the dress.
        idleUntil(() -> top(home) instanceof ReviewsFragment && count(rv) == 2);
        // Only approved reviews count, so the unapproved one does not appear in the total.
        assertEquals("2", text(home, R.id.txtReviewCount));
        // The average of the approved 5 and 4.
        assertEquals("4.5", text(home, R.id.txtProductReview));
        assertEquals(4.5f, ((RatingBar) find(home, R.id.ratingBar)).getRating(), 0.01f);
        assertEquals("Fits well and the colours are bright.", ((TextView) row(rv, 1).findViewById(R.id.txtComment)).getText().toString());
        click(home, R.id.btnAddReview);
        writeReview("Lovely fabric.");
        assertEquals(string(R.string.Review_Added_Success), message());
        // The new review counts at once, taking the dress (101) from 2 approved reviews to 3.
        assertEquals(3, reviews(server, 101));
        // 5, 4 and the new 4: the average to one decimal, on the product opened again and its reviews.
        details(home, "Floral Summer Dress");
        // (5 + 4 + 4) / 3 is 4.333…, shown as "4.3".
        idleUntil(() -> text(home, R.id.txtRating).equals("4.3"));
        click(home, R.id.txtReviews);
        idleUntil(() -> top(home) instanceof ReviewsFragment && text(home, R.id.txtProductReview).equals("4.3"));
    }

    @Test
    public void orderDetailsWritesAReview() throws Exception {
        ShopServer server = AppRun.server();
        ActivityHome home = signedIn();
        click(home, R.id.llOrders);
        RecyclerView orders = find(home, R.id.recyclerView);
        // The customer has two orders; the second, at position 1, contains the Oud Perfume.
        idleUntil(() -> count(orders) == 2);
        row(orders, 1).findViewById(R.id.btnViewDetails).performClick();
        idleUntil(() -> top(home) instanceof OrderDetailsFragment);
        RecyclerView items = find(home, R.id.recyclerView);
        idleUntil(() -> count(items) == 2);
        // The row view is kept so that the same button can be tapped again after the first review.
        View oud = row(items, R.id.txtProductName, "Oud Perfume 100 ml");
        oud.findViewById(R.id.btnAddReview).performClick();
        writeReview("Still my favourite.");
        assertEquals(string(R.string.Review_Added_Success), message());
        assertEquals(3, reviews(server, 105));
        // Back before the answer to a second review: it is sent, and the late answer is let go.
        oud.findViewById(R.id.btnAddReview).performClick();
        writeReview("Bought it again.");
        // AppRun.backBeforeAnswers leaves the screen before the second review's answer arrives;
        // the count below still shows that the review was sent.
        AppRun.backBeforeAnswers(home);
        // The Oud (105) goes from 2 reviews to 3 with the first review and to 4 with the one sent
        // before Back.
        assertEquals(4, reviews(server, 105));
    }

    // ------------------------------------------------------------ J18, J19, J20

    @Test
    public void cartShowsItsLinesCountsAndTotals() throws Exception {
        ShopServer server = AppRun.server();
        ActivityHome home = signedIn();
        // The cart is filled on the server: two Oud Perfumes at 280 and one Copper Lantern (113)
        // at 95.
        addToCart(server, 105, 2);
        addToCart(server, 113, 1);
        RecyclerView rv = openCart(home, 2);
        // txtCartItems counts lines, not units: two lines hold three units and show "2".
        assertEquals("2", text(home, R.id.txtCartItems));
        // 2 × 280 + 95 = 655. With no coupon, the grand total equals the cart total.
        assertEquals("655.0", text(home, R.id.txtCartTotal));
        assertEquals("0.0", text(home, R.id.txtDiscount));
        assertEquals("655.0", text(home, R.id.txtGrandTotal));
        assertEquals(View.GONE, find(home, R.id.txtEmptyCart).getVisibility());
        View oud = row(rv, R.id.txtProductName, "Oud Perfume 100 ml");
        assertEquals("2", ((TextView) oud.findViewById(R.id.txtQuantity)).getText().toString());
        // txtProductPrice shows the unit price, 280, not the line's 560.
        assertEquals("280.0", ((TextView) oud.findViewById(R.id.txtProductPrice)).getText().toString());
        assertEquals(2, cart(server).size());
    }

    /**
     * Offline, Place Order before the cart has loaded does nothing; Back before the cart's answer,
     * here the refusal of an expired session, leaves quietly.
     */
    @Test
    public void cartTappedOfflineAndLeftBeforeItLoads() throws Exception {
        ShopServer server = AppRun.server();
        ActivityHome home = signedIn();
        addToCart(server, 105, 1);
        // The current network info is kept so that it can be restored once the offline part is
        // done.
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the app sees itself as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        click(home, R.id.llCart);
        // Opening the cart offline shows a dialog, which is closed so that the next taps reach the
        // screen.
        ShadowDialog.getLatestDialog().dismiss();
        click(home, R.id.btnPlaceOrder);
        // Place Order leaves the cart on top, because there is no loaded cart to order.
        assertTrue(top(home) instanceof CartFragment);
        home.onBackPressed();
        shadowOf(network).setActiveNetworkInfo(online);
        // An unknown token makes the server refuse the cart request as an expired session.
        AppSettings.getInstance(home).save("UserToken", "expired");
        // AppRun.tapOnly taps without waiting, so Back can come before the cart's answer.
        AppRun.tapOnly(home, R.id.llCart);
        AppRun.backBeforeAnswers(home);
        // After Back the cart is no longer on top, even though the late refusal arrives later.
        assertFalse(top(home) instanceof CartFragment);
    }

    @Test
    public void cartChangesQuantityRemovesAndMovesToWishList() throws Exception {
        ShopServer server = AppRun.server();
        ActivityHome home = signedIn();
        // Oud 280, Copper Lantern 95 and Rose Eau de Parfum (106) 230 make 605 to begin with.
        addToCart(server, 105, 1);
        addToCart(server, 113, 1);
        addToCart(server, 106, 1);
        RecyclerView rv = openCart(home, 3);
        row(rv, R.id.txtProductName, "Oud Perfume 100 ml").findViewById(R.id.txtIncrease).performClick();
        // One more Oud adds 280: 605 + 280 = 885.
        idleUntil(() -> text(home, R.id.txtCartTotal).equals("885.0"));
        row(rv, R.id.txtProductName, "Copper Lantern").findViewById(R.id.llDelete).performClick();
        idleUntil(() -> count(rv) == 2);
        assertEquals("2", text(home, R.id.txtCartCount));
        row(rv, R.id.txtProductName, "Rose Eau de Parfum").findViewById(R.id.llMoveToWishList).performClick();
        idleUntil(() -> count(rv) == 1);
        // After the lantern is deleted and the perfume moved, only 2 × 280 = 560 remains.
        assertEquals("560.0", text(home, R.id.txtCartTotal));
        assertEquals("1", text(home, R.id.txtCartCount));
        JsonObject line = cart(server).get(0).getAsJsonObject();
        assertEquals(1, cart(server).size());
        assertEquals(105, line.get("product_id").getAsInt());
        assertEquals(2, line.get("quantity").getAsInt());
        JsonArray wish = server.customer(EMAIL).getAsJsonArray("wishlist");
        // The moved product is appended at the end of the wish list, so the last entry is 106.
        assertEquals(106, wish.get(wish.size() - 1).getAsJsonObject().get("product_id").getAsInt());
    }

    @Test
    public void couponIsAppliedRemovedAndAnUnknownOneRefused() throws Exception {
        ShopServer server = AppRun.server();
        ActivityHome home = signedIn();
        addToCart(server, 105, 1);
        addToCart(server, 113, 1);
        openCart(home, 2);
        // The cart holds 280 + 95 = 375. AppRun.type fills the code field under its id,
        // edtTxtPamoCode.
        AppRun.type(home, R.id.edtTxtPamoCode, "VELVIVIA10");
        click(home, R.id.btnApplyCode);
        idleUntil(() -> find(home, R.id.llDiscountInfo).getVisibility() == View.VISIBLE);
        // VELVIVIA10 takes 37.5 off 375, that is 10 %, leaving 337.5.
        assertEquals("37.5", text(home, R.id.txtDiscount));
        assertEquals("337.5", text(home, R.id.txtGrandTotal));
        // The server stores the same amount under discounts.discount_amount.
        assertEquals(37.5, server.customer(EMAIL).getAsJsonObject("discounts").get("discount_amount").getAsDouble(), 0);
        click(home, R.id.btnRemoveCode);
        // Removing the code shows the apply button again, which is what the wait looks for.
        idleUntil(() -> find(home, R.id.btnApplyCode).getVisibility() == View.VISIBLE);
        // Without the coupon, the grand total is back to the full 375.
        assertEquals("375.0", text(home, R.id.txtGrandTotal));
        assertEquals(0, server.customer(EMAIL).getAsJsonObject("discounts").get("discount_amount").getAsDouble(), 0);
        AppRun.type(home, R.id.edtTxtPamoCode, "NOSUCHCODE");
        click(home, R.id.btnApplyCode);
        // An unknown code shows no discount, so the wait is for the progress layout to hide
        // instead.
        idleUntil(() -> find(home, R.id.progressLayout).getVisibility() == View.GONE);
        assertEquals(View.GONE, find(home, R.id.llDiscountInfo).getVisibility());
        // The refused code leaves the server's list of applied discounts empty.
        assertEquals(0, server.customer(EMAIL).getAsJsonObject("discounts").getAsJsonArray("discounts").size());
    }

    // ------------------------------------------------------------ leaving before the answer

    /** The app's calls still on their way to the stand-in. */
    private static Dispatcher calls() throws Exception {
        // ApiClient's field "client" is private and static, so it is read by reflection with a
        // null owner.
        Field client = ApiClient.class.getDeclaredField("client");
        client.setAccessible(true);
        // The OkHttp Dispatcher reports the app's calls that are still in flight.
        return ((OkHttpClient) client.get(null)).dispatcher();
    }

    /** Runs the screen until every call has answered and what the answers posted has run. */
    private static void settle(Dispatcher calls) throws InterruptedException {
        // Both conditions matter: no call still in flight, and the main looper idle, so that
        // callbacks posted from the answers have also run.
        idleUntil(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Taps add to cart on a list and leaves the screen once the product's details have answered:
     * the screen, still there, sends the add, and is gone when the add answers.
     */
    private static void leaveWhileAdding(View button, Runnable leave) throws Exception {
        // The dispatcher is taken before the tap so the loop below can watch the call that the tap
        // starts.
        Dispatcher calls = calls();
        button.performClick();
        // The loop only sleeps, polling every 10 ms, until the dispatcher has no call in flight.
        while (calls.runningCallsCount() > 0) {
            Thread.sleep(10);
        }
        // `leave` is Back or an activity recreate. settle then runs the add's answer on a screen
        // that is already gone.
        leave.run();
        settle(calls);
    }

    /** An answer that comes after its screen was left shows nothing and crashes nothing; the add stands. */
    @Test
    public void screensLeftBeforeTheirAnswerStayQuietAndKeepTheAdd() throws Exception {
        ShopServer server = AppRun.server();
        ActivityHome home = signedIn();
        // One dispatcher serves every settle in this test, since ApiClient's client is static.
        Dispatcher calls = calls();
        click(home, R.id.llWishList);
        idleUntil(() -> count(find(home, R.id.rvProducts)) == 2);
        // The wish list, followed by Deals, Bags, the second brand and a search: each one is left
        // by Back while its add is on its way.
        leaveWhileAdding(row(find(home, R.id.rvProducts), R.id.txtProductName, "Steel Chronograph Watch").findViewById(R.id.btnAddToCart), home::onBackPressed);
        click(home, R.id.llDeals);
        // Deals lists all seven offers.
        idleUntil(() -> top(home) instanceof DealsFragment && count(find(home, R.id.rvProducts)) == 7);
        leaveWhileAdding(row(find(home, R.id.rvProducts), R.id.txtProductName, "Oud Perfume 100 ml").findViewById(R.id.btnAddToCart), home::onBackPressed);
        homeDeals(home);
        row(find(home, R.id.rvCategories), R.id.txtCategoryName, "Bags").findViewById(R.id.txtCategoryName).performClick();
        idleUntil(() -> top(home) instanceof ProductsByCategoryFragment && count(find(home, R.id.rvProducts)) == 2);
        leaveWhileAdding(row(find(home, R.id.rvProducts), R.id.txtProductName, "Mini Crossbody Bag").findViewById(R.id.btnAddToCart), home::onBackPressed);
        // The brand at position 1 lists four products, among them the Rose Eau de Parfum.
        row(find(home, R.id.rvBrands), 1).findViewById(R.id.imgBrandImage).performClick();
        idleUntil(() -> top(home) instanceof ProductsByBrandFragment && count(find(home, R.id.rvProducts)) == 4);
        leaveWhileAdding(row(find(home, R.id.rvProducts), R.id.txtProductName, "Rose Eau de Parfum").findViewById(R.id.btnAddToCart), home::onBackPressed);
        click(home, R.id.txtSearch);
        AppRun.type(home, R.id.edtTxtSearch, "watch");
        click(home, R.id.btnSearch);
        idleUntil(() -> count(find(home, R.id.rvProducts)) == 2);
        leaveWhileAdding(row(find(home, R.id.rvProducts), R.id.txtProductName, "Leather Strap Watch").findViewById(R.id.btnAddToCart), home::onBackPressed);
        // Product details send the add at once.
        details(home, "Oud Perfume 100 ml");
        // On details the add request goes out with the tap, and Back follows straight after.
        find(home, R.id.btnAddToCart).performClick();
        home.onBackPressed();
        settle(calls);
        // The badge still follows the cart: 109, 105, 104, 106 and 110.
        idleUntil(() -> text(home, R.id.txtCartCount).equals("5"));
        // The reviews of a product, left while the stand-in holds back its error answer.
        HttpServer http = ReflectionHelpers.getField(server, "http");
        // The latch holds the review handler's thread until the screen has been left.
        CountDownLatch held = new CountDownLatch(1);
        // HttpServer picks the context with the longest matching path, so this handler answers
        // only the Oud's reviews and takes precedence over the server's own route.
        http.createContext("/products/review/105", exchange -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                // The interrupt flag is restored; the handler then still sends its answer.
                Thread.currentThread().interrupt();
            }
            // The error comes as code 4 inside an HTTP 200 answer, so the app receives a body
            // carrying a server error rather than a failed call.
            byte[] body = "{\"code\":4,\"message\":\"Server error.\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        try {
            details(home, "Oud Perfume 100 ml");
            click(home, R.id.txtReviews);
            home.onBackPressed();
            // The main looper is run so the Back has completed before the latch releases the
            // answer.
            shadowOf(Looper.getMainLooper()).idle();
            held.countDown();
            settle(calls);
        } finally {
            // The added context is removed even when the block fails, so later requests for these
            // reviews reach the server's own handler again.
            http.removeContext("/products/review/105");
        }
        // Home is left only with its activity, as when the phone turns.
        leaveWhileAdding(row(homeDeals(home), R.id.txtProductName, "Oud Perfume 100 ml").findViewById(R.id.btnAddToCart), home::recreate);
        // Five lines: 109, 105, 104, 106 and 110.
        assertEquals(5, cart(server).size());
        assertEquals(3, cart(server).get(1).getAsJsonObject().get("quantity").getAsInt());
    }
}
