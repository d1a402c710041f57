/*
 * Collects an email address and asks the server to send a password reset. A tap on the submit
 * button goes through onViewClicked, which checks connectivity, then checkValidation, and only
 * then calls performForgotPassword. The reply is mapped to one of four dialogs. progressLayout is
 * shown while the call runs and hidden when it returns.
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
import com.velvivia.dialogs.CommonDialog_Ok;
import com.velvivia.utils.Helper;
import com.velvivia.utils.ValidationObject;
import com.velvivia.utils.ViewsValidation;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordFragment extends Fragment {
    public static final String TAG = "Velvivia -> " + ForgotPasswordFragment.class.getSimpleName();

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.edtTxtEmail)
    EditText edtTxtEmail;

    View rootView;
    private Resources resources;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forgotpassword, container, false);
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

        if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE)
            progressLayout.setVisibility(View.GONE);
    }


    @OnClick(R.id.btnSubmit)
    public void onViewClicked(View view) {
        // Only btnSubmit is wired to this method, so the switch has a single case.
        switch (view.getId()) {
            case R.id.btnSubmit: {
                if (Helper.isOnline(getActivity())) {
                    if (checkValidation())
                        performForgotPassword();
                } else
                    Helper.showNetworkError(getActivity());
            }
            break;
        }
    }

    public boolean checkValidation() {
        ArrayList<ValidationObject> list = new ArrayList<ValidationObject>();
        // Two rules are checked on the same field: the first reports Email_Error and the second
        // Email_Invalid. validate returns whether the whole list passed, and no request is sent
        // otherwise.
        list.add(new ValidationObject(edtTxtEmail, 1, true, R.string.Email_Error));
        list.add(new ValidationObject(edtTxtEmail, true, R.string.Email_Invalid));

        return ViewsValidation.getInstance().validate(getActivity(), list);
    }

    private void performForgotPassword() {
        // Surrounding spaces are trimmed before the address is sent.
        String email = edtTxtEmail.getText().toString().trim();

        progressLayout.setVisibility(View.VISIBLE);
        Call<CommonResponse> call = ApiClient.forgotPassword(email);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, final Response<CommonResponse> response) {
                // Returns before touching any view if the fragment is no longer attached to an
                // activity.
                if (getActivity() == null) return;
                progressLayout.setVisibility(View.GONE);
                if (response != null && response.body() != null) {
                    // Branches run in order: code 0, then the exact message text, then code 5,
                    // then a server error for anything else. Because the message is compared
                    // before code 5, a code-5 reply carrying that text gets the user-not-found
                    // dialog.
                    if (response.body().getCode() == 0) {

                        CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(), resources.getString(R.string.ForgotPassword_Success_Message));
                        dialog.show();

                    } else if (response.body().getMessage().equals("Email not found.")) {
                        CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(), resources.getString(R.string.User_Not_Exist));
                        dialog.show();

                    } else if (response.body().getCode() == 5) {
                        CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(), resources.getString(R.string.Incorrect_Username_Password));
                        dialog.show();

                    } else {
                        CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error));
                        dialog.show();
                    }
                } else {
                    // A reply without a body also gets the server error dialog.
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                if (getActivity() == null) return;
                progressLayout.setVisibility(View.GONE);
                CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error));
                dialog.show();

                Log.d(TAG, "performForgotPassword : onFailure : " + t.getMessage());
            }
        });
    }

}
