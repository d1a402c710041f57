/*
 * Shows the signed-in user's saved addresses in a list and lets the user add, edit, delete or pick
 * one. Each resume checks login first. It then loads the country list, cached in AppController,
 * and the address list from the server, and the address reply rebuilds the RecyclerView adapter.
 * The add/edit dialog and the list adapter call back into this fragment through
 * AddressActionListener. Those callbacks turn form values into a JSON request, send it, and reload
 * the whole list when any reply arrives. When the fragment is built with an outer listener,
 * picking an address passes it on and pops this fragment off the back stack.
 */
package com.velvivia.fragments;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.velvivia.AppController;
import com.velvivia.R;
import com.velvivia.adapter.AddressListAdapter;
import com.velvivia.api.ApiClient;
import com.velvivia.api.RequestModel;
import com.velvivia.api.models.AddAddressResponse;
import com.velvivia.api.models.AddressListResponse;
import com.velvivia.api.models.CommonResponse;
import com.velvivia.api.models.CountryListResponse;
import com.velvivia.db.AppSettings;
import com.velvivia.db.PrefKeys;
import com.velvivia.dialogs.AddAddressDialog;
import com.velvivia.dialogs.CommonDialog_Ok;
import com.velvivia.interfaces.AddressActionListener;
import com.velvivia.models.Address;
import com.velvivia.models.Country;
import com.velvivia.utils.Helper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The lint check on fragment constructors is suppressed because one constructor takes a listener
 * argument.
 */
@SuppressLint("ValidFragment")
public class MyAddressFragment extends Fragment implements AddressActionListener {

