/*
 * Robolectric tests of the catalogue screens, from Home through categories, brands, deals and
 * search to a product's details, run against a ShopServer. The helpers wait through
 * AppRun.idleUntil until the expected fragment is on top, the progress layout is hidden and a list
 * has its adapter, then lay the list out large enough that every item has a bound view. Some tests
 * reach into the server's private fields by reflection, to add products or to register HttpServer
 * handlers that force particular answers; each such handler is removed in a finally block. Screen
 * size qualifiers on two tests check the one-column layouts.
 */
package com.velvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.velvivia.dialogs.CommonDialog_Ok;
import com.velvivia.dialogs.ExitConfirmDialog;
import com.velvivia.dialogs.ZoomImageDialog;
import com.velvivia.fragments.CartFragment;
import com.velvivia.fragments.CategoryFragment;
import com.velvivia.fragments.DealsFragment;
import com.velvivia.fragments.HomeFragment;
import com.velvivia.fragments.ProductDetailsFragment;
import com.velvivia.fragments.ProductsByBrandFragment;
import com.velvivia.fragments.ProductsByCategoryFragment;
import com.velvivia.fragments.SearchFragment;
import com.velvivia.fragments.WishListFragment;
import com.velvivia.stub.ShopServer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** J2 to J12: the catalogue, from Home to a product's details; then the paging and home-error rules. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    @Test
    public void homeShowsBannersCategoriesWithMoreBrandsBestSellersAndDeals() throws Exception {
        AppRun.server();
        // The "Timer-" threads are counted before launch, so the check at the end measures only
        // what the app's Home screens started.
        long timersBefore = bannerTimers();
        ActivityHome home = AppRun.launch();
        RecyclerView deals = list(home, HomeFragment.class, R.id.rvBestDeals);
        // Brands load separately from the lists, so the test also waits until AppController holds
        // the manufacturers.
        AppRun.idleUntil(() -> AppController.getInstance().getManufacturers() != null);
        assertEquals(3, ((ViewPager) AppRun.find(home, R.id.bannerPager)).getAdapter().getCount());
        // 720 px: 3 category columns, two rows, the last cell being More.
        assertEquals(List.of("Women", "Men", "Home & Living", "Dresses", "Bags", "More"),
                names(list(home, HomeFragment.class, R.id.rvCategories), R.id.txtCategoryName));
        assertEquals(4, list(home, HomeFragment.class, R.id.rvBrands).getAdapter().getItemCount());
        assertEquals(4, AppController.getInstance().getManufacturers().size());
        RecyclerView sellers = list(home, HomeFragment.class, R.id.rvBestSellers);
        // Six best sellers, the Oud Perfume first.
        assertEquals(6, sellers.getAdapter().getItemCount());
        assertEquals("Oud Perfume 100 ml", text(item(sellers, 0), R.id.txtProductName));
        // 720 px: 2 deal columns, two rows: bestDealitem 4.
        assertEquals(List.of("Floral Summer Dress", "Leather Tote Bag", "Oud Perfume 100 ml", "Classic Oxford Shirt"),
                names(deals, R.id.txtProductName));
        assertEquals(View.GONE, AppRun.find(home, R.id.progressLayout).getVisibility());
        // Home twice more: one banner timer goes on, the earlier Homes' have stopped.
        for (int i = 0; i < 2; i++) {
            AppRun.click(home, R.id.llHome);
            // Each tap on Home replaces the screen, and the wait lets the new Home load its best
            // deals.
            list(home, HomeFragment.class, R.id.rvBestDeals);
        }
        // The pause gives the timer threads of the earlier Homes time to end before they are
        // counted.
        Thread.sleep(300);
        assertTrue(bannerTimers() <= timersBefore + 1);
    }

    /**
     * java.util.Timer names its threads "Timer-" followed by a number, so live Timer threads are
     * counted by name across the whole JVM.
     */
    private static long bannerTimers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void bottomMenuHighlightsTheActiveItemAndShowsTheCartCount() throws Exception {
        ShopServer server = AppRun.server();
        ActivityHome home = AppRun.launch();
        AppRun.signIn(home);
        AppRun.click(home, R.id.llDeals);
        assertActive(home, R.id.imgDeals, R.id.txtDeals, R.drawable.menu_deals_active, true);
        assertActive(home, R.id.imgHome, R.id.txtHome, R.drawable.menu_home, false);
        // A customer who has just signed in starts with an empty cart.
        assertEquals("0", ((TextView) home.findViewById(R.id.txtCartCount)).getText().toString());
        // The oud perfume has no attributes: it goes straight into the cart.
        item(list(home, DealsFragment.class, R.id.rvProducts), 2).findViewById(R.id.btnAddToCart).performClick();
        // The badge follows the count at once, before any menu tap.
        AppRun.idleUntil(() -> ((TextView) home.findViewById(R.id.txtCartCount)).getText().toString().equals("1"));
        // Deals item 2 is the Oud, and tapping its root view opens its details.
        item(list(home, DealsFragment.class, R.id.rvProducts), 2).findViewById(R.id.rlRootview).performClick();
        AppRun.idleUntil(() -> AppRun.top(home) instanceof ProductDetailsFragment);
        AppRun.click(home, R.id.llCart);
        // The cart tap is checked right away, with no wait.
        assertTrue(AppRun.top(home) instanceof CartFragment);
        assertActive(home, R.id.imgCart, R.id.txtCart, R.drawable.menu_cart_active, true);
        assertActive(home, R.id.imgDeals, R.id.txtDeals, R.drawable.menu_deals, false);
        // Back uncovers the oud's details: Deals, the nearest menu screen beneath, takes the highlight.
        home.onBackPressed();
        AppRun.idleUntil(() -> AppRun.top(home) instanceof ProductDetailsFragment);
        assertActive(home, R.id.imgDeals, R.id.txtDeals, R.drawable.menu_deals_active, true);
        assertActive(home, R.id.imgCart, R.id.txtCart, R.drawable.menu_cart, false);
        // The server holds the single line, product 105.
        JsonArray cart = server.customer(AppRun.EMAIL).getAsJsonArray("cart");
        assertEquals(1, cart.size());
        assertEquals(105, cart.get(0).getAsJsonObject().get("product_id").getAsInt());
    }

    @Test
    public void backOnHomeAsksToConfirmAndYesLeaves() throws Exception {
        AppRun.server();
        ActivityHome home = AppRun.launch();
        // Home from another screen is the one Home again, so Back there asks too.
        AppRun.click(home, R.id.llDeals);
        AppRun.click(home, R.id.llHome);
        // After Deals and then Home, the fragment manager holds only Home, which is why Back asks
        // to leave the app.
        assertEquals(1, home.getSupportFragmentManager().getFragments().size());
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitConfirmDialog && dialog.isShowing());
        // Back alone does not finish the activity; only Yes does.
        assertFalse(home.isFinishing());
        dialog.findViewById(R.id.txtYes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void moreTileOpensAllCategoriesAndASubCategoryListsItsProducts() throws Exception {
        AppRun.server();
        ActivityHome home = AppRun.launch();
        // Category position 5 is the More tile.
        item(list(home, HomeFragment.class, R.id.rvCategories), 5).findViewById(R.id.imgCategoryImage).performClick();
        ViewGroup grid = firstGroupGrid(home);
        ExpandableListView groups = AppRun.find(home, R.id.elvCategories);
        // The three groups are Women, Men and Home & Living.
        assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
        assertEquals("Women", groups.getExpandableListAdapter().getGroup(0));
        assertEquals(4, list(home, CategoryFragment.class, R.id.rvBrands).getAdapter().getItemCount());
        // Women's grid holds three categories; Bags is the second.
        assertEquals(3, grid.getChildCount());
        TextView bags = grid.getChildAt(1).findViewById(R.id.txtCategoryName);
        assertEquals("Bags", bags.getText().toString());
        bags.performClick();
        assertEquals(List.of("Leather Tote Bag", "Mini Crossbody Bag"),
                names(list(home, ProductsByCategoryFragment.class, R.id.rvProducts), R.id.txtProductName));
    }

    @Test
    public void categoryNameOnHomeListsThatCategorysProducts() throws Exception {
        AppRun.server();
        ActivityHome home = AppRun.launch();
        // Category position 3 is Dresses.
        item(list(home, HomeFragment.class, R.id.rvCategories), 3).findViewById(R.id.txtCategoryName).performClick();
        RecyclerView products = list(home, ProductsByCategoryFragment.class, R.id.rvProducts);
        assertEquals(List.of("Floral Summer Dress", "Evening Maxi Dress"), names(products, R.id.txtProductName));
        // 199 instead of 249: 20 % off.
        assertEquals("20", text(item(products, 0), R.id.txtPercentage));
    }

    @Test
    public void brandOnHomeListsThatBrandsProducts() throws Exception {
        AppRun.server();
        ActivityHome home = AppRun.launch();
        // Brand position 0 is the one whose products include the floral dress, Velvet Line
        // according to the details test.
        item(list(home, HomeFragment.class, R.id.rvBrands), 0).findViewById(R.id.imgBrandImage).performClick();
        assertEquals(List.of("Floral Summer Dress", "Evening Maxi Dress", "Linen Shirt", "Classic Oxford Shirt", "Suede Loafers"),
                names(list(home, ProductsByBrandFragment.class, R.id.rvProducts), R.id.txtProductName));
    }

    /** A list screen uncovered by Back lists its own category or brand, not the one opened last. */
    @Test
    public void eachListKeepsItsOwnCategoryOrBrandAfterBack() throws Exception {
        AppRun.server();
        ActivityHome home = AppRun.launch();
        // The first list opened is Dresses, with two products.
        item(list(home, HomeFragment.class, R.id.rvCategories), 3).findViewById(R.id.txtCategoryName).performClick();
        list(home, ProductsByCategoryFragment.class, R.id.rvProducts);
        AppRun.click(home, R.id.llCategories);
        firstGroupGrid(home).getChildAt(1).findViewById(R.id.txtCategoryName).performClick();
        // Bags, reached from Women's grid, also has two products, so the names checked below are
        // what tells the two lists apart.
        assertEquals(2, settledCount(home, ProductsByCategoryFragment.class));
        home.onBackPressed();
        // The first Back returns to all categories, the second uncovers the Dresses list.
        home.onBackPressed();
        assertEquals(2, settledCount(home, ProductsByCategoryFragment.class));
        assertEquals(List.of("Floral Summer Dress", "Evening Maxi Dress"),
                names(list(home, ProductsByCategoryFragment.class, R.id.rvProducts), R.id.txtProductName));
        back(home);
        item(list(home, HomeFragment.class, R.id.rvBrands), 0).findViewById(R.id.imgBrandImage).performClick();
        // The first brand lists 5 products and the second 4; going back to the first must show 5
        // again.
        assertEquals(5, settledCount(home, ProductsByBrandFragment.class));
        AppRun.click(home, R.id.llCategories);
        item(list(home, CategoryFragment.class, R.id.rvBrands), 1).findViewById(R.id.imgBrandImage).performClick();
        assertEquals(4, settledCount(home, ProductsByBrandFragment.class));
        home.onBackPressed();
        home.onBackPressed();
        assertEquals(5, settledCount(home, ProductsByBrandFragment.class));
        assertEquals("Floral Summer Dress", text(item(list(home, ProductsByBrandFragment.class, R.id.rvProducts), 0), R.id.txtProductName));
    }

    @Test
    public void viewAllDealsListsEveryOffer() throws Exception {
        AppRun.server();
        ActivityHome home = AppRun.launch();
        list(home, HomeFragment.class, R.id.rvBestDeals);
        AppRun.click(home, R.id.btnViewAllDeals);
        assertEquals(List.of("Floral Summer Dress", "Leather Tote Bag", "Oud Perfume 100 ml", "Classic Oxford Shirt",
                        "Steel Chronograph Watch", "Ceramic Coffee Set", "Cotton Bed Sheet Set"),
                names(list(home, DealsFragment.class, R.id.rvProducts), R.id.txtProductName));
    }

    @Test
    public void searchFromHomeListsTheProductsMatchingTheKeyword() throws Exception {
        AppRun.server();
        ActivityHome home = AppRun.launch();
        AppRun.click(home, R.id.txtSearch);
        assertTrue(AppRun.top(home) instanceof SearchFragment);
        // The keyword is padded with spaces and still finds both watches.
        AppRun.type(home, R.id.edtTxtSearch, " watch ");
        AppRun.click(home, R.id.btnSearch);
        assertEquals(List.of("Steel Chronograph Watch", "Leather Strap Watch"),
                names(list(home, SearchFragment.class, R.id.rvProducts), R.id.txtProductName));
    }

    @Test
    public void productDetailsShowPricesBrandRatingTabsAttributesAndSimilarProducts() throws Exception {
        AppRun.server();
        ActivityHome home = openFloralDress();
        // The details pager shows the dress's three images.
        assertEquals(3, ((ViewPager) AppRun.find(home, R.id.bannerPager)).getAdapter().getCount());
        assertEquals("199.0", text(home, R.id.txtProductPrice));
        assertEquals(View.VISIBLE, AppRun.find(home, R.id.llOldPrice).getVisibility());
        assertEquals("249.0", text(home, R.id.txtOldPrice));
        // The discount percentage is shown as a whole number, without a % sign.
        assertEquals("20", text(home, R.id.txtPercentage));
        assertEquals("Velvet Line", text(home, R.id.txtBrandName));
        // The average of the approved ratings 5 and 4; the unapproved 1 does not count.
        assertEquals("4.5", text(home, R.id.txtRating));
        TabHost tabs = AppRun.find(home, R.id.tabHost);
        // Each tab is looked up by the tag given by its string resource.
        for (int tab : new int[] {R.string.HIGHLIGHTS, R.string.DESCRIPTION, R.string.MORE_INFO}) {
            assertTrue(shadowOf(tabs).getSpecByTag(home.getString(tab)) != null);
        }
        assertEquals("Light cotton dress with a floral print.", text(home, R.id.txtSmallDesctiption));
        // The dress has two attributes.
        assertEquals(2, list(home, ProductDetailsFragment.class, R.id.rvAttributes).getAdapter().getItemCount());
        // The similar products are three other products, listed in this order.
        assertEquals(List.of("Evening Maxi Dress", "Leather Tote Bag", "Oud Perfume 100 ml"),
                names(list(home, ProductDetailsFragment.class, R.id.rvSimilarProducts), R.id.txtProductName));
    }

    @Test
    public void tapOnAProductImageZoomsThatImage() throws Exception {
        ShopServer server = AppRun.server();
        ActivityHome home = openFloralDress();
        ViewPager pager = AppRun.find(home, R.id.bannerPager);
        // The jump to the second image happens without a smooth scroll, so the pager lands on it
        // at once.
        pager.setCurrentItem(1, false);
        lay(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The child whose left edge equals scrollX is the page that is in view.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ZoomImageDialog && dialog.isShowing());
        // ZoomImageDialog's private imageUrl is read by reflection; it names the second image, the
        // one that was tapped.
        assertEquals(server.baseUrl() + "images/dress-floral-2.png", field(dialog, "imageUrl"));
        assertTrue(dialog.findViewById(R.id.photoView) instanceof ImageView);
    }

    @Test
    public void shareOpensAChooserWithTheProduct() throws Exception {
        AppRun.server();
        ActivityHome home = openFloralDress();
        AppRun.click(home, R.id.imgShare);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Floral Summer Dress", share.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = share.getStringExtra(Intent.EXTRA_TEXT);
        // The body is the short description followed by the app's share message; the body is also
        // the assertion's failure message.
        assertTrue(body, body.startsWith("Light cotton dress with a floral print.")
                && body.endsWith(home.getString(R.string.shareMessage)));
    }

    /** Rules: lists load every page of 50, stop at the short page, and start over on the next visit. */
    @Test
    public void productListsStopAtTheShortPageAndStartOverOnTheNextVisit() throws Exception {
        ShopServer server = AppRun.server();
        // 55 more offer dresses of Velvet Line: deals 62, Dresses 57, Velvet Line 60 (two pages each).
        Object shop = field(server, "shop");
        @SuppressWarnings("unchecked")
        Map<Integer, JsonObject> products = (Map<Integer, JsonObject>) field(shop, "products");
        for (int i = 0; i < 55; i++) {
            // Each copy is the floral dress (101) with ids 5000 to 5054: an offer in Dresses and
            // in Velvet Line.
            JsonObject copy = products.get(101).deepCopy();
            copy.addProperty("id", 5000 + i);
            copy.addProperty("sold", 0);
            products.put(5000 + i, copy);
        }
        ActivityHome home = AppRun.launch();
        list(home, HomeFragment.class, R.id.rvBestDeals);
        AppRun.click(home, R.id.btnViewAllDeals);
        // One load per visit: a second page chain (a just-added screen resumed again) would add 50 more.
        assertEquals(62, settledCount(home, DealsFragment.class));
        back(home);
        item(list(home, HomeFragment.class, R.id.rvCategories), 3).findViewById(R.id.txtCategoryName).performClick();
        // Dresses: 2 + 55 = 57. Bags below keeps its 2.
        assertEquals(57, settledCount(home, ProductsByCategoryFragment.class));
        back(home);
        item(list(home, HomeFragment.class, R.id.rvCategories), 4).findViewById(R.id.txtCategoryName).performClick();
        assertEquals(2, settledCount(home, ProductsByCategoryFragment.class));
        back(home);
        item(list(home, HomeFragment.class, R.id.rvBrands), 0).findViewById(R.id.imgBrandImage).performClick();
        // Velvet Line: 5 + 55 = 60. The second brand keeps its 4.
        assertEquals(60, settledCount(home, ProductsByBrandFragment.class));
        back(home);
        item(list(home, HomeFragment.class, R.id.rvBrands), 1).findViewById(R.id.imgBrandImage).performClick();
        assertEquals(4, settledCount(home, ProductsByBrandFragment.class));
    }

    /** Rules: home data code 1 shows the category error; another code or a failed call the server error. */
    @Test
    public void homeShowsTheCategoryErrorForCode1AndTheServerErrorOtherwise() throws Exception {
        ShopServer server = AppRun.server();
        // The server's private HttpServer is reached by reflection so a handler for the home data
        // can be added.
        HttpServer http = (HttpServer) field(server, "http");
        // A one-element array lets the test change the handler's answer between loads.
        String[] answer = {"{\"code\":1,\"message\":\"No categories.\"}"};
        http.createContext("/customers/GetHomePage", exchange -> {
            if (answer[0] == null) {
                exchange.close(); // the connection drops without an answer
                return;
            }
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        try {
            ActivityHome home = AppRun.launch();
            assertEquals(home.getString(R.string.Category_Error), nextMessage(null));
            // The first load answered code 1; code 4 comes next.
            answer[0] = "{\"code\":4,\"message\":\"Server error.\"}";
            // The dialog already shown is kept so nextMessage waits for a newer one.
            Dialog shown = ShadowDialog.getLatestDialog();
            AppRun.click(home, R.id.llHome); // Home again: a new load
            assertEquals(home.getString(R.string.Server_Error), nextMessage(shown));
            // null makes the handler close without answering, so the call fails.
            answer[0] = null;
            shown = ShadowDialog.getLatestDialog();
            AppRun.click(home, R.id.llHome);
            assertEquals(home.getString(R.string.Server_Error), nextMessage(shown));
            // After a failed call the progress layout is hidden as well.
            assertEquals(View.GONE, AppRun.find(home, R.id.progressLayout).getVisibility());
        } finally {
            http.removeContext("/customers/GetHomePage");
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the floral dress from Home's best deals and waits for its details. */
    private static ActivityHome openFloralDress() throws Exception {
        // The floral dress is the first of Home's best deals.
        ActivityHome home = AppRun.launch();
        item(list(home, HomeFragment.class, R.id.rvBestDeals), 0).findViewById(R.id.llRootview).performClick();
        AppRun.idleUntil(() -> AppRun.top(home) instanceof ProductDetailsFragment
                && "Floral Summer Dress".equals(text(home, R.id.txtProductName)));
        return home;
    }

    /** The list once the given screen is on top and has filled it, laid out on a tall screen. */
    /** All categories, once shown, with the first group opened to its grid. */
    private static ViewGroup firstGroupGrid(ActivityHome home) throws Exception {
        // The wait needs CategoryFragment on top with an adapter on the expandable list before the
        // list can be laid out.
        AppRun.idleUntil(() -> AppRun.top(home) instanceof CategoryFragment
                && ((ExpandableListView) AppRun.find(home, R.id.elvCategories)).getExpandableListAdapter() != null);
        ExpandableListView groups = AppRun.find(home, R.id.elvCategories);
        lay(groups);
        // Clicking group 0 opens Women. The second layout gives its child row a view at child
        // position 1, right after the group header, and that row holds the grid.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        lay(groups);
        return groups.getChildAt(1).findViewById(R.id.GridView_toolbar);
    }

    /**
     * Waits until `screen` is on top, the progress layout is hidden and the list has an adapter,
     * then lays the list out so item() can reach every row.
     */
    private static RecyclerView list(ActivityHome home, Class<? extends Fragment> screen, int id) throws Exception {
        AppRun.idleUntil(() -> screen.isInstance(AppRun.top(home))
                && AppRun.find(home, R.id.progressLayout).getVisibility() == View.GONE
                && ((RecyclerView) AppRun.find(home, id)).getAdapter() != null);
        RecyclerView rv = AppRun.find(home, id);
        lay(rv);
        return rv;
    }

    /** The item count once the screen has stopped loading pages; 0 when it shows none. */
    private static int settledCount(ActivityHome home, Class<? extends Fragment> screen) throws Exception {
        // Once the screen is on top with its progress hidden, its pages are taken as loaded.
        BooleanSupplier loaded = () -> screen.isInstance(AppRun.top(home))
                && AppRun.find(home, R.id.progressLayout).getVisibility() == View.GONE;
        AppRun.idleUntil(loaded);
        // A single pass could pass between two pages; the pause and the second wait let a next
        // page that was started finish before counting.
        Thread.sleep(300);
        AppRun.idleUntil(loaded);
        RecyclerView.Adapter<?> adapter = ((RecyclerView) AppRun.find(home, R.id.rvProducts)).getAdapter();
        // A list without an adapter counts 0.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static void back(ActivityHome home) throws Exception {
        // Back is expected to lead to Home; the wait ends only when Home's best deals are shown.
        home.onBackPressed();
        list(home, HomeFragment.class, R.id.rvBestDeals);
    }

    /** Lays a view out wide and tall enough for every item to be bound. */
    private static void lay(View view) {
        // 4000 by 20000 px, exactly, so that every item is bound, even with 62 products in a list.
        view.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 4000, 20000);
    }

    private static View item(RecyclerView rv, int position) {
        // No layout happens here, so the list must already be laid out (list() does this) or this
        // throws for an unbound item.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> names(RecyclerView rv, int id) {
        // Reads the text under `id` of every item in adapter order; the list must be laid out
        // first.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            names.add(text(item(rv, i), id));
        }
        return names;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(ActivityHome home, int id) {
        TextView view = AppRun.find(home, id);
        // A missing view reads as "", so idleUntil conditions can call this before the screen
        // exists.
        return view == null ? "" : view.getText().toString();
    }

    private static void assertActive(ActivityHome home, int image, int label, int drawable, boolean active) {
        ImageView icon = home.findViewById(image);
        // The icon is checked by its resource, and the label by its colour: Dark_Pink when active,
        // Dark_Gray otherwise.
        assertEquals(drawable, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(home.getColor(active ? R.color.Dark_Pink : R.color.Dark_Gray),
                ((TextView) home.findViewById(label)).getCurrentTextColor());
    }

    /** The message of the next CommonDialog_Ok shown after the given dialog. */
    private static String nextMessage(Dialog previous) throws Exception {
        // With previous null, any CommonDialog_Ok will do; otherwise the wait ends only when a
        // newer one has been shown.
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog_Ok
                && ShadowDialog.getLatestDialog() != previous);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own runtime class, not those
        // inherited from a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** On a screen 320 px wide, a group of all categories opens to a grid of one column. */
    @Test
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    public void allCategoriesOpenOnANarrowScreen() throws Exception {
        AppRun.server();
        ActivityHome home = AppRun.launch();
        // Under mdpi, 320 dp is 320 px.
        AppRun.click(home, R.id.llCategories);
        GridView grid = (GridView) firstGroupGrid(home);
        assertEquals(1, grid.getNumColumns());
        // Here too Bags is the second category of Women.
        assertEquals("Bags", text(grid.getChildAt(1), R.id.txtCategoryName));
    }

    /** Each product screen restored with the activity, as after a turn, shows its own product. */
    @Test
    public void restoredProductDetailsShowTheirOwnProducts() throws Exception {
        AppRun.server();
        ActivityHome home = openFloralDress();
        // The first similar product is the Evening Maxi Dress, opened over the floral dress.
        item(list(home, ProductDetailsFragment.class, R.id.rvSimilarProducts), 0).findViewById(R.id.llRootview).performClick();
        AppRun.idleUntil(() -> "Evening Maxi Dress".equals(text(home, R.id.txtProductName)));
        home.recreate();
        // The Robolectric shadow's private "controller" gives the activity created by recreate.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(home), "controller");
        AppRun.idleUntil(() -> controller.get() != home);
        ActivityHome again = (ActivityHome) controller.get();
        List<String> shown = new ArrayList<>();
        // The restored ProductDetailsFragments are listed in the fragment manager's order, and the
        // scan repeats until each one has a view showing a name.
        AppRun.idleUntil(() -> {
            shown.clear();
            for (Fragment f : again.getSupportFragmentManager().getFragments()) {
                if (f instanceof ProductDetailsFragment) {
                    shown.add(f.getView() == null ? "" : text(f.getView(), R.id.txtProductName));
                }
            }
            return !shown.contains("");
        });
        assertEquals(List.of("Floral Summer Dress", "Evening Maxi Dress"), shown);
    }

    /** Until the details have come, favourite, share and add to cart do nothing. */
    @Test
    public void productDetailsIgnoreFavouriteShareAndAddWhileThereIsNoProduct() throws Exception {
        ShopServer server = AppRun.server();
        HttpServer http = (HttpServer) field(server, "http");
        // This handler makes product 101 answer code 1, so its details never arrive.
        http.createContext("/products/101", exchange -> {
            byte[] body = "{\"code\":1,\"message\":\"Not found.\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        try {
            ActivityHome home = AppRun.launch();
            AppRun.signIn(home);
            AppRun.click(home, R.id.llHome);
            View dress = item(list(home, HomeFragment.class, R.id.rvBestDeals), 0);
            // The latest dialog is kept so that nextMessage waits for the not-found message.
            Dialog shown = ShadowDialog.getLatestDialog();
            dress.findViewById(R.id.llRootview).performClick();
            assertEquals(home.getString(R.string.Products_Details_Not_Found), nextMessage(shown));
            AppRun.click(home, R.id.imgFavourite);
            AppRun.click(home, R.id.imgShare);
            AppRun.click(home, R.id.btnAddToCart);
            // Every started activity is drained; none of them may be a chooser.
            for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
                assertFalse(Intent.ACTION_CHOOSER.equals(started.getAction()));
            }
            // The tap on add to cart leaves the server's cart empty.
            assertEquals(0, server.customer(AppRun.EMAIL).getAsJsonArray("cart").size());
        } finally {
            http.removeContext("/products/101");
        }
    }

    /** A screen narrower than one 300 px product tile (280 px here) lists its products in one column. */
    @Test
    @Config(qualifiers = "w280dp-h480dp-mdpi")
    public void productListsOnANarrowScreenShowOneColumn() throws Exception {
        // Under mdpi, 280 dp is 280 px, less than one 300 px tile.
        AppRun.server();
        ActivityHome home = AppRun.launch();
        item(list(home, HomeFragment.class, R.id.rvCategories), 3).findViewById(R.id.txtCategoryName).performClick();
        assertEquals(2, settledCount(home, ProductsByCategoryFragment.class));
        back(home);
        item(list(home, HomeFragment.class, R.id.rvBrands), 1).findViewById(R.id.imgBrandImage).performClick();
        assertEquals(4, settledCount(home, ProductsByBrandFragment.class));
        back(home);
        AppRun.click(home, R.id.btnViewAllDeals);
        assertEquals(7, settledCount(home, DealsFragment.class));
        back(home);
        AppRun.click(home, R.id.txtSearch);
        AppRun.type(home, R.id.edtTxtSearch, "watch");
        AppRun.click(home, R.id.btnSearch);
        assertEquals(2, settledCount(home, SearchFragment.class));
        // Only the search list and, after sign-in, the wish list are checked directly for a span
        // count of 1; the other lists are checked only for their counts.
        assertEquals(1, ((GridLayoutManager) ((RecyclerView) AppRun.find(home, R.id.rvProducts))
                .getLayoutManager()).getSpanCount());
        // The wish list needs a customer, so sign-in happens only here.
        AppRun.signIn(home);
        AppRun.click(home, R.id.llWishList);
        AppRun.idleUntil(() -> AppRun.top(home) instanceof WishListFragment
                && AppRun.find(home, R.id.progressLayout).getVisibility() == View.GONE);
        assertEquals(1, ((GridLayoutManager) ((RecyclerView) AppRun.find(home, R.id.rvProducts))
                .getLayoutManager()).getSpanCount());
    }
}
