/*
 * Hosts the main screen, where a bottom menu of five items swaps fragments in one content
 * container. It highlights the chosen item and shows the cart count that AppController supplies.
 * Home is the base layer and is replaced in place. The other menu screens are added on top and
 * pushed onto the back stack, so back pops them one by one and asks to confirm exit once only Home
 * is left. A back stack listener works out the highlighted item again after pops, using the static
 * selectedMenu. The activity also asks for location permission, stores the location in
 * AppController on resume, and passes camera, gallery and payment results on.
 */
package com.velvivia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvivia.dialogs.ExitConfirmDialog;
import com.velvivia.fragments.CartFragment;
import com.velvivia.fragments.CategoryFragment;
import com.velvivia.fragments.DealsFragment;
import com.velvivia.fragments.HomeFragment;
import com.velvivia.fragments.MyAccountFragment;
import com.velvivia.utils.Constants;
import com.velvivia.utils.GPSTracker;
import com.velvivia.utils.Helper;

import java.io.File;

public class ActivityHome extends AppCompatActivity {

    public static final String TAG = "Velvivia -> " + ActivityHome.class.getSimpleName();
    /**
     * Menu ids 1 to 5 are stored in selectedMenu. heighlightMenuSelection maps each id to its
     * active icon, and any other value leaves every item in the cleared grey state.
     */
    static final int MENU_HOME = 1;
    static final int MENU_CATEGORY = 2;
    static final int MENU_DEALS = 3;
    static final int MENU_ACCOUNT = 4;
    static final int MENU_CART = 5;
    @BindView(R.id.imgHome)
    ImageView imgHome;
    @BindView(R.id.txtHome)
    TextView txtHome;
    @BindView(R.id.imgCategories)
    ImageView imgCategories;
    @BindView(R.id.txtCategories)
    TextView txtCategories;
    @BindView(R.id.imgDeals)
    ImageView imgDeals;
    @BindView(R.id.txtDeals)
    TextView txtDeals;
    @BindView(R.id.imgMyAccount)
    ImageView imgMyAccount;
    @BindView(R.id.txtMyAccount)
    TextView txtMyAccount;
    @BindView(R.id.imgCart)
    ImageView imgCart;
    @BindView(R.id.txtCart)
    TextView txtCart;
    /**
     * Badge showing AppController's cart count. It is rewritten by the cart listener set in
     * onCreate and by every call to heighlightMenuSelection.
     */
    @BindView(R.id.txtCartCount)
    TextView txtCartCount;
    ExitConfirmDialog exitConfirmDialog;
    /**
     * Static, so the chosen item outlives this instance, and a recreated activity highlights that
     * item in onCreate. On a fresh start loadHomeFragment then resets it to MENU_HOME.
     */
    static int selectedMenu = MENU_HOME;
    /**
     * Read from the launching intent's "FromMyAccount" extra. When true, a fresh start opens My
     * Account on top of Home.
     */
    boolean fromMyAccount = false;
    /**
     * Receives the bitmaps decoded in onActivityResult for camera and gallery results. It is set
     * through setOnMediaSelectedListener.
     */
    protected MediaSelectedListener newMediaListener;
    private GPSTracker gpsTracker;
    /**
     * Back stack size seen at the previous change. A smaller current count means the latest change
     * was a pop.
     */
    private int backStackCount = 0;
    /**
     * Cached for the colour lookups in the highlight methods. onResume refills it if it is null.
     */
    private Resources resources;

