/*
 * Checks, under Robolectric, rules the app's screens and calls depend on: AppController's category
 * and wish-list lookups, RequestModel's JSON request bodies, ViewsValidation's form checks,
 * Helper's language id and Helper's order-date display. Expected values are written as short JSON
 * text and parsed with the helpers below, so a body is compared by its members and not by key
 * order. The lookup tests share the AppController singleton and set its lists themselves. The
 * validation test reads the message from the dialog that ViewsValidation shows, through
 * ShadowDialog.
 */
package com.velvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.velvivia.api.ApiClient;
import com.velvivia.api.RequestModel;
import com.velvivia.api.models.ProductListResponse;
import com.velvivia.db.AppSettings;
import com.velvivia.db.PrefKeys;
import com.velvivia.models.CartAttributes;
import com.velvivia.models.Category;
import com.velvivia.models.WishInfo;
import com.velvivia.utils.Helper;
import com.velvivia.utils.ValidationObject;
import com.velvivia.utils.ViewsValidation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rules the jobs rest on: lookups, request bodies, form checks, language id and order dates. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * JsonParser.parseString reads leniently, so the expected bodies can use unquoted keys and
     * single-quoted strings. Comparing two JsonObjects with equals ignores the order of their
     * keys.
     */
    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * The element type is erased at run time, so TypeToken.getParameterized builds the
     * ArrayList<T> type for Gson. A plain ArrayList.class would give maps instead of models.
     */
    private static <T> ArrayList<T> list(String json, Class<T> type) {
        return new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
    }

    /**
     * Keeps list order, so assertEquals on the result also checks the order in which the lookups
     * return categories.
     */
    private static List<Integer> ids(List<Category> categories) {
        return categories.stream().map(Category::getId).collect(Collectors.toList());
    }

    /** J5: the category tree as CategoryFragment and the lookups read it. */
    @Test
    public void categoryLookupsFollowTheParentIds() {
        AppController app = AppController.getInstance();
        // Expects that no categories have been set yet in this run, so it must come before
        // setCategories.
        assertTrue(app.getMainCategories().isEmpty());
        // The tree has 1 and 2 at the top (parent 0 and parent -1), then 11 and 12 under 1, 21
        // under 2, and 111 under 11.
        app.setCategories(list("[{id:1,parent_category_id:0},{id:2,parent_category_id:-1},{id:11,parent_category_id:1},"
                + "{id:12,parent_category_id:1},{id:21,parent_category_id:2},{id:111,parent_category_id:11}]", Category.class));
        // Both parent 0 and parent -1 count as a main category, so the result is [1, 2].
        assertEquals(Arrays.asList(1, 2), ids(app.getMainCategories()));
        assertEquals(Arrays.asList(11, 12), ids(app.getSubCategories(1)));
        // getParentCategories(12) gives the children of 12's parent (1), which are 11 and 12 with
        // 12 itself included. An unknown id gives an empty list, not null.
        assertEquals(Arrays.asList(11, 12), ids(app.getParentCategories(12)));
        assertTrue(app.getParentCategories(99).isEmpty());
        // For 111, the result is its direct parent, 11. An unknown id gives 0.
        assertEquals(11, app.getGrandParentCatgoryID(111));
        assertEquals(0, app.getGrandParentCatgoryID(99));
        assertEquals(1, app.getCategory(1).getId());
        // 111 sits two levels down and is still found, so getCategory searches the whole tree and
        // not only the top level.
        assertEquals(111, app.getCategory(111).getId());
        assertNull(app.getCategory(99));
    }

    /** The best-seller list is asked for with its page in a JSON body. */
    @Test
    public void bestSellerListTakesItsPageInTheBody() throws Exception {
        // The server must be up before any ApiClient call.
        AppRun.server();
        ProductListResponse answer = ApiClient.getDealsProductList(json("{page:2,limit:4}")).execute().body();
        assertEquals(0, answer.getCode());
        // With limit 4, page 2 starts after the first four best sellers, so two products back
        // means the paged list holds six.
        assertEquals(2, answer.getProducts().size());
    }

    /** J15: the heart reads these; wish item ids are unique, so removing one keeps all others. */
    @Test
    public void wishListLookupsAndRemoval() {
        AppController app = AppController.getInstance();
        app.setWishInfo(list("[{id:501,product_id:103},{id:502,product_id:109},{id:503,product_id:110}]", WishInfo.class));
        assertTrue(app.isFavouriteProduct(109));
        // Lookups take a product id (109) and return the wish item's own id (502). A product that
        // is not in the list gives false and 0.
        assertEquals(502, app.getWishListId(109));
        assertFalse(app.isFavouriteProduct(200));
        assertEquals(0, app.getWishListId(200));

        // Removal takes the wish item id, not the product id. The next asserts show that only the
        // entry for product 109 is gone.
        app.removeFromWishList(502);
        assertFalse(app.isFavouriteProduct(109));
        assertEquals(0, app.getWishListId(109));
        assertEquals(501, app.getWishListId(103));
        assertEquals(503, app.getWishListId(110));

        // A null list is read as an empty one: the lookup answers false and does not throw.
        app.setWishInfo(null);
        assertFalse(app.isFavouriteProduct(103));
    }

    /**
     * Starts from the body every product list sends by default (page 1, limit 50, language 1, no
     * filters, empty keyword, null prices). The keys in changes then replace the defaults, because
     * JsonObject.add overwrites an existing member.
     */
    private static JsonObject listBody(String changes) {
        // The price keys are present as JSON null, so RequestModel must send them explicitly;
        // leaving them out would fail equals.
        JsonObject body = json("{page:1,limit:50,category_ids:[],keyword:'',language_id:1,offer_products_only:false,"
                + "manufacturer_ids:[],attribute_ids:[],price_min:null,price_max:null}");
        json(changes).entrySet().forEach(e -> body.add(e.getKey(), e.getValue()));
        return body;
    }

    /** J6-J9: every product list sends the full filter set; unused prices are JSON null. */
    @Test
    public void productListBodies() {
        // The arguments are (page, limit, language id, filter id). Here page 2 and category 7 go
        // into category_ids as a one-element array.
        assertEquals(listBody("{page:2,category_ids:[7]}"), RequestModel.getCategoryProductRequest(2, 50, 1, 7));
        // The brand id (3) goes to manufacturer_ids and the language id becomes 2, while the other
        // defaults stay as they are.
        assertEquals(listBody("{manufacturer_ids:[3],language_id:2}"), RequestModel.getBrandProductRequest(1, 50, 2, 3));
        assertEquals(listBody("{offer_products_only:true}"), RequestModel.getDealsProductRequest(1, 50, 1));
        assertEquals(listBody("{keyword:'shirt'}"), RequestModel.getSearchProductRequest(1, 50, 1, "shirt"));
        // A null keyword is sent as JSON null, unlike the default body's empty string.
        assertTrue(RequestModel.getSearchProductRequest(1, 50, 1, null).get("keyword").isJsonNull());
    }

    /** J13/J14: chosen attributes go as [{id, value}] with the value id as text; none gives []. */
    @Test
    public void addToCartBodies() {
        // Each CartAttributes is (attribute id, chosen value id as text). The body keeps them in
        // list order as {id, value}.
        ArrayList<CartAttributes> chosen = new ArrayList<>(Arrays.asList(new CartAttributes(4, "42"), new CartAttributes(5, "51")));
        assertEquals(json("{product_id:101,quantity:1,product_attributes:[{id:4,value:'42'},{id:5,value:'51'}]}"),
                RequestModel.getAddToCartRequest(101, 1, chosen));
        // A null attribute list still sends product_attributes, as an empty array.
        assertEquals(json("{product_id:103,quantity:1,product_attributes:[]}"), RequestModel.getAddToCartRequest(103, 1, null));
    }

    /** J24/J25/J28: without a push token login sends "test"; sign-up adds the city, not an unknown country. */
    @Test
    public void accountBodies() {
        // A null push token is replaced by the text "test" in the body.
        assertEquals(json("{username:'a@b.co',password:'pw',push_token:'test',device_id:'dev'}"),
                RequestModel.getLoginRequest("a@b.co", "pw", null, "dev"));
        // The body has no country key, and city is sent as a single space. The currency id 12 and
        // language id 2 are passed through unchanged.
        assertEquals(json("{first_name:'Ann',last_name:'Lee',email:'a@b.co',phone:'555',password:'pw',currency_id:12,"
                        + "language_id:2,device_id:'dev',phone_country_code:'+966',city:' '}"),
                RequestModel.getRegistrationRequest("Ann", "Lee", "a@b.co", "+966", "555", "pw", 12, 2, "dev"));
        // The null last argument adds no key, and the language id 1 is kept as given.
        assertEquals(json("{first_name:'Ann',last_name:'Lee',phone:'555',currency_id:12,language_id:1,phone_country_code:'+966'}"),
                RequestModel.getUpdateProfileRequest("Ann", "Lee", "+966", "555", 12, 1, null));
    }

    /** J21-J23/J34: the address keys the server reads, the order's nested address ids, the card result. */
    @Test
    public void addressAndCheckoutBodies() {
        // The argument order (names, phone code, phone, email, address lines, country, state,
        // city, zip) differs from the key order. An empty address2 is sent as "" and not dropped.
        assertEquals(json("{first_name:'Ann',last_name:'Lee',email:'a@b.co',country_id:191,state_province_id:5,city:'Riyadh',"
                        + "address1:'1 Road',address2:'',zip_postal_code:'11564',phone_number:'555',phone_country_code:'+966'}"),
                RequestModel.getAddNewAddressRequest("Ann", "Lee", "+966", "555", "a@b.co", "1 Road", "", 191, 5, "Riyadh", "11564"));
        // The two address ids are wrapped as {id: n} objects, shipping first and billing second.
        assertEquals(json("{shipping_method:'Ground',payment_method_system_name:'Payments.CashOnDelivery',"
                        + "shipping_address:{id:8},billing_address:{id:9}}"),
                RequestModel.placeOrderRequest(8, 9, "Ground", "Payments.CashOnDelivery"));
        // The three strings go, in order, to card_number, authorization_transaction_id and
        // capture_transaction_id.
        assertEquals(json("{order_id:40,card_number:'code',authorization_transaction_id:'url',capture_transaction_id:'paid'}"),
                RequestModel.getConfirmOrderRequest(40, "code", "url", "paid"));
    }

    /** Every form: blanks count as empty, the first failing check alone shows its message. */
    @Test
    public void validationStopsAtTheFirstFailingField() {
        // A set-up Activity is needed both as the EditTexts' context and as the place the error
        // dialog is shown.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText name = new EditText(activity);
        EditText email = new EditText(activity);
        EditText note = new EditText(activity);
        // By the asserts that follow, "Al" fails the first check, so its 3 acts as a minimum
        // length. The email check rejects text without an address form. The third field stays
        // empty throughout and the final run passes, so the false flag lets an empty field
        // through.
        ArrayList<ValidationObject> checks = new ArrayList<>(Arrays.asList(
                new ValidationObject(name, 3, true, R.string.First_Name_Error),
                new ValidationObject(email, true, R.string.Email_Invalid),
                new ValidationObject(note, 1, false, R.string.Last_Name_Error)));
        // Spaces only count as empty, so the name fails even though the email is also wrong. Only
        // the name's message is shown.
        name.setText("   ");
        email.setText("not-an-email");
        assertFalse(ViewsValidation.getInstance().validate(activity, checks));
        assertEquals(activity.getString(R.string.First_Name_Error), shownMessage());

        name.setText("Al");
        // Clears the last dialog, so the next shownMessage reads a dialog from this run and not
        // the previous one.
        ShadowDialog.reset();
        assertFalse(ViewsValidation.getInstance().validate(activity, checks));
        assertEquals(activity.getString(R.string.First_Name_Error), shownMessage());

        // " Ann " passes whether or not the spaces are trimmed (3 letters, 5 characters). The
        // failure then moves on to the email field.
        name.setText(" Ann ");
        assertFalse(ViewsValidation.getInstance().validate(activity, checks));
        assertEquals(activity.getString(R.string.Email_Invalid), shownMessage());

        email.setText("ann@velvivia.test");
        ShadowDialog.reset();
        assertTrue(ViewsValidation.getInstance().validate(activity, checks));
        // When every check passes, no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Fails with a NullPointerException if no dialog was shown since the last reset.
     */
    private static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString();
    }

    /** Every call's language id comes from the stored language: 1 for en (the default), 2 for ar. */
    @Test
    public void languageIdFollowsTheStoredLanguage() {
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        // Before anything is saved, the language counts as English, which gives id 1.
        assertEquals(1, Helper.getLanguageCode(RuntimeEnvironment.getApplication()));
        settings.save(PrefKeys.language, "ar");
        assertEquals(2, Helper.getLanguageCode(RuntimeEnvironment.getApplication()));
        settings.save(PrefKeys.language, "en");
        assertEquals(1, Helper.getLanguageCode(RuntimeEnvironment.getApplication()));
    }

    /** J33: the stand-in's UTC order time is shown in local time; other text stays as it is. */
    @Test
    public void orderDateIsShownInLocalTime() {
        // The default zone and locale are JVM-wide, so they are saved here and restored in finally
        // so that later tests keep their own.
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
            Locale.setDefault(Locale.US);
            // The input has no zone and is read as UTC. Riyadh is UTC+3, so 09:30 becomes 12:30
            // PM, and Locale.US gives "Apr" and "PM".
            assertEquals("02 Apr 2024, 12:30 PM", Helper.convertToDisplayFormat("2024-04-02T09:30:00.000"));
            // Text that does not parse as a date is returned unchanged, and null gives an empty
            // string.
            assertEquals("soon", Helper.convertToDisplayFormat("soon"));
            assertEquals("", Helper.convertToDisplayFormat(null));
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }
}
