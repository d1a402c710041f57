/*
 * Contact form screen. On creation it binds the views and, for a logged-in user, fills in name,
 * email and phone from the cached user or, failing that, from saved settings. Submit checks the
 * network, runs field validation, then posts the trimmed values through ApiClient and shows a
 * dialog with the outcome, clearing subject and enquiry on success. The progress layout is shown
 * while the request is in flight and hidden in both callbacks.
 */
package com.velvivia.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.velvivia.AppController;
import com.velvivia.R;
import com.velvivia.api.ApiClient;
import com.velvivia.api.RequestModel;
import com.velvivia.api.models.CommonResponse;
import com.velvivia.db.AppSettings;
import com.velvivia.db.PrefKeys;
import com.velvivia.dialogs.CommonDialog_Ok;
import com.velvivia.models.User;
import com.velvivia.utils.Helper;
import com.velvivia.utils.ValidationObject;
import com.velvivia.utils.ViewsValidation;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Contact form: name, email, phone, subject and enquiry, prefilled from the logged-in user, sent
 * once every field passes validation.
 */
public class ContactusFragment extends Fragment {
    /**
     * Log tag prefixed with the app name so this fragment's messages can be filtered.
     */
    public static final String TAG = "Velvivia -> " + ContactusFragment.class.getSimpleName();

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.edtTxtName)
    EditText edtTxtName;
    @BindView(R.id.edtTxtEmail)
    EditText edtTxtEmail;
    @BindView(R.id.edtTxtPhone)
    EditText edtTxtPhone;
    @BindView(R.id.edtTxtSubject)
    EditText edtTxtSubject;
    @BindView(R.id.edtTxtEnquiry)
    EditText edtTxtEnquiry;

    /**
     * Inflated root view returned from onCreateView and used as the binding source.
     */
    View rootView;
    private Resources resources;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contactus, container, false);
        // Keeps the keyboard closed when the form first appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Binding must come before populateUserDetails, which writes into the bound fields.
        ButterKnife.bind(this, rootView);
        // Kept so the network callbacks can read dialog strings later.
        resources = getResources();

        populateUserDetails();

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

        // Hides a progress overlay left visible by a request that had not returned yet.
        if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE)
            progressLayout.setVisibility(View.GONE);
    }

    /**
     * Only a logged-in user is filled in: the cached profile when there is one, otherwise the
     * name and email saved at login.
     */
    private void populateUserDetails() {
        // Guests get an empty form.
        if (!AppController.getInstance().checkLoginStatus(getActivity()))
            return;

        User user = AppController.getInstance().getLoggedInUser();
        if (user != null) {
            // The name is first plus last with nulls skipped; trim drops the stray space. A first
            // name Ana with a null last name gives Ana, and a null first name with last name Lee
            // gives Lee instead of a leading space.
            String userName = user.getFirst_name() != null ? user.getFirst_name() : "";
            if (user.getLast_name() != null)
                userName += " " + user.getLast_name();
            edtTxtName.setText(userName.trim());
            edtTxtEmail.setText(user.getEmail());
            edtTxtPhone.setText(user.getPhone());
        } else {
            // Saved settings hold no phone, so in this branch the phone field stays empty.
            AppSettings appSettings = AppSettings.getInstance(getActivity());
            String firstName = appSettings.getStringValue(PrefKeys.UserFirstName);
            String lastName = appSettings.getStringValue(PrefKeys.UserLastName);
            String userName = firstName != null ? firstName : "";
            if (lastName != null)
                userName += " " + lastName;
            edtTxtName.setText(userName.trim());
            edtTxtEmail.setText(appSettings.getStringValue(PrefKeys.UserEmail));
        }
    }

    @OnClick(R.id.btnSubmit)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                // The network is checked first, so offline the user sees the network error and no
                // validation messages.
                if (Helper.isOnline(getActivity())) {
                    if (checkValidation())
                        sendContactUs();
                } else
                    Helper.showNetworkError(getActivity());
                break;
        }
    }

    /**
     * Builds one rule per field for ViewsValidation and returns its verdict. Email has two
     * entries: one shaped like the other required fields, and one carrying the invalid-email
     * message.
     */
    public boolean checkValidation() {
        ArrayList<ValidationObject> list = new ArrayList<>();
        list.add(new ValidationObject(edtTxtName, 1, true, R.string.Contactus_Name_Error));
        list.add(new ValidationObject(edtTxtEmail, 1, true, R.string.Email_Error));
        list.add(new ValidationObject(edtTxtEmail, true, R.string.Email_Invalid));
        list.add(new ValidationObject(edtTxtPhone, 1, true, R.string.Phone_Number_Error));
        list.add(new ValidationObject(edtTxtSubject, 1, true, R.string.Contactus_Subject_Error));
        list.add(new ValidationObject(edtTxtEnquiry, 1, true, R.string.Contactus_Enquiry_Error));

        return ViewsValidation.getInstance().validate(getActivity(), list);
    }

    /**
     * Sends the trimmed field values. If the request builder returns null, nothing is sent and no
     * progress or message is shown.
     */
    private void sendContactUs() {
        JsonObject request = RequestModel.addContactUsRequest(
                edtTxtName.getText().toString().trim(),
                edtTxtEmail.getText().toString().trim(),
                edtTxtPhone.getText().toString().trim(),
                edtTxtSubject.getText().toString().trim(),
                edtTxtEnquiry.getText().toString().trim());
        if (request == null)
            return;

        progressLayout.setVisibility(View.VISIBLE);
        Call<CommonResponse> call = ApiClient.sendContactUs(request);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressLayout.setVisibility(View.GONE);
                // Only a parsed body with code 0 counts as success; a null body or any other code
                // shows the server error dialog.
                if (response != null && response.body() != null && response.body().getCode() == 0) {
                    // The sent message is cleared so it is not sent twice by accident.
                    edtTxtSubject.setText("");
                    edtTxtEnquiry.setText("");
                    // Name, email and phone stay filled so a further message can be sent straight
                    // away.
                    CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(), resources.getString(R.string.Contactus_Success));
                    dialog.show();
                } else {
                    CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error));
                    dialog.show();
                }
            }

            // Transport failures, such as no connection or an unreadable response, end here with
            // the same generic dialog; the cause is only logged.
            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error));
                dialog.show();

                Log.d(TAG, "sendContactUs : onFailure : " + t.getMessage());
            }
        });
    }
}
