/*
 * Shows a full-screen list of saved addresses and hands the one the user taps back to the caller's
 * listener, then closes. Construction already starts filling the countries field: if AppController
 * holds a country list it is taken from there, otherwise it is requested from the server, and the
 * reply is stored both here and in AppController so later dialogs can reuse it. onCreate builds
 * the list only when addressItems has entries. The adapter reports a tap through this dialog's
 * AddressSelected, which forwards it to the outer listener.
 */
package com.velvivia.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivia.AppController;
import com.velvivia.R;
import com.velvivia.adapter.ChooseAddressAdaper;
import com.velvivia.api.ApiClient;
import com.velvivia.api.models.CountryListResponse;
import com.velvivia.interfaces.AddressActionListener;
import com.velvivia.models.Address;
import com.velvivia.models.Country;
import com.velvivia.utils.Helper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChooseAddressDialog extends Dialog implements View.OnClickListener, AddressActionListener {

    public static final String TAG = "Velvivia -> " + ChooseAddressDialog.class.getSimpleName();
    Context activity;

    /**
     * Receives the chosen address; it is called without a null check, so callers must pass a
     * non-null listener.
     */
    AddressActionListener listener;
    ImageView imgClose;
    RecyclerView recyclerView;
    ChooseAddressAdaper addressAdapter;

    ArrayList<Address> addressItems;
    /**
     * Filled at once from the AppController cache or later by the server callback; it stays null
     * if the request fails or the reply carries no countries.
     */
    ArrayList<Country> countries;

    public ChooseAddressDialog(Context activity, AddressActionListener listener, ArrayList<Address> addressItems) {
        super(activity);
        this.activity = activity;
        this.addressItems = addressItems;
        this.listener = listener;

        // Runs before show(), so the request can still be in flight while onCreate builds the
        // views.
        getCountryListFromServer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_address);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(true);

        imgClose = findViewById(R.id.imgClose);

        recyclerView = findViewById(R.id.recyclerView);
        // The layout manager is set even when no adapter follows, so an empty dialog still has a
        // usable RecyclerView.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // With a null or empty list no adapter is attached, and the dialog shows only its layout
        // and the close button.
        if (addressItems != null && addressItems.size() > 0) {
            addressAdapter = new ChooseAddressAdaper(activity, this, addressItems);
            recyclerView.setAdapter(addressAdapter);
            addressAdapter.notifyDataSetChanged();
        }

        imgClose.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.imgClose) {
            dismiss();

        }

    }

    public void getCountryListFromServer() {

        // Only null counts as missing here, so an empty but non-null cached list is reused and not
        // fetched again.
        if (AppController.getInstance().getCountries() == null) {

            Call<CountryListResponse> call = ApiClient.getCountryList(Helper.getLanguageCode(activity));
            call.enqueue(new Callback<CountryListResponse>() {
                @Override
                public void onResponse(Call<CountryListResponse> call, Response<CountryListResponse> response) {
                    // Retrofit returns a null body for non-2xx replies, so an error status stores
                    // nothing and leaves the cache unset.
                    if (response != null && response.body() != null) {
                        if (response.body().getCountries() != null) {
                            countries = response.body().getCountries();
                            AppController.getInstance().setCountries(response.body().getCountries());

                        }
                    }

                }

                @Override
                public void onFailure(Call<CountryListResponse> call, Throwable t) {
                    // Only logged; the cache stays null, so the next dialog created tries the
                    // request again.
                    Log.d(TAG, "getCountryList : onFailure : " + t.getMessage());

                }
            });

        } else {

            countries = AppController.getInstance().getCountries();
        }

    }

    @Override
    public void NewAddress(String first_name, String last_name, String phone_country_code, String phone_number, String email,
                           String address1, String address2, int country_id, int state_province_id, String city, String zip_postal_code) {

    }

    @Override
    public void EditAddress(Address address) {

    }

    @Override
    public void UpdateAddress(int address_id, String first_name, String last_name, String phone_country_code, String phone_number, String email,
                              String address1, String address2, int country_id, int state_province_id, String city, String zip_postal_code) {

    }

    /**
     * The outer listener runs while this dialog is still showing, and the dialog is dismissed
     * right after it returns.
     */
    @Override
    public void AddressSelected(Address address) {
        listener.AddressSelected(address);
        dismiss();
    }

    @Override
    public void DeleteAddress(Address address) {

    }


}