    public void setOnMediaSelectedListener(MediaSelectedListener newMediaListener) {
        this.newMediaListener = newMediaListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Binding must come before any use of the menu views, including the cart listener and the
        // highlight below.
        ButterKnife.bind(ActivityHome.this);
        resources = getResources();
        gpsTracker = new GPSTracker(ActivityHome.this);
        fromMyAccount = getIntent().getBooleanExtra("FromMyAccount", false);
        addPopBackStackListener();
        // Whenever AppController runs this Runnable, the badge is rewritten from AppController's
        // current count.
        AppController.getInstance().setCartCountListener(new Runnable() {
            @Override
            public void run() {
                txtCartCount.setText(String.valueOf(AppController.getInstance().getCartCount()));
            }
        });
        // Asks for location only if it is not yet granted. The answer arrives later in
        // onRequestPermissionsResult.
        checkLocationPermission();
        heighlightMenuSelection();
        // The home fragment is added without addToBackStack, so it stays as the base layer and the
        // back stack count is 0 while it alone is shown. A restored activity gets its fragments back.
        if (savedInstanceState == null) {
            loadHomeFragment();
            if (fromMyAccount) {
                // My Account goes onto the back stack above Home, so back returns to Home instead
                // of offering exit.
                loadMyAccountFragment();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        if (resources == null && getResources() != null) {
            resources = getResources();
        }

        updateUserLocation();
    }

    @Override
    public void onBackPressed() {
        // An empty back stack means only Home is shown, so back asks to confirm exit. Otherwise
        // back pops the top menu screen, and the back stack listener restores the highlight.
        if (getSupportFragmentManager() == null || getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // The dialog is created lazily, once per activity, and is not shown a second time if
            // back is pressed while it is open.
            if (exitConfirmDialog == null) {
                exitConfirmDialog = new ExitConfirmDialog(ActivityHome.this);
            }
            if (!exitConfirmDialog.isShowing()) {
                exitConfirmDialog.show();
            }

        } else {
            getSupportFragmentManager().popBackStack();
        }

    }

    @OnClick({R.id.llHome, R.id.llCategories, R.id.llDeals, R.id.llMyAccount, R.id.llCart})
    public void onViewClicked(View view) {
        // Each menu tap sets selectedMenu before loading, so the highlight matches at once. Home
        // clears the stack, while every other item pushes a new instance, including repeated taps
        // on the same item.
        switch (view.getId()) {
            case R.id.llHome:
                selectedMenu = MENU_HOME;
                heighlightMenuSelection();
                loadHomeFragment();
                break;
            case R.id.llCategories:
                selectedMenu = MENU_CATEGORY;
                heighlightMenuSelection();
                loadCategoryFragment();
                break;
            case R.id.llDeals:
                selectedMenu = MENU_DEALS;
                heighlightMenuSelection();
                loadDealsFragment();
                break;
            case R.id.llMyAccount:
                selectedMenu = MENU_ACCOUNT;
                heighlightMenuSelection();
                loadMyAccountFragment();
                break;
            case R.id.llCart:
                selectedMenu = MENU_CART;
                heighlightMenuSelection();
                loadCartFragment();
                break;
        }
    }

    /**
     * Resets all items to grey, refreshes the cart badge, then paints only the item matching
     * selectedMenu with its active icon and dark pink text.
     */
    private void heighlightMenuSelection() {
        clearMenuSelection();
        txtCartCount.setText(String.valueOf(AppController.getInstance().getCartCount()));
        switch (selectedMenu) {
            case MENU_HOME:
                imgHome.setImageResource(R.drawable.menu_home_active);
                txtHome.setTextColor(resources.getColor(R.color.Dark_Pink));
                break;
            case MENU_CATEGORY:
                imgCategories.setImageResource(R.drawable.menu_category_active);
                txtCategories.setTextColor(resources.getColor(R.color.Dark_Pink));
                break;
            case MENU_DEALS:
                imgDeals.setImageResource(R.drawable.menu_deals_active);
                txtDeals.setTextColor(resources.getColor(R.color.Dark_Pink));
                break;
            case MENU_ACCOUNT:
                imgMyAccount.setImageResource(R.drawable.menu_account_active);
                txtMyAccount.setTextColor(resources.getColor(R.color.Dark_Pink));
                break;
            case MENU_CART:
                imgCart.setImageResource(R.drawable.menu_cart_active);
                txtCart.setTextColor(resources.getColor(R.color.Dark_Pink));
                break;
            default:
                break;
        }
    }

    /**
     * Puts all five items back to their inactive icon and grey text. It must run before one item
     * is painted active, so that only one item stays highlighted.
     */
    private void clearMenuSelection() {
        imgHome.setImageResource(R.drawable.menu_home);
        imgCategories.setImageResource(R.drawable.menu_category);
        imgDeals.setImageResource(R.drawable.menu_deals);
        imgMyAccount.setImageResource(R.drawable.menu_account);
        imgCart.setImageResource(R.drawable.menu_cart);
        txtHome.setTextColor(resources.getColor(R.color.Dark_Gray));
        txtCategories.setTextColor(resources.getColor(R.color.Dark_Gray));
        txtDeals.setTextColor(resources.getColor(R.color.Dark_Gray));
        txtMyAccount.setTextColor(resources.getColor(R.color.Dark_Gray));
        txtCart.setTextColor(resources.getColor(R.color.Dark_Gray));
    }

    /**
     * Sets MENU_HOME before the transaction, so the highlight below shows Home.
     */
    private void loadHomeFragment() {
        selectedMenu = MENU_HOME;
        HomeFragment homeFragment = new HomeFragment();
        // Home is the base layer: the back stack is cleared and the new Home replaces what is left
        // in the container, so Home fragments never pile up underneath.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Uses commit rather than commitAllowingStateLoss, so this transaction throws if it runs
        // after the activity state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentView, homeFragment)
                .commit();
        clearMenuSelection();
        heighlightMenuSelection();
    }

    /**
     * Adds My Account above whatever the container holds and records it on the back stack, so back
     * removes it. The screens beneath stay attached.
     */
    private void loadMyAccountFragment() {
        selectedMenu = MENU_ACCOUNT;
        MyAccountFragment myAccountFragment = new MyAccountFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.contentView, myAccountFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
        clearMenuSelection();
        heighlightMenuSelection();
    }

    /**
     * Same stacking as My Account: Deals is added above the current screens and pushed onto the
     * back stack.
     */
    private void loadDealsFragment() {
        selectedMenu = MENU_DEALS;
        DealsFragment dealsFragment = new DealsFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.contentView, dealsFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
        clearMenuSelection();
        heighlightMenuSelection();
    }

    /**
     * Same stacking as My Account: Cart is added above the current screens and pushed onto the
     * back stack.
     */
    private void loadCartFragment() {
        selectedMenu = MENU_CART;
        CartFragment cartFragment = new CartFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.contentView, cartFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
        clearMenuSelection();
        heighlightMenuSelection();
    }

    /**
     * Same stacking as My Account: Categories is added above the current screens and pushed onto
     * the back stack.
     */
    private void loadCategoryFragment() {
        selectedMenu = MENU_CATEGORY;
        CategoryFragment categoryFragment = new CategoryFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.contentView, categoryFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
        clearMenuSelection();
        heighlightMenuSelection();
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it starts a request for
     * fine and coarse location and returns false, because the answer comes later. An exception
     * also gives false.
     */
    private boolean checkLocationPermission() {
        boolean havePermission = false;
        try {
            if (ActivityCompat.checkSelfPermission(ActivityHome.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Request code 4505 must match the case handled in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(ActivityHome.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 4505);
            } else {
                havePermission = true;
            }
        } catch (Exception e) {
        }
        return havePermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 4505: {
                // Location is read only if three things hold: the first result (fine location) was
                // granted, the check confirms it, and location services are on. Because the
                // permission is now held, checkLocationPermission here returns true without asking
                // again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && checkLocationPermission() && Helper.isLocationEnabled(ActivityHome.this)) {
                    updateUserLocation();
                }
            }
            break;
        }
    }

    /**
     * Called from onResume and after a grant; stores a location in AppController only when the
     * permission is held and the tracker reports it can get one. It does not ask for the permission,
     * so a refusal is not asked again on every resume.
     */
    private void updateUserLocation() {
        // The tracker is recreated if it is missing, so this method does not depend on onCreate
        // having set it.
        if (gpsTracker == null) {
            gpsTracker = new GPSTracker(ActivityHome.this);
        }
        if (ActivityCompat.checkSelfPermission(ActivityHome.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && gpsTracker != null && gpsTracker.canGetLocation()) {
            AppController.getInstance().setLocation(gpsTracker.getLocation());
        }
    }

    /**
     * Keeps the menu highlight in step with the screen on top after every back stack change.
     */
    private void addPopBackStackListener() {
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager manager = getSupportFragmentManager();
                if (manager != null) {
                    if (manager != null && manager.getFragments() != null && manager.getFragments().size() > 0) {
                        if (manager.getFragments().size() > 0) {
                            // The last fragment in the manager's list is taken as the one now on
                            // top.
                            Fragment fragment = manager.getFragments().get(manager.getFragments().size() - 1);
                            Log.d(TAG, "onBackStackChanged : Previous Page: " + fragment.getClass().getName());
                            // On a pop (the count fell below the last seen one), the uncovered
                            // fragment has onResume called directly if it is resumed. Under add
                            // transactions it stayed resumed beneath the popped screen and gets no
                            // new lifecycle callback.
                            if (fragment.isResumed() && manager.getBackStackEntryCount() < backStackCount) {
                                fragment.onResume();
                            }
                            // After a pop, the nearest menu screen at or below the uncovered one
                            // takes the highlight.
                            for (int i = manager.getFragments().size() - 1; i >= 0 && manager.getBackStackEntryCount() < backStackCount; i--) {
                                Fragment below = manager.getFragments().get(i);
                                if (below instanceof HomeFragment) selectedMenu = MENU_HOME;
                                else if (below instanceof CategoryFragment) selectedMenu = MENU_CATEGORY;
                                else if (below instanceof DealsFragment) selectedMenu = MENU_DEALS;
                                else if (below instanceof MyAccountFragment) selectedMenu = MENU_ACCOUNT;
                                else if (below instanceof CartFragment) selectedMenu = MENU_CART;
                                else continue;
                                // Stops at the first menu screen found. Other fragment types are
                                // passed over by the continue.
                                break;
                            }
                        }
                    }
                }
                // Stored after the comparison, so the next change is measured against this count.
                backStackCount = manager.getBackStackEntryCount();
                heighlightMenuSelection();
            }
        });
    }

