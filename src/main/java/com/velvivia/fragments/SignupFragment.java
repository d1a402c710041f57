/*
 * Collects a new customer's name, email, phone with country code and password, checks them, and
 * posts a registration request. The flow runs onViewClicked, then checkValidation, then
 * performSignup, then getUserDetailsFromServer. A code 0 answer with data saves the returned
 * session in AppSettings. The profile call then stores the user in AppController and, once it has
 * a body, pops this screen. phoneCountry is the state shared by the spinner and the request: it is
 * set when the spinner is filled and on every selection, and checkValidation refuses to go on
 * while it is null.
 */
package com.velvivia.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.velvivia.AppController;
import com.velvivia.R;
import com.velvivia.adapter.CountrycodeSpinnerAdapter;
import com.velvivia.api.ApiClient;
import com.velvivia.api.RequestModel;
import com.velvivia.api.models.LoginResponse;
import com.velvivia.api.models.UserProfileResponse;
import com.velvivia.db.AppSettings;
import com.velvivia.db.PrefKeys;
import com.velvivia.dialogs.CommonDialog_Ok;
import com.velvivia.models.Country;
import com.velvivia.models.User;
import com.velvivia.utils.Helper;
import com.velvivia.utils.ValidationObject;
import com.velvivia.utils.ViewsValidation;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers a new customer. On success the login is stored the same way LoginFragment stores it
 * and the screen goes back.
 */
public class SignupFragment extends Fragment {