    public final static String TAG = "Velvivia -> " + MyAddressFragment.class.getSimpleName();
    private Resources resources;
    /**
     * Outer receiver for a picked address; it is set only through the one-argument constructor and
     * is null otherwise, in which case AddressSelected does nothing.
     */
    AddressActionListener listener;

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noResultTextView)
    TextView noResultTextView;

    LinearLayoutManager layoutManager;
    AddressListAdapter addressAdapter;

    /**
     * Last list accepted from the server with code 0; it stays null until the first success and is
     * kept as is when a later load fails or returns another code.
     */
    ArrayList<Address> addressItems;
    /**
     * Countries for the add/edit dialog; null until filled from the cache or the server, and while
     * null both add and edit show the empty-country error instead of the dialog.
     */
    ArrayList<Country> countries;

    @SuppressLint("ValidFragment")
    public MyAddressFragment(AddressActionListener listener) {
        this.listener = listener;
    }

    /**
     * The framework calls this no-argument constructor when it recreates the fragment, so listener
     * is null in that case.
     */
    public MyAddressFragment() {
        //required empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_myaddress, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Fills the @BindView fields and wires the add button; it must run before recyclerView is
        // used below.
        ButterKnife.bind(this, rootView);

        resources = getResources();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG,"onResume()");

        // resources is normally set in onCreateView; this refills it so the error dialogs in the
        // callbacks can read strings.
        if(resources == null && getResources() != null)
            resources = getResources();

        // Login is checked before anything else so no request goes out without a session, and both
        // lists are fetched again on every resume of this fragment.
        if(!AppController.getInstance().checkLoginStatus(getActivity())){
            toLoginFragment();
        } else if(Helper.isOnline(getActivity())) {
            getCountryListFromServer();
            getAddressListFromServer();
        } else {
            Helper.showNetworkError(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"onDestroy()");

        // Hides the spinner in case a request was still running when the fragment was destroyed.
        if(progressLayout != null && progressLayout.getVisibility() == View.VISIBLE)
            progressLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.btnAddNew)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnAddNew:
                // Opens the dialog with null where EditAddress passes the existing address.
                if(countries != null)
                    new AddAddressDialog(getActivity(), this, null, countries).show();
                else
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Country_Empty_Error)).show();
                break;
        }
    }

    private void toLoginFragment() {
        LoginFragment loginFragment = new LoginFragment();
        // Adds the login screen on top of this one rather than replacing it, and puts it on the
        // back stack; commitAllowingStateLoss lets the commit go through even after the activity
        // state was saved.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.contentView, loginFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void populateAddressList() {
        // Remembers the scroll row so the list can be moved back there after the adapter is
        // replaced.
        int firstVisibleItem = 0;

        // findFirstVisibleItemPosition returns -1 when no row is shown, which the > 0 check below
        // treats the same as the top.
        if(layoutManager != null) //savePosition
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        noResultTextView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // A null or empty list falls to the else branch and shows the no-result text instead of
        // the list.
        if (addressItems != null && addressItems.size() > 0) {

            // A fresh adapter is built on every load rather than updating the old one, with this
            // fragment as its action listener.
            addressAdapter = new AddressListAdapter(getActivity(), this, addressItems);
            recyclerView.invalidate();
            recyclerView.setAdapter(addressAdapter);

            // Scrolls back only if that row still exists: with first visible 5 and a new list of
            // 3, the list stays at the top.
            if(firstVisibleItem > 0 && addressItems.size() > firstVisibleItem)
                recyclerView.scrollToPosition(firstVisibleItem);

        } else {
            recyclerView.setVisibility(View.GONE);
            noResultTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the app-wide country cache when it is filled; otherwise it fetches in the user's
     * language and stores the result both here and in the cache, so later calls skip the request.
     */
    public void getCountryListFromServer() {

        if(AppController.getInstance().getCountries() == null) {

            Call<CountryListResponse> responseCall = ApiClient.getCountryList(Helper.getLanguageCode(getActivity()));
            responseCall.enqueue(new Callback<CountryListResponse>() {
                @Override
                public void onResponse(Call<CountryListResponse> call, Response<CountryListResponse> response) {
                    // A reply without a body or without countries leaves countries null, so add
                    // and edit keep showing the error until a later resume fetches again.
                    if(response != null && response.body() != null) {
                        if(response.body().getCountries() != null) {
                            countries = response.body().getCountries();
                            AppController.getInstance().setCountries(countries);
                        }
                    }
                }

                @Override
                public void onFailure(Call<CountryListResponse> call, Throwable t) {
                    // A failed country request is only logged; no dialog is shown.
                    Log.d(TAG, "getCountryListFromServer : onFailure : "+t.getMessage());
                }
            });

        } else {
            countries = AppController.getInstance().getCountries();
        }
    }

    private void getAddressListFromServer() {

        // With no stored token nothing happens, not even the spinner.
        String token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        if(token != null) {
            progressLayout.setVisibility(View.VISIBLE);

            Call<AddressListResponse> responseCall = ApiClient.getMyAddressList(token);
            responseCall.enqueue(new Callback<AddressListResponse>() {
                @Override
                public void onResponse(Call<AddressListResponse> call, Response<AddressListResponse> response) {
                    // The reply can arrive after the fragment is detached; returning here keeps
                    // the code from touching views and dialogs without an activity.
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);

                    if(response != null && response.body() != null) {

                        // Code 0 replaces the list, code 4 shows a server-error dialog and keeps
                        // the old list, and any other code is silent and also keeps it.
                        if(response.body().getCode() == 0) {
                            addressItems = response.body().getAddresses();

                        } else if(response.body().getCode() == 4) {
                            new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                        }
                    }

                    // Runs for every reply that gets past the detach check, so the view is redrawn
                    // from whatever addressItems now holds.
                    populateAddressList();
                }

                @Override
                public void onFailure(Call<AddressListResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                    // Redraws from the previous list, which shows either that list or the
                    // no-result text.
                    populateAddressList();
                    Log.d(TAG, "getAddressListFromServer : onFailure : "+t.getMessage());
                }
            });
        }
    }

    /**
     * Sends a new address. The reply body is not read: any reply triggers a full list reload,
     * whatever its code, while a network failure only shows the error dialog.
     */
    private void performAddAddressToServer (JsonObject jsonObject ) {

        String token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        if(token != null && jsonObject != null) {
            progressLayout.setVisibility(View.VISIBLE);

            Call<AddAddressResponse> responseCall = ApiClient.addNewAddress(token, jsonObject);
            responseCall.enqueue(new Callback<AddAddressResponse>() {
                @Override
                public void onResponse(Call<AddAddressResponse> call, Response<AddAddressResponse> response) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    getAddressListFromServer();
                }

                @Override
                public void onFailure(Call<AddAddressResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                    Log.d(TAG, "performAddAddressToServer : onFailure : "+t.getMessage());
                }
            });
        }
    }

    /**
     * Same flow as performAddAddressToServer, but it uses the update endpoint and sends the
     * address id beside the JSON body.
     */
    private void performUpdateAddressToServer (int addressId, JsonObject jsonObject ) {

        String token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        if(token != null && jsonObject != null) {
            progressLayout.setVisibility(View.VISIBLE);

            Call<AddAddressResponse> responseCall = ApiClient.updateAddress(token, addressId, jsonObject);
            responseCall.enqueue(new Callback<AddAddressResponse>() {
                @Override
                public void onResponse(Call<AddAddressResponse> call, Response<AddAddressResponse> response) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    getAddressListFromServer();
                }

                @Override
                public void onFailure(Call<AddAddressResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                    Log.d(TAG, "performUpdateAddressToServer : onFailure : "+t.getMessage());
                }
            });
        }
    }

    /**
     * Deletes by id and reloads the list on any reply; a null token skips the request.
     */
    private void performDeleteAddressFromServer(int addressId) {

        String token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        if(token != null) {
            progressLayout.setVisibility(View.VISIBLE);

            Call<CommonResponse> responseCall = ApiClient.deleteAddress(token, addressId);
            responseCall.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    getAddressListFromServer();
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                    Log.d(TAG, "performDeleteAddressFromServer : onFailure : "+t.getMessage());
                }
            });
        }
    }

    @Override
    public void NewAddress(String first_name, String last_name, String phone_country_code, String phone_number, String email, String address1, String address2, int country_id, int state_province_id, String city, String zip_postal_code) {
        // Builds the request body from the dialog's form fields; a null body makes
        // performAddAddressToServer skip the send.
        JsonObject jsonObject = RequestModel.getAddNewAddressRequest(first_name, last_name, phone_country_code, phone_number, email, address1, address2, country_id, state_province_id, city, zip_postal_code);
        performAddAddressToServer(jsonObject);
    }

    @Override
    public void UpdateAddress(int address_id, String first_name, String last_name, String phone_country_code, String phone_number, String email, String address1, String address2, int country_id, int state_province_id, String city, String zip_postal_code) {
        // Uses the same body builder as NewAddress; only the id passed to the update call tells
        // the two requests apart.
        JsonObject jsonObject = RequestModel.getAddNewAddressRequest(first_name, last_name, phone_country_code, phone_number, email, address1, address2, country_id, state_province_id, city, zip_postal_code);
        performUpdateAddressToServer(address_id, jsonObject);
    }

    @Override
    public void AddressSelected(Address address) {
        // Acts only when this screen was opened with an outer listener: the address goes to it and
        // this fragment is popped, which returns the user to the caller.
        if(listener != null) {
            listener.AddressSelected(address);
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void EditAddress(Address address) {
        // Opens the same dialog as the add button, but with the chosen address instead of null.
        if(countries != null)
            new AddAddressDialog(getActivity(), this, address, countries).show();
        else
            new CommonDialog_Ok(getActivity(), resources.getString(R.string.Country_Empty_Error)).show();
    }

    @Override
    public void DeleteAddress(Address address) {
        // Sends only the address id; the list refreshes after the server replies.
        performDeleteAddressFromServer(address.getId());
    }
}