    /**
     * Handles the camera, gallery and payment request codes from Constants only when the result is
     * RESULT_OK. Any other result goes no further than super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.CAPTURE_IMAGE_PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            // The camera result is read from the path stored beforehand in Constants.imagePath. If
            // the file is missing or cannot be decoded, the listener is not called.
            File newFile = new File(Constants.imagePath);
            if (newFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(Constants.imagePath);
                if (bitmap != null) {
                    newMediaListener.mediaSelected(bitmap);
                }
            }

        } else if (requestCode == Constants.ATTATCH_IMAGE_PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            if (data.getData() != null) {
                // The picked content Uri is turned into a file path by Helper.getPath and stored
                // in Constants, replacing the earlier image path.
                Constants.imageUri = data.getData();
                Constants.imagePath = Helper.getPath(ActivityHome.this, Constants.imageUri);
                File newFile = new File(Constants.imagePath);
                if (newFile.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(Constants.imagePath);
                    if (bitmap != null) {
                        newMediaListener.mediaSelected(bitmap);
                    }
                }
            }
        } else if (requestCode == Constants.PAYMENT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            int fragmenCount = getSupportFragmentManager().getFragments().size();
            // The payment result goes to the last fragment in the manager's list, which is taken
            // as the screen on top.
            Fragment currentFragment = getSupportFragmentManager().getFragments().get(fragmenCount - 1);
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Implemented by code that needs the captured or picked image. This activity calls it only
     * with a bitmap that decoded successfully, so the argument is non-null.
     */
    public interface MediaSelectedListener {
        void mediaSelected(Bitmap bitmap);
    }
}
