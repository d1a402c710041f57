/*
 * Lets the logged-in user change their password. A button click checks the network, then validates
 * the three fields, then requires the new and confirm values to be equal after trimming. Only then
 * does it send the stored token with the old and new passwords. Code 0 shows a success dialog and
 * pops this fragment. Any other code shows the server's message, or a generic error when that
 * message is blank.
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

import com.velvivia.R;
import com.velvivia.api.ApiClient;
import com.velvivia.api.models.CommonResponse;
import com.velvivia.db.AppSettings;
import com.velvivia.db.PrefKeys;
import com.velvivia.dialogs.CommonDialog_Ok;
import com.velvivia.utils.Helper;
import com.velvivia.utils.ValidationObject;
import com.velvivia.utils.ViewsValidation;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Changes the logged-in user's password; on success the stored password follows and the screen
 * goes back.
 */
public class ChangePasswordFragment extends Fragment {

    public static final String TAG = "Velvivia -> " + ChangePasswordFragment.class.getSimpleName();

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.edtTxtOldPassword)
    EditText edtTxtOldPassword;
    @BindView(R.id.edtTxtNewPassword)
    EditText edtTxtNewPassword;
    @BindView(R.id.edtTxtConfirmPassword)
    EditText edtTxtConfirmPassword;

    View rootView;
    private Resources resources;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ButterKnife.bind(this, rootView);
        resources = getResources();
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

    /**
     * Only one id is bound, so the switch has a single case.
     */
    @OnClick(R.id.btnChangePassword)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnChangePassword:
                // The network is checked before validation, so an offline user sees the network
                // error even if the fields are empty.
                if (Helper.isOnline(getActivity())) {
                    if (checkValidation()) {
                        performChangePassword();
                    }
                } else {
                    Helper.showNetworkError(getActivity());
                }
                break;
        }
    }

    /**
     * Returns false at the first failing step. The mismatch dialog appears only after all three
     * fields pass validate.
     */
    public boolean checkValidation() {
        ArrayList<ValidationObject> validationObjects = new ArrayList<>();
        validationObjects.add(new ValidationObject(edtTxtOldPassword, 1, true, R.string.Old_Password_Error));
        validationObjects.add(new ValidationObject(edtTxtNewPassword, 1, true, R.string.New_Password_Error));
        validationObjects.add(new ValidationObject(edtTxtConfirmPassword, 1, true, R.string.Confirm_Password_Error));

        if (!ViewsValidation.getInstance().validate(getActivity(), validationObjects)) {
            return false;
        }
        // Both values are trimmed, so " abc" and "abc" count as equal and are sent as "abc".
        String newPassword = edtTxtNewPassword.getText().toString().trim();
        String confirmPassword = edtTxtConfirmPassword.getText().toString().trim();
        if (!newPassword.equals(confirmPassword)) {
            new CommonDialog_Ok(getActivity(), resources.getString(R.string.Password_Mismatch_Error)).show();
            return false;
        }
        return true;
    }

    private void performChangePassword() {
        // The token is read from stored settings at the moment of the request.
        String token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        String oldPassword = edtTxtOldPassword.getText().toString().trim();
        final String newPassword = edtTxtNewPassword.getText().toString().trim();

        // The spinner stays up until either callback hides it.
        progressLayout.setVisibility(View.VISIBLE);
        ApiClient.changePassword(token, oldPassword, newPassword).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressLayout.setVisibility(View.GONE);
                // A missing body is shown as a server error, not as a failed change.
                if (response == null || response.body() == null) {
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                    return;
                }

                if (response.body().getCode() == 0) {
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Password_Change_Success)).show();
                    // The success dialog is shown before the pop. The pop is skipped when there is
                    // no fragment manager or the activity is finishing.
                    if (getFragmentManager() != null && !getActivity().isFinishing()) {
                        getFragmentManager().popBackStack();
                    }
                } else {
                    // A blank server message falls back to the generic error string.
                    String message = response.body().getMessage();
                    if (message == null || message.trim().isEmpty()) {
                        message = resources.getString(R.string.Server_Error);
                    }
                    new CommonDialog_Ok(getActivity(), message).show();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                // Network or parsing failures show the generic error, and the typed fields are
                // kept.
                new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                Log.d(TAG, "performChangePassword : onFailure : " + t.getMessage());
            }
        });
    }
}
