/*
 * Shows a login form and signs the user in against the server. A click on the login button checks
 * connectivity and the form fields, then performLogin posts the credentials with the push token
 * and device id. A successful login stores the user's name, token, currency and login flag in
 * AppSettings and chains into getUserDetailsFromServer, which loads the profile into AppController
 * and pops this fragment off the back stack. progressLayout is shown while each request runs and
 * hidden in each callback; onResume also pops the fragment when a login is already recorded.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.velvivia.AppController;
import com.velvivia.R;
import com.velvivia.api.ApiClient;
import com.velvivia.api.RequestModel;
import com.velvivia.api.models.LoginResponse;
import com.velvivia.api.models.UserProfileResponse;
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

public class LoginFragment extends Fragment {

    public static final String TAG = "Velvivia -> " + LoginFragment.class.getSimpleName();

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.edtTxtEmail)
    EditText edtTxtEmail;
    @BindView(R.id.edtTxtPassword)
    EditText edtTxtPassword;

    View rootView;

    /**
     * Cached in onCreateView so the request callbacks can look up message strings.
     */
    private Resources resources;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);

        // Keeps the soft keyboard hidden when the screen opens instead of raising it for the first
        // field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Binding after inflating fills the @BindView fields and hooks onViewClicked to the three
        // clickable ids; those fields are null before this call.
        ButterKnife.bind(this, rootView);
        resources = getResources();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume()");
        // When a login is already recorded, the fragment removes itself instead of showing the
        // form; the isFinishing check skips the pop while the activity is going away.
        if (AppController.getInstance().checkLoginStatus(getActivity())) {
            //navigate to previous screen
            if (getFragmentManager() != null && !getActivity().isFinishing()) {
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy()");
        // Hides the progress panel if a request was still running when the fragment was destroyed.
        if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.btnLogin, R.id.txtSignUp, R.id.txtForgotPassword})
    public void onViewClicked(View view) {
        // Reached through the binding class for three ids; the view id picks the action.
        switch (view.getId()) {
            case R.id.btnLogin:
                // When offline, only the network error is shown; the form is neither validated nor
                // sent.
                if (Helper.isOnline(getActivity())) {
                    if (checkValidation()) {
                        performLogin();
                    }
                }
                else {
                    Helper.showNetworkError(getActivity());
                }
                break;
            case R.id.txtSignUp:
                toSignupFragment();
                break;
            case R.id.txtForgotPassword:
                toForgotPasswordFragment();
                break;
        }
    }

    /**
     * Adds the sign-up fragment on top of this one in contentView rather than replacing it, so
     * Back returns to this form; commitAllowingStateLoss lets the transaction run even after the
     * activity state has been saved.
     */
    private void toSignupFragment() {
        SignupFragment signupFragment = new SignupFragment();
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.contentView, signupFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Same add-and-back-stack pattern as toSignupFragment.
     */
    private void toForgotPasswordFragment() {
        ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.contentView, forgotPasswordFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Builds three checks: the email with Email_Error, the email again with Email_Invalid, and the
     * password with Password_Error. The result from ViewsValidation alone decides whether
     * performLogin runs.
     */
    public boolean checkValidation() {
        ArrayList<ValidationObject> validationObjects = new ArrayList<>();

        validationObjects.add(new ValidationObject(edtTxtEmail, 1, true,
                R.string.Email_Error));
        validationObjects.add(new ValidationObject(edtTxtEmail, true,
                R.string.Email_Invalid));
        validationObjects.add(new ValidationObject(edtTxtPassword, 1, true,
                R.string.Password_Error));

        return ViewsValidation.getInstance().validate(getActivity(), validationObjects);
    }

    private void performLogin() {
        // Both fields are trimmed, so leading or trailing spaces are dropped from the password as
        // well as the email.
        final String email = edtTxtEmail.getText().toString().trim();
        final String password = edtTxtPassword.getText().toString().trim();

        JsonObject loginRequest = RequestModel.getLoginRequest(email, password,
                AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.pushToken),
                AppController.getInstance().getAndroidId());
        // A null request means nothing is sent and the progress panel is never shown.
        if (loginRequest == null) {
            return;
        }

        progressLayout.setVisibility(View.VISIBLE);
        ApiClient.login(loginRequest).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // The callback can arrive after the fragment is detached; with no activity it
                // returns before touching views or dialogs.
                if (getActivity() == null) return;
                progressLayout.setVisibility(View.GONE);
                if (response == null || response.body() == null) {
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                    return ;
                }

                // Result codes: 0 is success, 1 is an unknown user, 5 is a wrong username or
                // password, and any other code is a server error. For example, code 5 shows
                // Incorrect_Username_Password and leaves the form open for another try.
                if (response.body().getCode() == 0) {
                    LoginResponse.Data loginRes = response.body().getData();
                    // With code 0 but no data, nothing is stored and no dialog appears; the
                    // progress panel is already hidden.
                    if (loginRes != null) {
                        // The email saved is the trimmed value typed in, not one taken from the
                        // response.
                        AppSettings.getInstance(getActivity()).save(PrefKeys.UserEmail, email);
                        AppSettings.getInstance(getActivity()).save(PrefKeys.UserFirstName, loginRes.getFirst_name());
                        AppSettings.getInstance(getActivity()).save(PrefKeys.UserLastName, loginRes.getLast_name());
                        AppSettings.getInstance(getActivity()).save(PrefKeys.UserToken, loginRes.getToken());
                        AppSettings.getInstance(getActivity()).save(PrefKeys.Currency, loginRes.getCurrency_id());
                        AppSettings.getInstance(getActivity()).save(PrefKeys.loginStatus, true);

                        // The fragment stays open until the profile call finishes; that call does
                        // the pop.
                        getUserDetailsFromServer();
                    }
                }
                else if (response.body().getCode() == 1) {
                    CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(),
                            resources.getString(R.string.User_Not_Exist));
                    dialog.show();
                }
                else if (response.body().getCode() == 5) {
                    CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(),
                            resources.getString(R.string.Incorrect_Username_Password));
                    dialog.show();
                }
                else {
                    CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(),
                            resources.getString(R.string.Server_Error));
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (getActivity() == null) return;
                progressLayout.setVisibility(View.GONE);

                CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(),
                        resources.getString(R.string.Server_Error));
                dialog.show();

                Log.d(TAG, "performLogin : onFailure : " + t.getMessage());
            }
        });
    }

    private void getUserDetailsFromServer() {
        // Reads the token just saved by performLogin; with no token, it returns without a request
        // and the fragment stays open.
        String token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        if (token == null) {
            return ;
        }

        progressLayout.setVisibility(View.VISIBLE);
        ApiClient.getUserProfile(token).enqueue(new Callback<UserProfileResponse>() {
            @Override
            public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                if (getActivity() == null) return;
                progressLayout.setVisibility(View.GONE);
                // An empty profile response undoes the stored login through removeLogin, and the
                // fragment stays open so the user can retry.
                if (response == null || response.body() == null) {
                    AppSettings.getInstance(getActivity()).removeLogin();
                    return ;
                }

                // Code 0 caches the user in AppController, code 4 shows a server error, and any
                // other code passes silently. In each of these cases the fragment then pops,
                // because the login data is already stored.
                if (response.body().getCode() == 0) {
                    User user = response.body().getUser();
                    AppController.getInstance().setUser(user);
                }
                else if (response.body().getCode() == 4) {
                    CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(),
                            resources.getString(R.string.Server_Error));
                    dialog.show();
                }

                if (getFragmentManager() != null && !getActivity().isFinishing()) {
                    getFragmentManager().popBackStack();
                }
            }

            @Override
            public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                if (getActivity() == null) return;
                progressLayout.setVisibility(View.GONE);

                CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(),
                        resources.getString(R.string.Server_Error));
                dialog.show();

                Log.d(TAG, "getUserDetailsFromServer : onFailure : " + t.getMessage());
            }
        });
    }
}
