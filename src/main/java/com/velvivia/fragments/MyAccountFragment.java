/*
 * Builds the account screen: a currency spinner, the signed-in user's name, email and photo, and a
 * menu of rows that open other screens. onCreateView binds the views, installs the spinner
 * listener and loads the currency list, either from AppController's copy or from the server.
 * onResume sets the logged-in or logged-out panels and, when online, requests the profile. The two
 * network results meet in shared fields: currencies fills the spinner, and user sets its initial
 * selection and the name, email and photo. Row taps go through onViewClicked, which opens screens
 * by adding fragments over R.id.contentView, with five of them allowed only when logged in.
 */
package com.velvivia.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvivia.AppController;
import com.velvivia.R;
import com.velvivia.adapter.CurrencySpinnerAdapter;
import com.velvivia.api.ApiClient;
import com.velvivia.api.models.CurrencyListResponse;
import com.velvivia.api.models.UserProfileResponse;
import com.velvivia.db.AppSettings;
import com.velvivia.db.PrefKeys;
import com.velvivia.dialogs.CommonDialog_Ok;
import com.velvivia.dialogs.RestartApplicationDialog;
import com.velvivia.models.Currency;
import com.velvivia.models.User;
import com.velvivia.utils.CircleTransform;
import com.velvivia.utils.Helper;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAccountFragment extends Fragment {

    public static final String TAG = "Velvivia -> " + MyAccountFragment.class.getSimpleName();
    private Resources resources;
    /**
     * Read once in onCreateView, so a language change takes effect only through the restart dialog
     * opened in onViewClicked.
     */
    String language;
    View rootView;
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.llLoginView)
    LinearLayout llLoginView;
    @BindView(R.id.llProfileView)
    LinearLayout llProfileView;
    @BindView(R.id.llSignOut)
    LinearLayout llSignOut;
    @BindView(R.id.imgProfilePic)
    ImageView imgProfilePic;
    @BindView(R.id.txtName)
    TextView txtName;
    @BindView(R.id.txtEmail)
    TextView txtEmail;
    @BindView(R.id.spnrCurrency)
    Spinner spnrCurrency;
    /**
     * Created only in populateCurrencyValues when the list is non-empty; the spinner listener
     * reads items from it by position.
     */
    CurrencySpinnerAdapter currencyAdapter;

    /**
     * Assigned only when a profile response reports code 0; populateCurrencyValues and
     * populateUserDetails both read it and skip their user-specific steps while it is null.
     */
    User user;
    /**
     * Holds the spinner's current pick or the user's currency; the selection listener and
     * populateCurrencyValues both overwrite it.
     */
    Currency currency;
    /**
     * Taken from AppController or the server response; getCurrencyLocation searches it by id.
     */
    ArrayList<Currency> currencies;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_myaccount,
                container, false);

        // Keeps the soft keyboard hidden while this screen is shown.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Binding must come before initSpinnerSelectionListener and the currency load, which both
        // use spnrCurrency.
        ButterKnife.bind(this, rootView);
        resources = getResources();
        language = AppSettings.getInstance(getActivity()).getLanguage();
        // Installed before any adapter exists, so it is in place for the selection that
        // populateCurrencyValues sets.
        initSpinnerSelectionListener();
        getCurrencyListFromServer();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // Panels are first set from the stored login state, so the layout is right even when
        // offline or when no profile request is made.
        getManageUserDetailsLayout();
        if (Helper.isOnline(getActivity())) {
            getUserDetailsFromServer();
        } else {
            Helper.showNetworkError(getActivity());
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        // Hides the loading overlay if a profile request was still showing it.
        if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void initSpinnerSelectionListener() {
        spnrCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the adapter position; the picked currency's id is saved under
                // PrefKeys.Currency at once, with no confirmation step.
                currency = currencyAdapter.getItem(i);
                AppSettings.getInstance(getActivity()).save(PrefKeys.Currency, currency.getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void getManageUserDetailsLayout() {
        // Starts from the logged-out layout and switches to the profile and sign-out panels only
        // when checkLoginStatus reports a login.
        llLoginView.setVisibility(View.VISIBLE);
        llProfileView.setVisibility(View.GONE);
        llSignOut.setVisibility(View.GONE);
        if (AppController.getInstance().checkLoginStatus(getActivity())) {

            Log.d(TAG, "User logged in");
            llLoginView.setVisibility(View.GONE);
            llProfileView.setVisibility(View.VISIBLE);
            llSignOut.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "User Not logged in");
        }
    }


    /**
     * One handler serves all eleven rows and branches on the clicked view's id.
     */
    @OnClick({R.id.llSignOut, R.id.llLogin, R.id.llSignUp, R.id.llOrders, R.id.llProfile, R.id.llWishList, R.id.llAddress,
            R.id.llChangePassword, R.id.llLanguage, R.id.llWhatsapp, R.id.llContactUs})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llSignOut:
                // Clears the stored login, then redraws so the login panel reappears at once.
                AppSettings.getInstance(getActivity()).removeLogin();
                getManageUserDetailsLayout();
                break;
            case R.id.llLogin:
                toLoginFragment();
                break;
            case R.id.llSignUp:
                toSignupFragment();
                break;
            case R.id.llOrders:
                // Rows that need an account re-check login status on each tap; when it fails, the
                // panels are redrawn in case the stored state changed, and a not-logged-in dialog
                // is shown.
                if (AppController.getInstance().checkLoginStatus(getActivity()))
                    toMyOrdersFragment();
                else {
                    getManageUserDetailsLayout();
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Not_logged_in)).show();
                }
                break;
            case R.id.llProfile:
                if (AppController.getInstance().checkLoginStatus(getActivity()))
                    toProfileFragment();
                else {
                    getManageUserDetailsLayout();
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Not_logged_in)).show();
                }
                break;
            case R.id.llWishList:
                if (AppController.getInstance().checkLoginStatus(getActivity()))
                    toWishListFragment();
                else {
                    getManageUserDetailsLayout();
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Not_logged_in)).show();
                }
                break;
            case R.id.llAddress:
                if (AppController.getInstance().checkLoginStatus(getActivity()))
                    toMyAddressFragment();
                else {
                    getManageUserDetailsLayout();
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Not_logged_in)).show();
                }
                break;
            case R.id.llChangePassword:
                if (AppController.getInstance().checkLoginStatus(getActivity()))
                    toChangePasswordFragment();
                else {
                    getManageUserDetailsLayout();
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Not_logged_in)).show();
                }
                break;
            case R.id.llLanguage:
                // Switches between two languages: "ar" offers a restart in "en", and any other
                // value, "en" included, offers "ar".
                if(language.equals("ar")){
                    new RestartApplicationDialog(getActivity(),"en").show();
                }else {
                    new RestartApplicationDialog(getActivity(),"ar").show();
                }
                break;
            case R.id.llWhatsapp:
                sendWhatsappMessage();
                break;
            case R.id.llContactUs:
                toContactusFragment();
                break;
        }
    }

    private void toLoginFragment() {
        LoginFragment fragment = new LoginFragment();
        // add keeps this fragment beneath the new one, addToBackStack lets Back return here, and
        // commitAllowingStateLoss lets the commit run even after the activity saved its state; the
        // same pattern is used by each navigation method below.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.contentView, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    private void toSignupFragment() {
        SignupFragment fragment = new SignupFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.contentView, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    private void toProfileFragment() {
        ProfileFragment fragment = new ProfileFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.contentView, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    private void toWishListFragment() {
        WishListFragment fragment = new WishListFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.contentView, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    private void toMyAddressFragment() {
        MyAddressFragment fragment = new MyAddressFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.contentView, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    private void toMyOrdersFragment() {
        MyOrdersFragment fragment = new MyOrdersFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.contentView, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    private void toChangePasswordFragment() {
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.contentView, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    private void toContactusFragment() {
        ContactusFragment fragment = new ContactusFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.contentView, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    private void sendWhatsappMessage(){
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Builds a WhatsApp link to the number in R.string.Whatsapp_No with an empty text
            // parameter; setPackage limits the intent to the com.whatsapp app.
            i.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + getString(R.string.Whatsapp_No) + "&text="));
            i.setPackage("com.whatsapp");
            startActivity(i);
        }catch (Exception e){
            // When no activity can handle the intent, startActivity throws, and the user is asked
            // to install WhatsApp.
            new CommonDialog_Ok(getActivity(),getString(R.string.Install_Whatsapp)).show();
        }
    }

    private void populateCurrencyValues() {
        if (user != null) {
            // The user's currency overrides any earlier pick, but only if the profile has already
            // arrived when this runs; this method is not called again after the profile loads.
            currency = AppController.getInstance().getCurrency(user.getCurrency_id());
        }

        if (currencies != null && currencies.size() > 0) {
            currencyAdapter = new CurrencySpinnerAdapter(getActivity(), currencies);
            spnrCurrency.setAdapter(currencyAdapter);
            if (currency != null) {
                // Selection order is the user's or current currency first, then the stored
                // currency id; an id not in the list falls back to position 0.
                spnrCurrency.setSelection(getCurrencyLocation(currency.getId()));
            } else {
                // fall back to the stored currency id
                spnrCurrency.setSelection(getCurrencyLocation(AppSettings.getInstance(getActivity()).getCurrencyId()));
            }
        } else {
            // With no list loaded, the spinner is left empty.
            spnrCurrency.setAdapter(null);
        }
    }

    /**
     * Linear search for the first currency whose id matches; for ids [3, 7, 9], id 7 gives 1 and
     * id 5 gives the default 0.
     */
    private int getCurrencyLocation(int currencyId) {
        int currencyLocation = 0;
        if (currencies != null && currencies.size() > 0) {
            for (int i = 0; i < currencies.size(); i++) {
                if (currencies.get(i).getId() == currencyId) {
                    currencyLocation = i;
                    break;
                }
            }
        }
        return currencyLocation;
    }

    public void getCurrencyListFromServer() {
        // Only the first load goes to the network; the result is stored in AppController, and
        // later screens reuse it without a request.
        if (AppController.getInstance().getCurrencies() == null) {
            Call<CurrencyListResponse> responseCall = ApiClient.getCurrencyList(Helper.getLanguageCode(getActivity()));
            responseCall.enqueue(new Callback<CurrencyListResponse>() {
                @Override
                public void onResponse(Call<CurrencyListResponse> call, Response<CurrencyListResponse> response) {
                    // Callbacks can arrive after the fragment has detached; with no activity, the
                    // response is dropped.
                    if (getActivity() == null) return;
                    if (response != null && response.body() != null) {

                        // A body without a currency list leaves currencies as it was;
                        // populateCurrencyValues still runs and clears the spinner if nothing has
                        // been loaded.
                        if (response.body().getCurrency() != null) {
                            currencies = response.body().getCurrency();
                            AppController.getInstance().setCurrencies(currencies);
                        }
                    }
                    populateCurrencyValues();
                }

                @Override
                public void onFailure(Call<CurrencyListResponse> call, Throwable t) {
                    // A failure is only logged, so the spinner stays without an adapter until the
                    // next load.
                    Log.d(TAG, "getCurrencyListFromServer : onFailure : " + t.getMessage());
                }
            });
        } else {
            currencies = AppController.getInstance().getCurrencies();
            populateCurrencyValues();
        }
    }

    private void getUserDetailsFromServer() {
        String userToken = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        // Without a stored token no request is made, and the panels keep the state set in
        // onResume.
        if (userToken != null) {
            progressLayout.setVisibility(View.VISIBLE);
            Call<UserProfileResponse> responseCall = ApiClient.getUserProfile(userToken);
            responseCall.enqueue(new Callback<UserProfileResponse>() {
                @Override
                public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        // Code 0 stores the user and marks the login; code 4 shows a server-error
                        // dialog; other codes change nothing. In all three cases the last known
                        // user is then shown.
                        if (response.body().getCode() == 0) {
                            user = response.body().getUser();
                            AppController.getInstance().setUser(user);
                            AppSettings.getInstance(getActivity()).save(PrefKeys.loginStatus, true);
                        } else if (response.body().getCode() == 4) {
                            new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                        }
                        populateUserDetails();
                    } else {
                        // A response with no body is treated as a lost session: the login is
                        // removed, and the layout call below switches to the logged-out panels.
                        AppSettings.getInstance(getActivity()).removeLogin();
                    }
                    getManageUserDetailsLayout();
                }

                @Override
                public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    // On a network failure the previously loaded user, if any, is still shown
                    // along with the error dialog.
                    populateUserDetails();
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                    Log.d(TAG, "getUserDetailsFromServer : onFailure : " + t.getMessage());

                }
            });


        }
    }

    private void populateUserDetails() {
        if (user != null) {
            String userName = user.getFirst_name();
            // Last name is appended only when present: "Sara" and "Ali" give "Sara Ali", and a
            // null last name gives "Sara".
            if (user.getLast_name() != null)
                userName += " " + user.getLast_name();
            txtName.setText(userName);
            txtEmail.setText(user.getEmail());

            if (user.getProfile_image_url() != null && !user.getProfile_image_url().isEmpty()) {
                // Both Picasso caches are bypassed so a changed photo is fetched again; the avatar
                // drawable shows while loading and on error, and the image goes through
                // CircleTransform before display.
                Picasso.with(getActivity()).load(user.getProfile_image_url())
                        .placeholder(R.drawable.avatar)
                        .error(R.drawable.avatar)
                        .networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE)
                        .transform(new CircleTransform())
                        .into(imgProfilePic);

            }
        }
        // Runs even when user is null, so the panels always match the stored login state after a
        // profile attempt.
        getManageUserDetailsLayout();
    }
}