    public static final String TAG = "Velvivia -> " + SignupFragment.class.getSimpleName();

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.edtTxtFirstName)
    EditText edtTxtFirstName;
    @BindView(R.id.edtTxtLastName)
    EditText edtTxtLastName;
    @BindView(R.id.edtTxtEmail)
    EditText edtTxtEmail;
    @BindView(R.id.spnrCountryCode)
    Spinner spnrCountryCode;
    @BindView(R.id.edtTxtPhone)
    EditText edtTxtPhone;
    @BindView(R.id.edtTxtPassword)
    EditText edtTxtPassword;

    View rootView;
    private Resources resources;

    CountrycodeSpinnerAdapter countryCodeAdapter;
    ArrayList<Country> countries;
    Country phoneCountry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_signup, container, false);
        // Keeps the keyboard closed when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ButterKnife.bind(this, rootView);
        resources = getResources();

        // The listener reads countryCodeAdapter, which populateCountryCodeSpinner sets next; no
        // selection event can reach it before an adapter exists.
        initSpinnerSelectionListener();
        populateCountryCodeSpinner();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btnSignUp)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnSignUp:
                if (Helper.isOnline(getActivity())) {
                    if (checkValidation()) {
                        performSignup();
                    }
                } else {
                    Helper.showNetworkError(getActivity());
                }
                break;
        }
    }

    private void initSpinnerSelectionListener() {
        spnrCountryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the same list as countries, since the adapter is built from
                // that list.
                phoneCountry = countryCodeAdapter.getItem(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Countries come from the list the splash screen loaded; the user's own country is selected
     * when it is known.
     */
    private void populateCountryCodeSpinner() {
        countries = AppController.getInstance().getCountries();
        // With no countries loaded the spinner is emptied and phoneCountry stays null, which
        // checkValidation later reports as Country_Empty_Error.
        if (countries != null && countries.size() > 0) {
            countryCodeAdapter = new CountrycodeSpinnerAdapter(getActivity(), countries);
            spnrCountryCode.setAdapter(countryCodeAdapter);
            // phoneCountry is set directly here, so validation has a country even if the user
            // never touches the spinner. findUserCountryPosition runs twice and gives the same
            // index both times.
            phoneCountry = countries.get(findUserCountryPosition());
            spnrCountryCode.setSelection(findUserCountryPosition());
        } else {
            spnrCountryCode.setAdapter(null);
        }
    }

    /**
     * Matches by id, not by object. Falls back to position 0 when the user's country is unknown or
     * not in the list; a user country that sits third in the list gives 2.
     */
    private int findUserCountryPosition() {
        Country userCountry = AppController.getInstance().getUserCountry();
        if (userCountry != null && countries != null) {
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).getId() == userCountry.getId()) {
                    return i;
                }
            }
        }
        return 0;
    }

    public boolean checkValidation() {
        ArrayList<ValidationObject> validationObjects = new ArrayList<>();
        // ViewsValidation checks the entries in list order. Email has two entries, the second
        // built with the other constructor and Email_Invalid.
        validationObjects.add(new ValidationObject(edtTxtFirstName, 1, true, R.string.First_Name_Error));
        validationObjects.add(new ValidationObject(edtTxtLastName, 1, true, R.string.Last_Name_Error));
        validationObjects.add(new ValidationObject(edtTxtEmail, 1, true, R.string.Email_Error));
        validationObjects.add(new ValidationObject(edtTxtEmail, true, R.string.Email_Invalid));
        validationObjects.add(new ValidationObject(edtTxtPhone, 1, true, R.string.Phone_Number_Error));
        validationObjects.add(new ValidationObject(edtTxtPassword, 1, true, R.string.Password_Error));

        // Field errors are reported by ViewsValidation; the country check runs only once every
        // field passes.
        if (!ViewsValidation.getInstance().validate(getActivity(), validationObjects)) {
            return false;
        }
        // The phone code comes from the country list; without it nothing can be sent.
        if (phoneCountry == null) {
            new CommonDialog_Ok(getActivity(), resources.getString(R.string.Country_Empty_Error)).show();
            return false;
        }
        return true;
    }

    private void performSignup() {
        // The password is trimmed like the other fields, so leading and trailing spaces are not
        // sent.
        String firstName = edtTxtFirstName.getText().toString().trim();
        String lastName = edtTxtLastName.getText().toString().trim();
        final String email = edtTxtEmail.getText().toString().trim();
        String phone = edtTxtPhone.getText().toString().trim();
        final String password = edtTxtPassword.getText().toString().trim();

        // Besides the form, the request carries the stored currency id, the current language code
        // and the device id from AppController.
        JsonObject registrationRequest = RequestModel.getRegistrationRequest(firstName, lastName, email,
                phoneCountry.getCountryCode(), phone, password,
                AppSettings.getInstance(getActivity()).getCurrencyId(),
                Helper.getLanguageCode(getActivity()),
                AppController.getInstance().getAndroidId());

        progressLayout.setVisibility(View.VISIBLE);
        ApiClient.register(registrationRequest).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                progressLayout.setVisibility(View.GONE);
                // An empty body is shown as a server error, and nothing is saved.
                if (response == null || response.body() == null) {
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                    return;
                }

                if (response.body().getCode() == 0) {
                    LoginResponse.Data loginRes = response.body().getData();
                    // Code 0 without data saves nothing and leaves the screen open with no
                    // message.
                    if (loginRes != null) {
                        // Stored exactly as a login stores it.
                        AppSettings.getInstance(getActivity()).save(PrefKeys.UserEmail, email);
                        AppSettings.getInstance(getActivity()).save(PrefKeys.UserFirstName, loginRes.getFirst_name());
                        AppSettings.getInstance(getActivity()).save(PrefKeys.UserLastName, loginRes.getLast_name());
                        AppSettings.getInstance(getActivity()).save(PrefKeys.UserToken, loginRes.getToken());
                        AppSettings.getInstance(getActivity()).save(PrefKeys.Currency, loginRes.getCurrency_id());
                        AppSettings.getInstance(getActivity()).save(PrefKeys.loginStatus, true);

                        getUserDetailsFromServer();
                    }
                } else {
                    // The server's own message is shown when present; a blank or missing one falls
                    // back to Server_Error.
                    String message = response.body().getMessage();
                    if (message == null || message.trim().isEmpty()) {
                        message = resources.getString(R.string.Server_Error);
                    }
                    new CommonDialog_Ok(getActivity(), message).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                Log.d(TAG, "performSignup : onFailure : " + t.getMessage());
            }
        });
    }

    private void getUserDetailsFromServer() {
        String token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        // Without a saved token the profile is not fetched and the screen stays open.
        if (token == null) {
            return;
        }

        progressLayout.setVisibility(View.VISIBLE);
        ApiClient.getUserProfile(token).enqueue(new Callback<UserProfileResponse>() {
            @Override
            public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                progressLayout.setVisibility(View.GONE);
                if (response == null || response.body() == null) {
                    // With no body the login just saved by performSignup is removed, and the
                    // screen is not popped.
                    AppSettings.getInstance(getActivity()).removeLogin();
                    return;
                }

                // Code 0 stores the user and code 4 shows Server_Error. Any other code does
                // neither, yet all three still reach the pop below.
                if (response.body().getCode() == 0) {
                    User user = response.body().getUser();
                    AppController.getInstance().setUser(user);
                } else if (response.body().getCode() == 4) {
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                }

                // Pops only while the fragment still has a fragment manager and the activity is
                // not finishing.
                if (getFragmentManager() != null && !getActivity().isFinishing()) {
                    getFragmentManager().popBackStack();
                }
            }

            @Override
            public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                // On failure the login saved by performSignup stays in AppSettings and the screen
                // stays open.
                progressLayout.setVisibility(View.GONE);
                new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                Log.d(TAG, "getUserDetailsFromServer : onFailure : " + t.getMessage());
            }
        });
    }
}
